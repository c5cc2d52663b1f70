/*
 * Dialog shown over MainActivity that reads a long from the default preferences, adds one, writes
 * the result under a decoded key and also stores the current time. An action button opens the
 * premium screen. The current colour scheme tints the states of that button's background, and both
 * button texts take colours that match the light or dark theme. The back key and both buttons
 * close the hosting activity rather than only dismissing the dialog.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import strings.StringDecoder;
import theme.ColorScheme;
import theme.ThemeMode;

import org.renvotra.antinuisance.activity.BaseActivity;
import org.renvotra.antinuisance.activity.MainActivity;

public class CounterDialog extends BaseDialog {
    /**
     * The host activity; the dialog's exits close it instead of merely dismissing the dialog.
     */
    MainActivity activity;

    TextView messageView;
    Button actionButton, closeButton;

    SharedPreferences prefs;

    public CounterDialog(MainActivity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    protected void bindViews() {
        messageView = findViewById(ResourceIdsType6.title);
        actionButton = findViewById(ResourceIdsType6.positive_button);
        closeButton = findViewById(ResourceIdsType6.negative_button);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole activity, not just the dialog.
        activity.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below are assigned in bindViews, which has to have run by the end of this
        // call.
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_counter);

        messageView.setText(StringRes.counter_message);

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Starts from 0 when no value is stored, so the first showing writes 1.
        long count = prefs.getLong(StringDecoder.decode(-388750640080889L), 0L) + 1L;

        prefs.edit().putLong(StringDecoder.decode(-388789294786553L), count).apply();
        // apply commits asynchronously: the values are visible in memory at once, but the disk
        // write happens later.
        prefs.edit().putLong(StringDecoder.decode(-388827949492217L), System.currentTimeMillis()).apply();

        ColorScheme scheme ;

        // A conversation-specific scheme takes precedence over the default one.
        if (CallState.getConversationScheme() != null) {
            scheme = CallState.getConversationScheme();
        } else {
            scheme = CallState.getDefaultScheme();
        }

        // -1 is the colour int for opaque white; it is kept when the theme mode is neither LIGHT
        // nor DARK.
        int textColor = -1;

        if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
            // In light mode a WHITE scheme is swapped for GREY, and in dark mode BLACK is swapped
            // for DARK_GREY, before the scheme's colours are read.
            if (ColorScheme.WHITE.equals(scheme)) {
                scheme = ColorScheme.GREY;
            }

            textColor = ContextCompat.getColor(getContext(), ColorRes.button_text_light);
        } else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
            if (ColorScheme.BLACK.equals(scheme)) {
                scheme = ColorScheme.DARK_GREY;
            }

            textColor = ContextCompat.getColor(getContext(), ColorRes.button_text_dark);
        }

        // The button background must be a StateListDrawable with GradientDrawable children. Child
        // 1 gets the scheme's text colour and child 0 its theme colour. Any other background type
        // makes the casts throw ClassCastException.
        StateListDrawable d = (StateListDrawable)actionButton.getBackground();

        ((GradientDrawable) AppUtils.getStateChild(d, 1)).setColor(SmsAppUtils.getTextColor(scheme));
        ((GradientDrawable) AppUtils.getStateChild(d, 0)).setColor(SmsAppUtils.getThemeColor(scheme));

        actionButton.setTextColor(textColor);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finally closes the activity whether or not the premium screen started; a failure
                // is only logged.
                try {
                    BaseActivity.startPremium(activity);
                } catch (Exception ex) {
                    logger.error(StringDecoder.decode(-389875921512441L), ex);
                } finally {
                    activity.closeActivity();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeActivity();
            }
        });

        // This check reads the settings' theme string, while the colours above come from
        // getThemeMode. For any other value the close button keeps the text colour from its
        // layout.
        if (ThemeMode.LIGHT.value().equals(CallState.getSettings().themeValue)) {
            closeButton.setTextColor(getContext().getResources().getColor(ColorRes.secondary_text_light));
        } else if (ThemeMode.DARK.value().equals(CallState.getSettings().themeValue)) {
            closeButton.setTextColor(getContext().getResources().getColor(ColorRes.secondary_text_dark));
        }
    }
}
