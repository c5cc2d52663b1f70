/*
 * Lets the user pick a text color and returns it to the caller. onCreate reads the starting color
 * from the intent and adds a ColorPicker and two ColorSwatch views to their containers. It wires
 * the picker to the preview swatch, so each change repaints the preview, while the other swatch
 * keeps showing the starting color. Confirm returns the picker's current color with RESULT_OK;
 * cancel and Back finish with no result.
 */
package org.renvotra.antinuisance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.resources.Layouts;
import app.resources.ViewIds;
import strings.StringDecoder;
import colorpicker.ColorPicker;
import colorpicker.ColorSwatch;

public class TextColorActivity extends BaseActivity {

	RelativeLayout sliderContainer;
    RelativeLayout previewContainer;
    RelativeLayout pickerContainer;
	RelativeLayout colorFrame;
	private ColorSwatch previewSwatch;
    private ColorPicker colorPicker;
    private ColorSwatch alphaSlider;
    /**
     * Starting color as an ARGB int. When the extra is absent it is -1, which is 0xFFFFFFFF,
     * opaque white.
     */
    private int selectedColor;
	View confirmButton;
	View cancelButton;
	
	@Override
	void initViews() {
		
		this.confirmButton = findViewById( ViewIds.confirm_button );
		this.cancelButton = findViewById( ViewIds.cancel_button );
		this.colorFrame = (RelativeLayout)findViewById( ViewIds.color_frame );
		this.pickerContainer = (RelativeLayout)findViewById( ViewIds.picker_container );
		this.sliderContainer = (RelativeLayout)findViewById( ViewIds.slider_container );
		this.previewContainer = (RelativeLayout)findViewById( ViewIds.preview_container );
		this.adContainer = (ViewGroup)findViewById( ViewIds.ad_container );
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		showInterstitialOrFinish();
		
	}
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		this.setContentView( Layouts.color_picker );
		
		// Must run after setContentView, because the lookups search that layout.
		this.initViews();
		refreshAdsAndHeight();
		
		this.selectedColor = getIntent().getIntExtra( StringDecoder.decode( -413674335299577L ), -1 );
		
        this.colorPicker = new ColorPicker( this );
        
        this.pickerContainer.addView( this.colorPicker );
        
        
        this.alphaSlider = new ColorSwatch( this );
        // MATCH_PARENT in both directions, so the swatch fills its container.
        RelativeLayout.LayoutParams alphaLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);

        this.sliderContainer.addView( this.alphaSlider, alphaLayoutParams);
        
        
        this.previewSwatch = new ColorSwatch( this );
        final RelativeLayout.LayoutParams swatchLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        
        this.previewContainer.addView( this.previewSwatch, swatchLayoutParams );

        // Asks the frame to redraw now that its new child views have been added.
        this.colorFrame.invalidate();

        // Registered before setColor below, so any change callback from that call also reaches the
        // preview.
        this.colorPicker.setOnColorChangedListener( new ColorPicker.ColorListener() {

            @Override
            public void onColorChanged( int color ) {

                previewSwatch.setColor( color );

            }
            
        });

        this.colorPicker.setAlphaSliderVisible( false );

        // The original color stays shown while the preview follows the picker
        this.alphaSlider.setColor( this.selectedColor );
        this.colorPicker.setColor( this.selectedColor, true );

        
		this.confirmButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				
				Intent intent = new Intent();
				// Sends the picker's color, not selectedColor, so the result reflects any change
				// made in the picker.
				intent.putExtra( StringDecoder.decode( -429415390439417L ), colorPicker.getColor() );
				 
				setResult( RESULT_OK, intent );
				showInterstitialOrFinish();
				
			}
			
		});
		
		
		this.cancelButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				
				// No setResult is called, so the caller receives RESULT_CANCELED.
				showInterstitialOrFinish();
				
			}
			
		});

		
	}
	
	
	
	

}
