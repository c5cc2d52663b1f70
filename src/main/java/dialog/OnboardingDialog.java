/*
 * Fills the shared info layout with the onboarding texts and makes OK the only way for the user to
 * leave, so the seen flag is stored and the orientation is released before the dialog goes away.
 */
package dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import strings.StringDecoder;

import org.renvotra.antinuisance.activity.MainActivity;

/**
 * First-launch introduction. OK stores the flag MainActivity reads to skip it on later launches
 * and releases the portrait lock MainActivity set while it is shown.
 */
public class OnboardingDialog extends BaseDialog {
    MainActivity activity;

    TextView titleView, messageView;
    Button okButton;

    /**
     * Keeps the MainActivity, which the OK handler needs for its preferences and its orientation.
     */
    public OnboardingDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ResourceIdsType6.title);
        messageView = findViewById(ResourceIdsType6.message);
        okButton = findViewById(ResourceIdsType6.ok_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_info);
        // Back and outside touches cannot close the dialog. Closing it without OK would leave the
        // flag unset and the screen locked in portrait.
        setCancelable(false);

        titleView.setText(StringRes.onboarding_title);
        messageView.setText(StringRes.onboarding_message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key MainActivity reads its onboarding flag under.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean(StringDecoder.decode(-421246362642425L), true).apply();
                // The orientation is released before dismiss, so the screen can rotate freely once
                // the dialog is gone.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dismiss();
            }
        });
    }
}
