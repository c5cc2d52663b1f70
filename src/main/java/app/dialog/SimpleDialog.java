package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;

/**
 * One text field with an OK and a cancel button. Subclasses set the OK action; cancel closes the
 * dialog.
 */
public abstract class SimpleDialog extends BaseDialog {
    protected EditText inputField;
    /**
     * One button under two names: ConfirmEntryDialog calls it confirmButton, ConversationRenameDialog
     * okButton.
     */
    protected Button okButton, confirmButton, cancelButton;
    int layoutId = ResourceIdsType8.dialog_simple;

    public SimpleDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        inputField = findViewById(ResourceIdsType6.input_field);
        okButton = confirmButton = findViewById(ResourceIdsType6.ok_button);
        cancelButton = findViewById(ResourceIdsType6.cancel_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, layoutId);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
