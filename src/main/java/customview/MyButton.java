/*
 * Applies CallState's typeface and the accent value from SmsAppUtils to a Button, skipping each
 * one that is null and the whole step in layout previews.
 */
package customview;

import app.call2.CallState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.sms2.SmsAppUtils;

@SuppressLint("AppCompatCustomView")
public class MyButton extends Button {

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle(){

        if(isInEditMode())return;

        Typeface typeface = CallState.getTypeface();

        if(typeface != null) setTypeface(typeface);

        Integer colorId = SmsAppUtils.getAccentColorId();

        if(colorId != null) setTextColor(colorId.intValue());

    }
}
