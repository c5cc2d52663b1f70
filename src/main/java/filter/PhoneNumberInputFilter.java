/*
 * Input filter that drops every character PhoneNumberUtils does not count as dialable from typed
 * or pasted text.
 */
package filter;

import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.Spanned;

/** Lets through dialable characters only (digits, '*', '#', '+'). */
public class PhoneNumberInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (PhoneNumberUtils.isReallyDialable(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null keeps the input unchanged when nothing was dropped. For example, pasting
        // "12-34" yields "1234".
        return kept.length() == end - start ? null : kept;
    }
}
