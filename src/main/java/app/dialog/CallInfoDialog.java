/*
 * Dialog that shows a message's number, body and time and closes on its OK button. However it is
 * dismissed, the dismiss listener finishes the activity passed in, which is also the dialog's
 * context.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a flash (class 0) message: sender, text and time. Its only host is the activity that
 * opened it, so closing the dialog finishes that activity too.
 */
public class CallInfoDialog extends BaseDialog {
    String number, body;
    Date time;
    Activity activity;

    TextView titleView, messageView, timeView;
    Button okButton;

    public CallInfoDialog(String number, String body, Date time, Activity activity) {
        super(activity);
        this.number = number;
        this.body = body;
        this.time = time;
        this.activity = activity;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ResourceIdsType6.title);
        messageView = findViewById(ResourceIdsType6.message);
        timeView = findViewById(ResourceIdsType6.date);
        okButton = findViewById(ResourceIdsType6.ok_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before the text is set: the views are bound inside setContentLayout and
        // are null until then.
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_call_info);

        titleView.setText(number);
        messageView.setText(body);
        // Short date and short time in the default locale.
        timeView.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(time));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses here; finishing the activity is left to the dismiss listener, so
                // every way of closing ends the same way.
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
    }
}
