package input;

import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only what a phone number or number pattern is typed with: dialable characters and separators. */
public class InputCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (PhoneNumberUtils.isReallyDialable(c) || c == ' ' || c == '-' || c == '(' || c == ')' || c == '.') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
