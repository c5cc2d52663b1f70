/*
 * Replaces the check box's button drawable with a CheckboxDrawable built for the conversation
 * scheme, falling back to the default scheme when no conversation scheme is set.
 */
package customview;

import app.call2.CallState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import theme.ColorScheme;

import app.sms2.CheckboxDrawable;

@SuppressLint("AppCompatCustomView")
public class MyCheckBox extends CheckBox {
    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme(){

        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

       setButtonDrawable(new CheckboxDrawable(getContext(), scheme));

    }
}
