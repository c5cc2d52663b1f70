/*
 * Shows a send failure on the shared message layout. bindViews maps the title, the message and the
 * two buttons, and onCreate fills them from the stored Message and error code. The dismiss
 * listener, set last, finishes the host activity, so any way of closing the dialog, back key
 * included, ends that screen as well.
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
import app.resources.StringRes;
import app.sms2.SmsAppUtils;
import model.Message;

/**
 * Tells that a message could not be sent, with the recipient, the text and the error code the
 * radio reported. Resend sends the message again; either button closes the dialog and the activity
 * that hosts it.
 */
public class SendFailureDialog extends BaseDialog {
    Message message;
    int errorCode;
    Activity activity;

    TextView titleView, messageView;
    Button resendButton, closeButton;

    public SendFailureDialog(Message message, int errorCode, Activity activity) {
        super(activity);
        this.message = message;
        this.errorCode = errorCode;
        this.activity = activity;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ResourceIdsType6.title);
        messageView = findViewById(ResourceIdsType6.message);
        resendButton = findViewById(ResourceIdsType6.positive_button);
        closeButton = findViewById(ResourceIdsType6.negative_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_message);

        // The title string takes the recipient address and the error code as format arguments,
        // with the code turned into text first: 1 becomes "1".
        titleView.setText(getContext().getString(StringRes.send_failed_title, message.address, String.valueOf(errorCode)));
        messageView.setText(message.body);
        // dialog_message is reused here, so its positive button is relabelled.
        resendButton.setText(StringRes.resend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SmsAppUtils.sendMessage(message);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both buttons call dismiss, so every path through this dialog reaches this listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
    }
}
