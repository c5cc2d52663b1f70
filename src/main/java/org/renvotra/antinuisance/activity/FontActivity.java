/*
 * Lets the user pick one font from a radio list and hands the choice back to the launching screen.
 * onCreate reads the current font from the intent and passes it to a RadioOptionAdapter over
 * ListCache.getAll() as the preselected option. Each tap in the list overwrites selectedFont
 * through the adapter's callback. Confirm returns selectedFont with RESULT_OK, while cancel and
 * back leave no result and both go through showInterstitialOrFinish.
 */
package org.renvotra.antinuisance.activity;

import adapter.RadioOptionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;

import app.sms2.ListCache;

import app.call2.CallState;

import promo.Callback;

import strings.StringDecoder;

public class FontActivity extends BaseActivity {

    /**
     * Starts as the intent's value, which is null when the extra is missing, so confirming without
     * tapping returns whatever came in.
     */
    String selectedFont;
    View confirmButton;
    View cancelButton;
    RecyclerView fontList;

    @Override
    void initViews() {
        confirmButton = findViewById(ResourceIdsType6.ok_button);
        cancelButton = findViewById(ResourceIdsType6.cancel_button);
        fontList = findViewById(ResourceIdsType6.font_list);
        adContainer = findViewById(ResourceIdsType6.ad_container);
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsType8.activity_font);
        initViews();

        // The key is decoded at runtime, and the caller must use the same decoded key.
        selectedFont = getIntent().getStringExtra(StringDecoder.decode(-403224679868409L));
        fontList.setLayoutManager(new LinearLayoutManager(this));

        RadioOptionAdapter adapter = new RadioOptionAdapter(ListCache.getAll(), new Callback() {
            @Override
            public void onSelected(Object font) {
                // The adapter reports the choice as Object, and the cast relies on ListCache
                // entries being Strings.
                selectedFont = (String) font;
            }
        }, selectedFont, CallState.getThemeMode(), this);
        fontList.setAdapter(adapter);

        refreshAdsAndHeight();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // Only this path sets a result; cancel and back finish without calling setResult.
                resultIntent.putExtra(StringDecoder.decode(-413657155430393L), selectedFont);
                setResult(RESULT_OK, resultIntent);
                showInterstitialOrFinish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialOrFinish();
            }
        });
    }
}
