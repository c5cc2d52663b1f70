/*
 * Builds a BlockTemplate from a name and a value, saves it through ContactBlockStore and caches it
 * with SmsAppUtils.cacheSetting. Unlike ReplyDialog it extends EntryDialog, so the value is stored
 * exactly as typed. The character filter is the only restriction, with no mode-specific validation
 * or formatting. The constructor values pre-fill both fields, and an empty value field receives a
 * simulated tap after 250 ms. The confirm button, relabelled as save, runs the save inside the
 * superclass's show action.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.db.ContactBlockStore;
import app.resources.StringRes;
import app.sms2.SmsAppUtils;
import model.BlockTemplate;
import promo.Action;
import promo.ResultCallback;
import theme.InputMode;

public class TypedEntryDialog extends EntryDialog {
    ResultCallback listener;

    private String initialName, initialValue;

    private Context context3;

    public TypedEntryDialog(String name, String value, ResultCallback listener, Context context) {
        // Pre-filled form in PLAIN mode with no title.
        this(null, name, value, InputMode.PLAIN, listener, context);
    }

    public TypedEntryDialog(InputMode mode, ResultCallback listener, Context context) {
        // Empty form in the given mode, with no title.
        this(null, null, null, mode, listener, context);
    }

    public TypedEntryDialog(Integer titleResId, String name,
                                String value, InputMode mode, ResultCallback listener,
                                Context context) {
        super(context, mode, titleResId);

        this.context3 = context;
        this.listener = listener;
        this.initialName = name;
        this.initialValue = value;
    }

    private void submit() {
        show(new Action() {
            @Override
            public void run() {
                BlockTemplate entry = new BlockTemplate();
                entry.name = focusField.getText().toString();
                // The raw text of the value field, with no length checks.
                entry.number = getInputText();

                ContactBlockStore.getInstance().save(entry);

                SmsAppUtils.cacheSetting(entry);

                // The listener is optional and is notified before the saved message and the
                // dismissal.
                if (listener != null) {
                    listener.onResult(entry);
                }

                showMessage(StringRes.saved);

                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null name or value leaves that field empty.
        focusField.setText(initialName);
        textField.setText(initialValue);

        // Only when the value is empty: 250 ms later, a DOWN and an UP event at (0,0) act on the
        // field as a tap would.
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
