/*
 * Themes an EditText outside layout previews: the text color always comes from
 * SmsAppUtils.applyTextColor with the resolved scheme, while a FocusStateDrawable background is
 * set only for the dark theme.
 */
package customview;

import app.call2.CallState;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import theme.ThemeMode;
import theme.ColorScheme;

import app.sms2.FocusStateDrawable;
import app.sms2.SmsAppUtils;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme(){

        if(isInEditMode())return;

        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

        // Compares the stored settings value with DARK's value() string, rather than calling
        // CallState.getThemeMode().
        if(ThemeMode.DARK.value().equals(CallState.getSettings().themeValue)) setBackgroundDrawable(new FocusStateDrawable(getContext()));

        SmsAppUtils.applyTextColor(this, scheme);

    }
}
