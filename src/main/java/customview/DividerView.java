/*
 * Gives the view the DIVIDER drawable and has SmsAppUtils.applyGradient color it from the
 * conversation scheme, or from the default scheme when there is none; both constructors do this.
 */
package customview;

import app.resources.DrawableRes;

import app.call2.CallState;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import theme.ColorScheme;

import app.sms2.SmsAppUtils;

public class DividerView extends View {

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public DividerView(Context context){
        super(context);
        applyTheme();
    }


    private void applyTheme(){

        // Must come before the cast below, which requires DIVIDER to load as a GradientDrawable.
        setBackgroundResource(DrawableRes.DIVIDER);

        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

        GradientDrawable bg = (GradientDrawable) getBackground();
        SmsAppUtils.applyGradient(bg, scheme.getColor());

    }
}
