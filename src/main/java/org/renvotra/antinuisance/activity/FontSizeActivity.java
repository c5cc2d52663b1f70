/*
 * Lets the user choose a text size with a seek bar and hands it back to the launching screen. The
 * starting size comes from the intent and sets both the seek bar position and the preview text
 * size. After that, each progress change resizes the preview live. Confirm reads the seek bar's
 * progress and returns it with RESULT_OK, while cancel and back finish without a result. The
 * accent color from CallState tints the seek bar and, in the light theme only, the preview
 * background.
 */
package org.renvotra.antinuisance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;

import app.sms2.AppUtils;

import app.call2.CallState;

import strings.StringDecoder;

import theme.ColorScheme;
import theme.ThemeMode;

public class FontSizeActivity extends BaseActivity {

    /**
     * Set only once in onCreate; later moves of the seek bar do not update it.
     */
    int fontSize;
    View confirmButton;
    View cancelButton;
    SeekBar sizeSeekBar;
    TextView previewText;

    // In the light theme the preview background gets a paler shade of the accent color
    private void updatePreviewColor(){
        ColorScheme selected = CallState.getDefaultScheme();
        if(ThemeMode.LIGHT.equals(CallState.getThemeMode())){
            try {
                // The cast relies on the preview background being a GradientDrawable; if it is
                // not, or any step throws, the catch leaves the background unchanged.
                GradientDrawable background = (GradientDrawable) previewText.getBackground();
                float[] hsv = AppUtils.colorToHsv(selected.getColor());
                // Index 1 of the HSV array is saturation, so halving it keeps hue and brightness;
                // e.g. a saturation of 0.8 becomes 0.4.
                hsv[1] = hsv[1] * 0.5f;
                background.setColor(Color.HSVToColor(hsv));
            }catch (Exception e){

            }
        }
    }

    @Override
    void initViews() {
        confirmButton = findViewById(ResourceIdsType6.ok_button);
        cancelButton = findViewById(ResourceIdsType6.cancel_button);
        sizeSeekBar = findViewById(ResourceIdsType6.font_size_seek_bar);
        previewText = findViewById(ResourceIdsType6.preview_text);
        adContainer = findViewById(ResourceIdsType6.ad_container);
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsType8.activity_font_size);
        initViews();

        // Falls back to -1 when the extra is missing.
        fontSize = getIntent().getIntExtra(StringDecoder.decode(-430570736642041L), -1);
        AppUtils.tintSeekBar(sizeSeekBar, CallState.getDefaultScheme().getColor());
        updatePreviewColor();
        // Progress maps one to one onto the size, and SeekBar clamps any value outside its range.
        sizeSeekBar.setProgress(fontSize/1);
        // TextView.setTextSize(float) treats the number as sp, so seek bar units are sp.
        previewText.setTextSize(fontSize);
        previewText.setMovementMethod(new ScrollingMovementMethod());
        // The listener is attached after setProgress, so that initial call does not trigger it.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any progress change resizes the preview.
                previewText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        refreshAdsAndHeight();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bar rather than fontSize, because only the bar follows the user's
                // changes.
                int size = sizeSeekBar.getProgress();
                Intent resultIntent = new Intent();
                resultIntent.putExtra(StringDecoder.decode(-419360871999481L),size);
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
