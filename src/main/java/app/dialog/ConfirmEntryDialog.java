/*
 * Saves the typed text as a new AnswerEntry in AnswerStore and hands the entry to the caller's
 * callback. The constructor calls show itself, so constructing the dialog displays it. onCreate
 * then simulates a tap on the input field after a short delay and wires the confirm button.
 * Confirming runs the save inside the Action passed to the superclass's show, then dismisses the
 * dialog, passes the entry to the listener and shows a saved message.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.db.AnswerStore;
import app.resources.StringRes;
import model.AnswerEntry;
import promo.Action;
import promo.ResultCallback;

public class ConfirmEntryDialog extends SimpleDialog {
    ResultCallback listener;

    public ConfirmEntryDialog(Context context, ResultCallback listener) {
        super(context);

        this.listener = listener;

        // Showing the dialog runs onCreate for the first time, so listener has to be assigned
        // before this call.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An ACTION_DOWN and then an ACTION_UP at (0,0), posted 250 ms later once the field exists
        // on screen, act on the field as a user's tap would.
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputField.dispatchTouchEvent(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                0f,
                                0f,
                                0
                        )
                );

                inputField.dispatchTouchEvent(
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

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new Action() {
                    @Override
                    public void run() {
                        AnswerEntry entry = new AnswerEntry();
                        entry.text = inputField.getText().toString();

                        AnswerStore.getInstance().save(entry);

                        dismiss();

                        // The listener is used without a null check, so a callback must be
                        // supplied to the constructor.
                        listener.onResult(entry);

                        showMessage(StringRes.saved);
                    }
                });
            }
        });
    }
}
