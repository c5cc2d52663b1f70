/*
 * Builds a BlockEntry from a name and a validated value, stores it through ContactValidator and
 * caches it with SmsAppUtils.cacheBlockRule. It extends ValidatedEntryDialog: the constructor
 * values pre-fill both fields, and on submit getFormattedInput turns the value into its stored
 * form. When the value field starts empty, a simulated tap on it runs after 250 ms. The confirm
 * button is relabelled as save and calls submit.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.db.ContactValidator;
import app.resources.StringRes;
import app.sms2.SmsAppUtils;
import model.BlockEntry;
import promo.Action;
import promo.ResultCallback;
import theme.InputMode;

public class ReplyDialog extends ValidatedEntryDialog {
    ResultCallback listener;

    private String initialName, initialValue;

    private Context context2;

    public ReplyDialog(Context context, ResultCallback listener, InputMode mode) {
        // Empty form with no title.
        this(context, listener, null, null, null, mode);
    }

    public ReplyDialog(Context context, ResultCallback listener, Integer titleResId, String name,
                                String value, InputMode mode) {
        super(context, mode, titleResId);

        this.context2 = context;
        this.listener = listener;
        this.initialName = name;
        this.initialValue = value;
    }

    private void submit() {
        show(new Action() {
            @Override
            public void run() {
                BlockEntry entry = new BlockEntry();
                entry.name = focusField.getText().toString();
                // Throws ValidationException when the value is too short for the mode, which stops
                // this action before anything is saved or cached.
                entry.number = getFormattedInput();

                ContactValidator.getInstance().save(entry);

                // The entry is saved first, then cached, then the saved message is shown and the
                // optional listener is notified, and the dialog is dismissed last.
                SmsAppUtils.cacheBlockRule(entry);

                showMessage(StringRes.saved);

                if (listener != null) {
                    listener.onResult(entry);
                }

                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setText with null shows an empty field, so the short constructor yields blank inputs.
        focusField.setText(initialName);
        textField.setText(initialValue);

        // Only an empty value field gets the delayed synthetic DOWN and UP events at (0,0), which
        // act on it as a tap would.
        if (textField.getText().toString().isEmpty()) {
            textField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textField.dispatchTouchEvent(
                            MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_DOWN,
                                    0f,
                                    0f,
                                    0
                            )
                    );

                    textField.dispatchTouchEvent(
                            MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_UP,
                                    0f,
                                    0f,
                                    0
                            )
                    );
                }
            }, 250);
        }

        confirmButton.setText(StringRes.save);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
}
