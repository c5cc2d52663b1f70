/*
 * Shows the speed dial entries in a vertical list with dividers, and assigns a contact to an entry
 * when a picker returns a result. The adapter receives both the scroll state changes and the
 * picked contact id. The adapter is created after the scroll listener is added, which is why the
 * listener checks it for null.
 */
package org.renvotra.antinuisance.activity;

import adapter.SpeedDialAdapter;
import app.resources.Layouts;
import app.resources.ViewIds;
import app.sms2.SmsAppUtils;
import strings.StringDecoder;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the speed dial entries and assigns picked contacts to them.
 */
public class SpeedDialActivity extends BaseActivity {

	SpeedDialAdapter adapter;
	RecyclerView recyclerView;

	@Override
	void initViews() {
		
		this.recyclerView = (RecyclerView)findViewById( ViewIds.grid );
		
	}
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult( requestCode, resultCode, data );
		
		// Only this request code with RESULT_OK is handled; all other results are ignored.
		if ( requestCode == 10102030 && resultCode == RESULT_OK ) {
			
			// A missing extra gives -1, and -1 is still passed to assignContact.
			final long id = data.getLongExtra( StringDecoder.decode( -428899994363897L ), -1 );
			
			adapter.assignContact( id );

			
		}
		
	}
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		setContentView( Layouts.speed_dial_dialog );
		// Must run after setContentView, because the lookup searches that layout.
		initViews();
		
		
		final LinearLayoutManager layoutManager = new LinearLayoutManager( this );
		this.recyclerView.setLayoutManager( layoutManager );
		// Orientation 1 is VERTICAL, matching the layout manager.
		DividerItemDecoration itemDecoration = new DividerItemDecoration( this, 1 );
		itemDecoration.setDrawable( SmsAppUtils.getBackgroundDrawable() );
		
		this.recyclerView.addItemDecoration( itemDecoration );
		
		
		this.recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {

	          @Override
	          public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {

	        	  	if ( SpeedDialActivity.this.adapter != null ) {
	        	  		
	        	  		// Passes the RecyclerView scroll state on: 0 idle, 1 dragging, 2 settling.
	        	  		SpeedDialActivity.this.adapter.setDisplayMode( newState );
	        	  		
	        	  	}

	          }

		});
		
		
		
		
		adapter = new SpeedDialAdapter( this );
		
		this.recyclerView.setAdapter( adapter );
		

		
	}
	
	
	
}
