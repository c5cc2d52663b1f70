/*
 * Builds a list item background from the LIST_ITEM_BACKGROUND state list. Children 0 and 1 take
 * the scheme's theme color from SmsAppUtils, and child 2 takes a fixed item color for the dark or
 * light mode.
 */
package customview;

import app.resources.ColorRes;
import app.resources.DrawableRes;

import app.call2.CallState;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import theme.ThemeMode;
import theme.ColorScheme;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

public class ListItemLayout extends RelativeLayout {

    ThemeMode theme = CallState.getThemeMode();
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * palette is already set when applyTheme runs.
     */
    ColorScheme palette = CallState.getConversationScheme() != null ?
            CallState.getConversationScheme() : CallState.getDefaultScheme();

    Context context;

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before applyTheme, which reads context.
        this.context = context;
        applyTheme();
    }

    private void applyTheme(){

        StateListDrawable drawable =
                (StateListDrawable) ContextCompat.getDrawable(context, DrawableRes.LIST_ITEM_BACKGROUND);

        tintDrawable(drawable, palette);

        setBackground(drawable);

    }

    /**
     * Public, so it can tint other state lists too; each needs GradientDrawable children at
     * indexes 0 to 2. It reads the mode from CallState again rather than from the theme field, and
     * in any other mode child 2 keeps its color.
     */
    public void tintDrawable(StateListDrawable drawable, ColorScheme color){

        int colorInt = SmsAppUtils.getThemeColor(color);

        GradientDrawable pressed = (GradientDrawable) AppUtils.getStateChild(drawable, 0);
        GradientDrawable focused = (GradientDrawable) AppUtils.getStateChild(drawable, 1);
        pressed.setColor(colorInt);
        focused.setColor(colorInt);

        GradientDrawable normal = (GradientDrawable)AppUtils.getStateChild(drawable, 2);
        if(ThemeMode.DARK.equals(CallState.getThemeMode()))
        normal.setColor(context.getResources().getColor(ColorRes.ITEM_BG_DARK));
        else if(ThemeMode.LIGHT.equals(CallState.getThemeMode()))
        normal.setColor(context.getResources().getColor(ColorRes.ITEM_BG_LIGHT));
    }
}
