/*
 * Dialog shown over MainActivity that asks the user to rate the app and then opens a URL in
 * another activity. onCreate records a timestamp in the default preferences, tints the rate button
 * from the current colour scheme and wires the buttons. The rate button builds a URL from the
 * package name, choosing among several decoded formats according to webOnly and the installer
 * package. If no activity handles that URL, a fallback URL is tried. The back key, the later
 * button and a successful launch each close the hosting activity.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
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

import org.renvotra.antinuisance.activity.MainActivity;

public class RateDialog extends BaseDialog {
    MainActivity activity;

    TextView messageView;
    Button rateButton, laterButton;

    /**
     * When true, the first URL built from the last package segment is kept and the installer is
     * not consulted.
     */
    boolean webOnly;

    SharedPreferences prefs;

    public RateDialog(boolean webOnly, MainActivity activity) {
        super(activity);

        this.activity = activity;
        this.webOnly = webOnly;
    }

    @Override
    protected void bindViews() {
        messageView = findViewById(ResourceIdsType6.title);
        rateButton = findViewById(ResourceIdsType6.positive_button);
        laterButton = findViewById(ResourceIdsType6.negative_button);
    }

    @Override
    public void onBackPressed() {
        // Back stores a timestamp under its own key before closing. prefs is assigned in onCreate,
        // so this relies on onCreate having run.
        prefs.edit().putLong(StringDecoder.decode(-389570978834425L), System.currentTimeMillis()).apply();

        activity.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_rate);

        messageView.setText(StringRes.rate_message);

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // A timestamp is written each time the dialog is created.
        prefs.edit().putLong(StringDecoder.decode(-389536619096057L), System.currentTimeMillis()).apply();

        ColorScheme scheme ;

        if (CallState.getConversationScheme() != null) {
            scheme = CallState.getConversationScheme();
        } else {
            scheme = CallState.getDefaultScheme();
        }

        int textColor = -1;

        if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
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

        StateListDrawable d = (StateListDrawable)rateButton.getBackground();

        ((GradientDrawable) AppUtils.getStateChild(d, 1)).setColor(SmsAppUtils.getTextColor(scheme));
        ((GradientDrawable) AppUtils.getStateChild(d, 0)).setColor(SmsAppUtils.getThemeColor(scheme));

        rateButton.setTextColor(textColor);

        rateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pkgName = activity.getPackageName();

                        // Takes the part after the last occurrence of the decoded separator. If
                        // the separator is absent, lastIndexOf gives -1, endIndex becomes 0 and
                        // the whole package name is used.
                        int endIndex = pkgName.lastIndexOf(StringDecoder.decode(-383957456578553L)) + 1;
                        String app = pkgName.substring(endIndex);

                        String url = null;

                        try {
                            // The default URL, built from two decoded strings and the last package
                            // segment, is used as is when webOnly is true.
                            url = String.format(StringDecoder.decode(-383966046513145L),
                                    StringDecoder.decode(-383991816316921L), app);

                            if (!webOnly) {
                                // Otherwise a URL built from the full package name replaces it. A
                                // second package-name URL is chosen when the installer package
                                // starts with a decoded prefix. getInstallerPackageName returns
                                // null when no installer is recorded, and the first URL is then
                                // kept.
                                url = String.format(StringDecoder.decode(-384094895532025L), pkgName);

                                String installer = activity.getPackageManager()
                                        .getInstallerPackageName(pkgName);
                                if (installer != null && installer.startsWith(
                                        StringDecoder.decode(-384193679779833L))) {
                                    url = String.format(StringDecoder.decode(-384240924420089L), pkgName);
                                }
                            }

                            // The intent action comes from a decoded string, and the parsed URL is
                            // the intent's data.
                            Intent rateIntent =
                                    new Intent(StringDecoder.decode(-384434197948409L),
                                            Uri.parse(url));

                            activity.startActivity(rateIntent);

                            // The activity closes only after startActivity returns without
                            // throwing.
                            activity.closeActivity();
                        } catch (ActivityNotFoundException anfe) {
                            url = String
                                    .format(StringDecoder.decode(-384550162065401L),
                                                    StringDecoder.decode(
                                                            CallState.isDebugBuild() ? -384575931869177L
                                                                    : -384666126182393L), app);

                            Intent rateIntent = new Intent(StringDecoder.decode(-384769205397497L),
                                    Uri.parse(url));

                            activity.startActivity(rateIntent);

                            activity.closeActivity();
                        }
                    }
                });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeActivity();
            }
        });

        // Reads the settings' theme string rather than getThemeMode; for any other value the later
        // button keeps the text colour from its layout.
        if (ThemeMode.LIGHT.value().equals(CallState.getSettings().themeValue)) {
            laterButton.setTextColor(getContext().getResources().getColor(ColorRes.secondary_text_light));
        } else if (ThemeMode.DARK.value().equals(CallState.getSettings().themeValue)) {
            laterButton.setTextColor(getContext().getResources().getColor(ColorRes.secondary_text_dark));
        }
    }
}
