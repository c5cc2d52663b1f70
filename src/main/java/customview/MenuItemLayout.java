/*
 * Colors only child 0 of the MENU_ITEM_BACKGROUND state list, with a shade chosen from the scheme
 * and the theme mode.
 */
package customview;

import app.resources.DrawableRes;

import app.call2.CallState;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import theme.ThemeMode;
import theme.ColorScheme;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

public class MenuItemLayout extends RelativeLayout {

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme(){

        setBackgroundResource(DrawableRes.MENU_ITEM_BACKGROUND);

        ThemeMode theme = CallState.getThemeMode();
        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

        // Starting color: the secondary color for a primary scheme, else white. It survives only
        // when the mode is neither DARK nor LIGHT, since both branches below replace it.
        int colorInt = ColorScheme.DARK_PRIMARY.equals(scheme) ? ColorScheme.DARK_SECONDARY.getColor() :
                ColorScheme.LIGHT_PRIMARY.equals(scheme) ? ColorScheme.LIGHT_SECONDARY.getColor() :
                        Color.WHITE;

        if(ThemeMode.DARK.equals(theme)){

            float hsv[] = AppUtils.colorToHsv(scheme.getColor());
            hsv[1] *= .5f;
            // Example: saturation 0.6 becomes 0.3 and value 0.4 becomes 0.72.
            hsv[2] *= 1.8f;
            colorInt = Color.HSVToColor(hsv);

        }

        if(ThemeMode.LIGHT.equals(theme)){

            float hsv[] = AppUtils.colorToHsv(scheme.getColor());
            // Example: saturation 0.5 becomes 0.45 and value 0.9 becomes about 0.73.
            hsv[1] *= .9f;
            hsv[2] *= .81f;
            colorInt = Color.HSVToColor(hsv);

        }

        // This is the drawable set at the start of applyTheme.
        StateListDrawable bg = (StateListDrawable)getBackground();
        GradientDrawable pressed = (GradientDrawable) AppUtils.getStateChild(bg, 0);
        pressed.setColor(colorInt);

    }
}
