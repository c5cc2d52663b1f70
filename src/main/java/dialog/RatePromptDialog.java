/*
 * Fills the rate layout with the prompt text. Both buttons and the back key end MainActivity
 * through closeActivity, whichever the user picks.
 */
package dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;

import org.renvotra.antinuisance.activity.MainActivity;

/**
 * Asked on leaving the main screen: rate opens the app's store page (the overflow menu's rate
 * entry); rate, later and back all close the main screen.
 */
public class RatePromptDialog extends BaseDialog {
    MainActivity activity;

    TextView messageView;
    Button rateButton, laterButton;

    public RatePromptDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void bindViews() {
        // The prompt text goes into the view with the layout's title id.
        messageView = findViewById(ResourceIdsType6.title);
        rateButton = findViewById(ResourceIdsType6.positive_button);
        laterButton = findViewById(ResourceIdsType6.negative_button);
    }

    @Override
    public void onBackPressed() {
        activity.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_rate);

        messageView.setText(StringRes.rate_prompt_message);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs MainActivity's menu handler with this fixed item id, the same path as
                // choosing rate from the menu, then closes the screen just as later does.
                activity.onMenuItemSelected(33688677, activity);
                activity.closeActivity();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeActivity();
            }
        });
    }
}
