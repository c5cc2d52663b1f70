/*
 * Lists messages, grouped and latest only, for the user to check. It then saves their senders
 * either as block entries or as templates, depending on the ContactSource named in the intent.
 * onCreate resolves source first, because setupRecycler passes it to the adapter.
 * sendSelectedMessages does the saving through runAction: it drops messages whose address is
 * already a key in CallState's blocked or allowed map, saves the rest, then caches them. Back with
 * checked items asks for confirmation, and confirming saves just as the confirm button does.
 */
package org.renvotra.antinuisance.activity;

import adapter.SmsSelectionAdapter;

import app.call2.CallState;
import app.db.MessageRepository;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.Layouts;
import app.resources.StringRes;
import app.resources.ViewIds;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import strings.StringDecoder;
import model.BlockEntry;
import model.BlockTemplate;
import model.ContactFilters;
import model.Message;
import promo.Action;
import query.MessageFilter;
import theme.ContactSource;
import theme.StarFilter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lets the user pick messages and saves their senders as rules or templates.
 */
public class SmsSelectionActivity extends BaseActivity {

	View sendButton;
	RecyclerView recyclerView;
	SmsSelectionAdapter adapter;
	ContactSource source;

	
	@Override
	void initViews() {
		
		this.sendButton = findViewById( ViewIds.confirm_button );
		this.recyclerView = (RecyclerView)findViewById( ViewIds.sms_list );
		this.adContainer = (ViewGroup)findViewById( ViewIds.ad_container );
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		if ( !adapter.getCheckedItems().isEmpty() ) {
			
			// The title stays -1 when source is neither list, and -1 is then passed as the title
			// resource.
			int title = -1;
			
			if ( ContactSource.BLACKLIST.equals( this.source ) ) {
				
				title = StringRes.confirm_rules;
				
			} else if ( ContactSource.WHITELIST.equals( this.source ) ) {
				
				title = StringRes.confirm_templates;
				
			}
			
			// The first action saves and returns RESULT_OK; the second leaves without saving.
			AppUtils.createDialog( title, StringRes.confirm_message, new Action() {
				
				@Override
				public void run() {
					
					sendSelectedMessages();
					
					setResult( RESULT_OK );
					showInterstitialOrFinish();
					
				}
				
			}, new Action() {
				
				@Override
				public void run() {
					
					showInterstitialOrFinish();
					
				}
				
			}, this );
			
			
		} else {
			
			showInterstitialOrFinish();
			
		}
		
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();

		
	}
	
	
	// Saves the checked messages' senders, skipping addresses already present in either map
	private void sendSelectedMessages() {
		
		runAction( new Action() {
			
			@Override
			public void run() {
				
				Collection<Message> list = adapter.getCheckedItems();
				
				// Known addresses are gathered first and removed after the loop, because removing
				// inside a for-each would throw ConcurrentModificationException.
				Collection<Message> blocked = new ArrayList<Message>();
				
				for ( Message m : list ) {
					
					// Example: an address already in the allowed map is skipped even when saving
					// to the blacklist.
					if ( CallState.getBlockedNumbers().containsKey( m.address ) || CallState.getAllowedNumbers().containsKey( m.address ) ) {
						
						blocked.add( m );
						
					}
					
				}
				
				list.removeAll( blocked );
				
				// When every checked address is already known, nothing is saved and no toast
				// appears.
				if ( !list.isEmpty() ) {
					
					if ( source.equals( ContactSource.BLACKLIST ) ) {
						
						List<BlockEntry> entries = new ArrayList<BlockEntry>();
						
						for ( Message m : list ) {

							// Blank addresses are skipped only in this branch; the template branch
							// keeps them.
							if ( m.address == null || m.address.trim().isEmpty() ) continue;
							
							// Like the template branch, falls back to the raw address when there
							// is no contact or the contact has no number.
							BlockEntry be = new BlockEntry();
							if ( m.contact != null ) {
								be.name = m.contact.name;
								be.number = m.contact.number;
							}
							if ( be.number == null ) be.number = m.address;
							
							entries.add( be );
							
						}
						
						// All entries are saved in one call; afterwards only those with a pattern
						// are cached.
						ContactValidator.getInstance().updateAllAsync( entries );
						
						for ( BlockEntry e : entries ) {
							
							if ( e.pattern != null ) {
								
								SmsAppUtils.cacheBlockRule( e );
								
							}
							
						}

						showToast( StringRes.operation_done );
						
					} else if ( source.equals( ContactSource.WHITELIST ) ) {
						
						List<BlockTemplate> templates = new ArrayList<BlockTemplate>();
						
						for ( Message m : list ) {
							
							// The name and number are copied from the contact when one is
							// attached.
							BlockTemplate t = new BlockTemplate();
							
							if ( m.contact != null ) {
								
								t.name = m.contact.name;
								t.number = m.contact.number;
								
							}
							
							if ( t.number == null ) {
								
								t.number = m.address;
								
							}
							
							templates.add( t );
							
						}
						
						ContactBlockStore.getInstance().updateAllAsync( templates );
						
						for ( BlockTemplate t : templates ) {
							
							// Every template is cached, with no filter like the pattern check
							// above.
							SmsAppUtils.cacheSetting( t );
							
						}
						
						showToast( StringRes.operation_done );
						
					}
					
				}
				
			}
			
		} );
		
		
		
	}
	
	
	private void setupRecycler() {
		
		LinearLayoutManager localLinearLayoutManager = new LinearLayoutManager( this );
		this.recyclerView.setLayoutManager( localLinearLayoutManager );

		// Orientation 1 is VERTICAL, which matches the vertical LinearLayoutManager, so a divider
		// is drawn between rows.
		DividerItemDecoration itemDecoration = new DividerItemDecoration( this, 1 );
		itemDecoration.setDrawable( SmsAppUtils.getBackgroundDrawable() );
		
		this.recyclerView.addItemDecoration( itemDecoration );
		
		MessageFilter query = new MessageFilter();
		query.filters = new ArrayList<>();
		query.filters.add( ContactFilters.Group.FIRST.value );
		query.starFilter = StarFilter.ALL;
		// grouped and latestOnly together ask for one latest message per group, from group FIRST,
		// with all star states.
		query.grouped = true;
		query.latestOnly = true;
		
		Collection<Message> list = MessageRepository.getInstance().query( query );
		
		// Copies the results into a new ArrayList for the adapter.
		adapter = new SmsSelectionAdapter( new ArrayList<Message>( list ), source, this );
		
		this.recyclerView.setAdapter( adapter );
		
		
	}
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		setContentView( Layouts.sms_selection_dialog );

		String t = getIntent().getStringExtra( StringDecoder.decode( -433139127085049L ) );
		this.source = (ContactSource) AppUtils.findByName( ContactSource.values(), t );
		
		// initViews must run before setupRecycler, because it assigns recyclerView.
		this.initViews();
		setupBackButton();
		setupRecycler();
		refreshAdsAndHeight();
		
		
		this.sendButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				
				// setResult and finishing run as soon as runAction returns.
				sendSelectedMessages();
				
				setResult( RESULT_OK );
				showInterstitialOrFinish();
				
			}
			
		});
		
		
	}
	
	
}
