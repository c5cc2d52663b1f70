/*
 * Builds a confirmation dialog on BaseDialog. bindViews stores the message view and both buttons.
 * onCreate uses them straight after setContentLayout, sets the fixed question text and wires the
 * buttons to the stored Runnable.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;

/**
 * Asks once more before an action that cannot be undone; yes runs it, no just closes.
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * Runs only from the yes button; a null here fails only when yes is pressed.
     */
    Runnable onConfirm;

    TextView messageView;
    Button yesButton, noButton;

    public ConfirmDialog(Context context, Runnable onConfirm) {
        super(context);
        this.onConfirm = onConfirm;
    }

    @Override
    protected void bindViews() {
        messageView = findViewById(ResourceIdsType6.message);
        yesButton = findViewById(ResourceIdsType6.positive_button);
        noButton = findViewById(ResourceIdsType6.negative_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_confirm);

        messageView.setText(StringRes.are_you_sure);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before the action runs, even if the action
                // throws or opens another screen.
                dismiss();
                onConfirm.run();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
