/*
 * Base dialog for entering a name and a value. It inflates the entry layout and hides the title
 * row when no title resource is given. The value field is either disabled and given a hint, or its
 * characters are restricted by InputCharFilter. Cancel only dismisses the dialog, and
 * confirmButton is left without a handler for subclasses to set after calling super.onCreate.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import input.InputCharFilter;
import theme.InputMode;

public abstract class EntryDialog extends BaseDialog {
    /**
     * May be null; onCreate then hides the title row.
     */
    Integer titleResId;
    InputMode mode;

    /**
     * Title row, hidden when no title resource ID is given
     */
    RelativeLayout container;
    /**
     * focusField holds the name input and textField holds the value input.
     */
    EditText focusField, textField;
    TextView titleView;
    Button confirmButton, cancelButton;

    private Context context;

    public EntryDialog(Context context, InputMode mode) {
        this(context, mode, null);
    }

    @Override
    protected void bindViews() {
        container = findViewById(ResourceIdsType6.title_layout);
        titleView = findViewById(ResourceIdsType6.title);
        confirmButton = findViewById(ResourceIdsType6.save_button);
        cancelButton = findViewById(ResourceIdsType6.cancel_button);

        focusField = findViewById(ResourceIdsType6.name_input);
        textField = findViewById(ResourceIdsType6.value_input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_entry);

        if (titleResId == null) {
            container.setVisibility(View.GONE);
        } else {
            titleView.setText(titleResId);
        }

        // mode must not be null, because equals is called on it directly.
        if (mode.equals(InputMode.DISABLED)) {
            textField.setEnabled(false);
            textField.setHint(StringRes.hint_disabled);
        } else {
            textField.setFilters(new InputFilter[]{new InputCharFilter()});
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every window focus change, gained or lost. Once the value field has text, focus
        // moves to the name field with the cursor at its end; for example, an 8-character name
        // gets selection 8.
        if (!getInputText().isEmpty()) {
            focusField.requestFocus();
            focusField.setSelection(focusField.getText().toString().length());
        }
    }

    String getInputText() {
        return textField.getText().toString();
    }

    /**
     * The two-argument constructor passes a null title.
     */
    public EntryDialog(Context context, InputMode mode, Integer titleResId) {
        super(context);

        this.context = context;
        this.mode = mode;
        this.titleResId = titleResId;
    }
}
