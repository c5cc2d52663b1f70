/*
 * Fills the MENU_BACKGROUND GradientDrawable with SmsAppUtils.getOutlineColor and strokes it 2 dp
 * wide in an HSV-adjusted scheme color, then sets it as the table's background.
 */
package customview;

import app.resources.DrawableRes;

import app.call2.CallState;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TableLayout;

import theme.ThemeMode;
import theme.ColorScheme;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

public class MenuLayout extends TableLayout {

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme(){

        ThemeMode theme = CallState.getThemeMode();
        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

        GradientDrawable drawable =
                (GradientDrawable) AppUtils.getDrawableCompat(getContext(), DrawableRes.MENU_BACKGROUND);

        // Other modes keep the drawable's own fill and stroke.
        if(ThemeMode.DARK.equals(theme)){

            drawable.setColor(SmsAppUtils.getOutlineColor(scheme, ThemeMode.DARK));
            float hsv[] = AppUtils.colorToHsv(scheme.getColor());
            hsv[1] *= .9f;
            // The 2 dp width is converted to pixels and truncated to int.
            drawable.setStroke((int)AppUtils.dpToPx(2, getContext()), Color.HSVToColor(hsv));

        }
        else if(ThemeMode.LIGHT.equals(theme)){

            drawable.setColor(SmsAppUtils.getOutlineColor(scheme, theme));
            float hsv[] = AppUtils.colorToHsv(scheme.getColor());
            // Example: saturation 0.5 becomes 0.7 and value 0.8 becomes 0.72.
            hsv[1] *= 1.4f;
            hsv[2] *= .9f;
            drawable.setStroke((int)AppUtils.dpToPx(2, getContext()), Color.HSVToColor(hsv));

        }

        setBackgroundDrawable(drawable);

    }
}
