/*
 * Offers a single-choice list of MMS size limits, preselecting the entry whose byte value matches
 * the int extra passed in. On confirm it returns the chosen byte count as a result extra. Cancel
 * and back both leave through showInterstitialOrFinish without setting a result.
 */
package org.renvotra.antinuisance.activity;

import adapter.SingleChoiceAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.resources.IdRes;
import app.resources.LayoutRes;
import promo.Callback;
import strings.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaximumMmsMessageSizeActivity extends BaseActivity {

    /**
     * Byte value; it is -1 when the launch intent carries none, and then no option is preselected.
     */
    int selectedSize;
    RecyclerView sizeList;
    Map sizeOptions;
    View confirmButton;
    View cancelButton;

    /**
     * Scans every option and returns the label whose value equals selectedSize, or null when none
     * matches; if several match, the last one wins.
     */
    private String findSelectedSizeKey() {
        String selectedOption = null;
        for (Object key : sizeOptions.keySet()) {
            int optionValue = (Integer) sizeOptions.get(key);
            if (selectedSize == optionValue) {
                selectedOption = (String) key;
            }
        }
        return selectedOption;
    }


    @Override
    void initViews() {

        confirmButton = findViewById(IdRes.confirmButton);
        cancelButton = findViewById(IdRes.cancelButton);
        sizeList = findViewById(IdRes.sizeList);
        adContainer = findViewById(IdRes.adContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.maximumMmsMessageSizeActivity);
        initViews();
        refreshAdsAndHeight();
        selectedSize = getIntent().getIntExtra(StringDecoder.decode(-432683860551673L), -1);
        // LinkedHashMap keeps insertion order, so the list shows the sizes ascending from 307200
        // bytes (300 × 1024) to 10485760 bytes (10 × 1024 × 1024).
        sizeOptions = new LinkedHashMap();
        sizeOptions.put(StringDecoder.decode(-432705335388153L), 307200);
        sizeOptions.put(StringDecoder.decode(-432735400159225L), 1048576);
        sizeOptions.put(StringDecoder.decode(-432756874995705L), 2097152);
        sizeOptions.put(StringDecoder.decode(-432778349832185L), 5242880);
        sizeOptions.put(StringDecoder.decode(-432799824668665L), 10485760);
        sizeList.setLayoutManager(new LinearLayoutManager(this));
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(sizeOptions.keySet(),
                new Callback() {
                    @Override
                    public void onSelected(Object listItem) {
                        selectSize((String) listItem);
                    }

                    public void selectSize(String selectedKey) {
                        // Only updates the in-memory choice; nothing is returned to the caller
                        // until confirm.
                        selectedSize = (Integer) sizeOptions.get(selectedKey);
                    }
                }, findSelectedSizeKey(), CallState.getThemeMode(), this);
        sizeList.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the current selection, which is still the incoming value if the user
                // picked nothing.
                intent.putExtra(StringDecoder.decode(-429290836387833L), selectedSize);
                setResult(RESULT_OK, intent);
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

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }
}
