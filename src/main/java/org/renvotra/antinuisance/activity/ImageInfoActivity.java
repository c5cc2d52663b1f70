/*
 * Shows the name, file size and pixel dimensions of an image passed in through intent extras. The
 * values go into three rows whose container ids come from InfoField. All values are written once
 * in onCreate, and the close button just finishes.
 */
package org.renvotra.antinuisance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;

import strings.StringDecoder;

import theme.InfoField;

import java.util.Locale;

public class ImageInfoActivity extends IconTitleActivity {

    View closeButton;
    TextView nameText;
    TextView sizeText;
    TextView dimensionsText;

    @Override
    void initViews() {
        closeButton = findViewById(ResourceIdsType6.ok_button);
        // Each row is a container, and its value TextView is looked up inside it, so all three
        // rows can share the value_text id.
        nameText = findViewById(InfoField.NAME.getViewId())
                .findViewById(ResourceIdsType6.value_text);
        sizeText = findViewById(InfoField.SIZE.getViewId())
                .findViewById(ResourceIdsType6.value_text);
        dimensionsText = findViewById(InfoField.DIMENSIONS.getViewId())
                .findViewById(ResourceIdsType6.value_text);
        adContainer = findViewById(ResourceIdsType6.ad_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews follows this call because the views it looks up belong to the layout passed
        // here.
        super.setupScreenNoExtras(savedInstanceState,ResourceIdsType8.activity_image_info, InfoField.values());
        initViews();
        String name = getIntent().getStringExtra(StringDecoder.decode(-428921469200377L));
        // Each missing number extra falls back to -1.
        int sizeBytes = getIntent().getIntExtra(StringDecoder.decode(-428942944036857L),-1);
        int width = getIntent().getIntExtra(StringDecoder.decode(-428964418873337L),-1);
        int height = getIntent().getIntExtra(StringDecoder.decode(-428985893709817L),-1);

        nameText.setText(name);
        // Sizes of 1048576 bytes or more are divided by 1048576 (e.g. 3145728 gives 3.0). Sizes
        // above 1024 are divided by 1024 (e.g. 2048 gives 2.0). Sizes of 1024 or less, including
        // -1, are printed as the raw integer.
        if (sizeBytes >= 1048576) {
            // Locale.ENGLISH keeps the number formatting the same whatever the device locale.
            sizeText.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-429007368546297L), (double) sizeBytes / (1024 * 1024)));
        }else if(sizeBytes > 1024){
            sizeText.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-429041728284665L), (double) sizeBytes / 1024));
        }else{
            sizeText.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-429076088023033L), sizeBytes));
        }
        // Width and height are joined by a separator string decoded at runtime.
        dimensionsText.setText(width + StringDecoder.decode(-429097562859513L) + height);
        refreshAdsAndHeight();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
