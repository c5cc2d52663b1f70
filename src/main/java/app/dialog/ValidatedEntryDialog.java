/*
 * Base dialog for a name and a value, where the value is checked and rewritten according to an
 * InputMode before it is stored. onCreate inflates the validated-entry layout and hides the title
 * row when no title is given. It also sets the value field's hint and character filter for the
 * mode. Subclasses call getFormattedInput on save; it applies the minimum-length rules and
 * mode-specific rewriting. Cancel dismisses the dialog, while the confirm handler is left to
 * subclasses.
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

import java.util.Locale;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import exception.ValidationException;
import input.InputCharFilter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import strings.StringDecoder;
import theme.InputMode;

public abstract class ValidatedEntryDialog extends BaseDialog {
    Integer titleResId;
    InputMode mode;

    RelativeLayout container;
    EditText focusField, textField;
    TextView titleView;
    Button confirmButton, cancelButton;

    private Context context;

    public ValidatedEntryDialog(Context context, InputMode mode) {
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
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_validated_entry);

        if (titleResId == null) {
            container.setVisibility(View.GONE);
        } else {
            titleView.setText(titleResId);
        }

        // DISABLED turns the field off. Every other mode gets the same character filter, and
        // NUMBER, PREFIX and WRAPPED also get their own hints. A mode outside these gets the
        // filter but no hint.
        if (mode.equals(InputMode.DISABLED)) {
            textField.setEnabled(false);
            textField.setHint(StringRes.hint_disabled);
        } else if (mode.equals(InputMode.PLAIN)) {
            textField.setFilters(new InputFilter[]{new InputCharFilter()});
        } else {
            if (mode.equals(InputMode.NUMBER)) {
                textField.setHint(StringRes.hint_number);
            } else if (mode.equals(InputMode.PREFIX)) {
                textField.setHint(StringRes.hint_prefix);
            } else if (mode.equals(InputMode.WRAPPED)) {
                textField.setHint(StringRes.hint_wrapped);
            }

            textField.setFilters(new InputFilter[] {new InputCharFilter()});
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

        // Runs on each window focus change: when the value field has text, focus moves to the name
        // field with the cursor at its end.
        if (!textField.getText().toString().isEmpty()) {
            focusField.requestFocus();
            focusField.setSelection(focusField.getText().toString().length());
        }
    }

    /**
     * Checks the entered value against the rules of the current mode and returns it in stored form.
     */
    String getFormattedInput() {
        String text = textField.getText().toString();
        // This replacement comes before any check, so both validation and formatting see the
        // replaced text.
        text = text.replace(StringDecoder.decode(-390468626999289L), StringDecoder.decode(-390477216933881L));

        // PLAIN skips all length checks. Every other mode, DISABLED included, checks strippedText,
        // which is the text after a decoded regular expression is replaced.
        if (!mode.equals(InputMode.PLAIN)) {
            String strippedText =
                    text.replaceAll(StringDecoder.decode(-390481511901177L), StringDecoder.decode(-390541641443321L));

            // NUMBER has three rules. When strippedText contains a decoded marker, it must reach
            // the country code's length plus two if it contains that code, and at least 5
            // characters in any case. Without the marker it needs at least 3 characters.
            if (InputMode.NUMBER.equals(mode)) {

                if (strippedText.contains(StringDecoder.decode(-390545936410617L))) {
                    // code is a decoded prefix followed by the calling code that libphonenumber
                    // reports for the upper-cased device country. For a region with a two-digit
                    // calling code, code is two characters longer than the prefix. An unknown
                    // region yields 0.
                    String code = StringDecoder.decode(-390554526345209L)
                            + PhoneNumberUtil.getInstance()
                            .getCountryCodeForRegion(AppUtils.getCountryCode().toUpperCase(Locale.ENGLISH));

                    // The minimum, code.length() + 2, also becomes the error's argument, joined
                    // with a decoded suffix.
                    if (strippedText.contains(code) && strippedText.length() < (code.length() + 2)) {
                        throw new ValidationException(StringRes.error_too_short,
                                (code.length() + 2) + StringDecoder.decode(-390563116279801L));
                    }

                    // Checked after the country-code rule, so text that passes that rule still
                    // needs 5 characters.
                    if (strippedText.length() < 5) {
                        throw new ValidationException(StringRes.error_too_short, StringDecoder.decode(-390567411247097L));
                    }
                } else if (strippedText.length() < 3) {
                    throw new ValidationException(StringRes.error_too_short, StringDecoder.decode(-390576001181689L));
                }
            } else if (strippedText.length() < 2) {
                throw new ValidationException(StringRes.error_too_short, StringDecoder.decode(-390584591116281L));
            }
        }

        // Formatting works on text, not strippedText. NUMBER applies one regex replacement and one
        // plain replacement, then appends a decoded suffix.
        if (mode.equals(InputMode.NUMBER)) {
            String formatted = text.replaceAll(StringDecoder.decode(-390593181050873L)
                    , StringDecoder.decode(-390653310593017L))
                    .replace(StringDecoder.decode(-390657605560313L),
                            StringDecoder.decode(-390666195494905L));

            return (formatted + StringDecoder.decode(-390679080396793L));
        } else if (mode.equals(InputMode.PREFIX)) {
            String formatted = text.replaceAll(
                    StringDecoder.decode(-390704850200569L), StringDecoder.decode(-390764979742713L));

            return  StringDecoder.decode(-390691965298681L) + formatted;
        } else if (mode.equals(InputMode.WRAPPED)) {
            String formatted = text.replaceAll(
                    StringDecoder.decode(-390782159611897L), StringDecoder.decode(-390842289154041L));

            return StringDecoder.decode(-390769274710009L) + formatted + StringDecoder.decode(-390846584121337L);
        }

        // PLAIN returns the text after only the first replacement; DISABLED also reaches here,
        // after passing the 2-character check.
        return text;
    }

    /**
     * mode is required, and titleResId may be null.
     */
    public ValidatedEntryDialog(Context context, InputMode mode, Integer titleResId) {
        super(context);

        this.context = context;
        this.mode = mode;
        this.titleResId = titleResId;
    }
}
