package app.sms2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.ColorUtils;

import app.call2.CallState;
import theme.ColorScheme;

/**
 * Background of a text field: an outline in the current colour scheme, full while focused and
 * faint otherwise. Its children are GradientDrawables, so they can be recoloured per state.
 */
public class FocusStateDrawable extends StateListDrawable {

    public FocusStateDrawable(Context context) {
        ColorScheme scheme = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
        float density = context.getResources().getDisplayMetrics().density;
        addState(new int[]{android.R.attr.state_focused}, outline(scheme.getColor(), (int) (2 * density), 4 * density));
        addState(new int[]{}, outline(ColorUtils.setAlphaComponent(scheme.getColor(), 0x66), (int) density, 4 * density));
    }

    private static GradientDrawable outline(int color, int width, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(width, color);
        return drawable;
    }
}
