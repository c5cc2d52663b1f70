/*
 * Tints a Button from CallState's theme mode and color scheme, taking the conversation scheme when
 * set and the default one otherwise. applyTheme replaces the primary and secondary schemes with
 * the mode's fallback, colors two children of the StateListDrawable background, then calls
 * updateTextColor. Text colors are always set inside post, so they apply on a later pass of the
 * view's message queue, in the order queued. setEnabled queues its own update, which uses the
 * disabled colors when the button is off.
 */
package customview;

import app.resources.ColorRes;

import app.call2.CallState;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import theme.ThemeMode;
import theme.ColorScheme;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

public class ColoredButton extends Button {

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    /**
     * Repeats applyTheme's scheme substitution, then picks TEXT_LIGHT when the resulting scheme is
     * in CallState.getLightSchemes() and TEXT_DARK otherwise.
     */
    private void updateTextColor(){

        ThemeMode theme = CallState.getThemeMode();

        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

        if(ThemeMode.DARK.equals(theme)){

            if(ColorScheme.DARK_PRIMARY.equals(scheme) ||
                    ColorScheme.DARK_SECONDARY.equals(scheme))
                scheme = ColorScheme.DARK_FALLBACK;
        }

        // Declared final because the Runnable below captures it.
        final ColorScheme textScheme = ThemeMode.LIGHT.equals(theme)
                && (ColorScheme.LIGHT_PRIMARY.equals(scheme) ||
                ColorScheme.LIGHT_SECONDARY.equals(scheme)) ?
                        ColorScheme.LIGHT_FALLBACK : scheme;

        post(new Runnable() {
            @Override
            public void run() {
                if(CallState.getLightSchemes().contains(textScheme)) {
                    setTextColor(getResources().getColor(ColorRes.TEXT_LIGHT));
                }

                else setTextColor(getResources().getColor(ColorRes.TEXT_DARK));

            }
        });

    }

    public void applyTheme(){

        // Layout editor previews return here before any CallState call.
        if(isInEditMode())return;

        ThemeMode theme = CallState.getThemeMode();

        ColorScheme scheme = CallState.getConversationScheme() != null ?
                CallState.getConversationScheme() : CallState.getDefaultScheme();

        if(ThemeMode.DARK.equals(theme)){

            if(ColorScheme.DARK_PRIMARY.equals(scheme) ||
                    ColorScheme.DARK_SECONDARY.equals(scheme))
                scheme = ColorScheme.DARK_FALLBACK;
        }

        if(ThemeMode.LIGHT.equals(theme)){

            if(ColorScheme.LIGHT_PRIMARY.equals(scheme) ||
                    ColorScheme.LIGHT_SECONDARY.equals(scheme))
                scheme = ColorScheme.LIGHT_FALLBACK;
        }

        // The background set in the layout must be a StateListDrawable; child 1 is left untouched.
        StateListDrawable bg = (StateListDrawable) getBackground();

        GradientDrawable drawable = (GradientDrawable)AppUtils.getStateChild(bg, 0);
        float hsv[] = AppUtils.colorToHsv(scheme.getColor());
        // Child 0 gets a lighter, less saturated shade: saturation 0.8 becomes 0.56 and value 0.5
        // becomes 0.6.
        hsv[1] *= .7f;
        hsv[2] *= 1.2f;
        drawable.setColor(Color.HSVToColor(hsv));

        drawable = (GradientDrawable)AppUtils.getStateChild(bg, 2);
        // Child 2 gets the scheme color itself.
        drawable.setColor(Color.HSVToColor(AppUtils.colorToHsv(scheme.getColor())));

        updateTextColor();

    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Posted after super.setEnabled, so this runs after any update already queued by the
        // constructor's updateTextColor. It reads the state when it runs, so the last call wins.
        post(new Runnable() {
            @Override
            public void run() {
                if(isEnabled())
                {
                    updateTextColor();
                }
                else {
                    // A theme mode that is neither DARK nor LIGHT leaves the text color unchanged.
                    ThemeMode theme = CallState.getThemeMode();
                    if (ThemeMode.DARK.equals(theme)) {
                        setTextColor(getResources().getColor(ColorRes.DISABLED_TEXT_A));
                    }
                    else if(ThemeMode.LIGHT.equals(theme)) {
                        setTextColor(getResources().getColor(ColorRes.DISABLED_TEXT_B));
                    }
                }
            }
        });

    }
}
