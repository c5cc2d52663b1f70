/*
 * Shows a single-choice list of sending delays and returns the chosen value to the caller.
 * onCreate reads the current delay from the intent and builds an ordered map from label to value.
 * It then passes the labels to SingleChoiceAdapter, with the label matching the current value
 * preselected. Each pick in the list updates selectedDelay through the callback. Confirm puts the
 * value in the result; cancel and Back close without setting one.
 */
package org.renvotra.antinuisance.activity;

import adapter.SingleChoiceAdapter;
import app.call2.CallState;
import app.resources.Layouts;
import app.resources.StringRes;
import app.resources.ViewIds;
import strings.StringDecoder;
import promo.Callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SendingDelayActivity extends BaseActivity {

	
	View confirmButton;
	/**
	 * Holds the delay value for the current selection. It is -1 when the intent has no value, and
	 * -1 matches no option.
	 */
	int selectedDelay;
	/**
	 * Raw map from String label to Integer value. Because it is a LinkedHashMap, the insertion
	 * order in onCreate sets the order of the list.
	 */
	Map delayOptions;
	RecyclerView recyclerView;
	View cancelButton;
	
	
	@Override
	void initViews() {
		
		this.confirmButton = findViewById( ViewIds.confirm_button );
		this.cancelButton = findViewById( ViewIds.cancel_button );
		this.recyclerView = (RecyclerView)findViewById( ViewIds.delay_list );
		this.adContainer = (ViewGroup)findViewById( ViewIds.ad_container );
		
	}
	

	// Returns the last label whose delay equals the current selection
	private String findSelectedLabel() {
		
		// Stays null when no option matches; for example, a selectedDelay of -1 leaves nothing
		// preselected.
		String selectedLabel = null;
		
		for ( Iterator iterator = delayOptions.keySet().iterator(); iterator.hasNext();  ) {
			
			String key = (String)iterator.next();
			
			// The cast to Integer holds because onCreate puts only int values, which are
			// autoboxed.
			if ( ((Integer)this.delayOptions.get( key ) ).intValue() == this.selectedDelay ) {
				
				selectedLabel = key;
				
			}
			
		}
		
		return selectedLabel;
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		showInterstitialOrFinish();
		
	}
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		setContentView( Layouts.delay_dialog );
		// Must run after setContentView, because the lookups search that layout.
		initViews();
		
		// Runs after initViews has assigned adContainer.
		refreshAdsAndHeight();

		
		this.selectedDelay = getIntent().getIntExtra( StringDecoder.decode( -419274972653561L ), -1 );
		// Must be filled before findSelectedLabel and the adapter below read it.
		this.delayOptions = new LinkedHashMap();
		
		this.delayOptions.put( getString( StringRes.no_delay ), 0 );
		// getString puts the count into the label; delay_one is used for 1, and delay_many for 3,
		// 5, 7 and 9.
		this.delayOptions.put( getString( StringRes.delay_one, 1 ), 1 );
		this.delayOptions.put( getString( StringRes.delay_many, 3 ), 3 );
		this.delayOptions.put( getString( StringRes.delay_many, 5 ), 5 );
		this.delayOptions.put( getString( StringRes.delay_many, 7 ), 7 );
		this.delayOptions.put( getString( StringRes.delay_many, 9 ), 9 );
		
		
		LinearLayoutManager layoutManager = new LinearLayoutManager( this );
		recyclerView.setLayoutManager( layoutManager );

		
		Callback callback = new Callback() {
			
			@Override
			public void onSelected( Object value ) {
				
				selectDelay( (String)value );
				
			}
			
			public void selectDelay( String value ) {
				
				// The adapter only offers this map's keys, so the lookup finds an entry and
				// unboxes it.
				selectedDelay = ((Integer)delayOptions.get( value ) );
				
			}
			
			
		};
		
		
		// findSelectedLabel runs here, after both selectedDelay and the map have been set.
		SingleChoiceAdapter adapter = new SingleChoiceAdapter( delayOptions.keySet(), callback, findSelectedLabel(), CallState.getThemeMode(), this );
		
		
		this.recyclerView.setAdapter( adapter );
		
		this.confirmButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				
				Intent intent = new Intent();
				// Returns the current value even if the user never changed it, e.g. the incoming
				// value or -1.
				intent.putExtra( StringDecoder.decode( -413532601378809L ), selectedDelay );
				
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
