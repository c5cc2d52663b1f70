/*
 * Presents option rows, each of which opens a ReplyDialog in a different input mode, and returns
 * RESULT_OK to the caller once a dialog reports a result. The third row and its divider are hidden
 * in onCreate, so only the text and number modes can be reached by tapping. Back, from the button
 * or the system, leaves through showInterstitialOrFinish.
 */
package org.renvotra.antinuisance.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ReplyDialog;

import app.resources.IdRes;
import app.resources.LayoutRes;

import promo.ResultCallback;

import theme.InfoField;
import theme.InputMode;

public class MoreOptionsActivity extends IconTitleActivity {

    /**
     * The three option views are looked up in initViews by the view ids carried on InfoField's
     * FIRST, SECOND and THIRD.
     */
    View backButton, firstOptionView, secondOptionView, thirdOptionView;

    private void goBack() {
        showInterstitialOrFinish();
    }

    /**
     * The dialog's callback ignores the result object, sets RESULT_OK and leaves the screen.
     */
    private void showOptionDialog(InputMode inputMode) {
        ReplyDialog replyDialog = new ReplyDialog(MoreOptionsActivity.this, new ResultCallback() {

            @Override
            public void onResult(Object obj) {
                setResult(RESULT_OK);
                goBack();
            }
        }, inputMode);
        replyDialog.show();
    }

    @Override
    void initViews() {
        backButton = findViewById(IdRes.back_button);
        firstOptionView = findViewById(InfoField.FIRST.getViewId());
        secondOptionView = findViewById(InfoField.SECOND.getViewId());
        thirdOptionView = findViewById(InfoField.THIRD.getViewId());
        adContainer = (ViewGroup) findViewById(IdRes.ad_container);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every InfoField value is handed to the base setup, and the same fields supply the view
        // ids that initViews looks up.
        super.setupScreenNoExtras(savedInstanceState, LayoutRes.activity_more_options, InfoField.values());

        refreshAdsAndHeight();

        // The third row keeps its click listener below but is hidden along with its divider, so
        // its PHONE dialog cannot be opened from this screen.
        thirdOptionView.setVisibility(View.GONE);
        findViewById(IdRes.third_option_divider).setVisibility(View.GONE);

        firstOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(InputMode.TEXT);
            }
        });
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(InputMode.NUMBER);
            }
        });
        thirdOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(InputMode.PHONE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

}
