/*
 * Shows contacts as conversation rows: a rounded photo or a tinted placeholder with the contact's
 * initial, then the name and the number. Tapping a row opens ConversationActivity for that
 * contact. Rows are loaded on demand, in background batches of 18 and synchronously for an
 * unloaded row, both under the adapter's own lock so the two loaders never work on items at once.
 * The search query and highlighted ids given to the constructor are passed on to the opened
 * conversation.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.call2.CallState;
import app.db.CallLogRepository;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import model.Contact;
import promo.Action;
import strings.StringDecoder;

import org.renvotra.antinuisance.activity.ConversationActivity;

public class ConversationAdapter extends SelectableAdapter {
	/**
	 * Last row index a load covers; -1 means nothing has been requested yet.
	 */
	private int lastLoadedPosition = -1;

	private Activity activity;

	Drawable placeholderIcon;
	int textColor;

	private String searchQuery;
	private ArrayList highlightedIds;

	public ConversationAdapter(Activity activity, Collection collection, List contacts, String searchQuery, ArrayList highlightedIds) {
		super(collection, ResourceIdsType8.conversation_row, activity);

		this.activity = activity;
		// Keeps its own list copy, so later changes to the caller's collection do not reach the
		// rows.
		this.items = new ArrayList(collection);
		this.placeholderIcon = activity.getResources().getDrawable(DrawableRes.ic_contact_placeholder);
		// The placeholder is tinted with the default scheme's theme color. textColor is derived
		// from that same color and used for the initial drawn over it.
		int color = SmsAppUtils.getThemeColor(CallState.getDefaultScheme());
		placeholderIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		textColor = SmsAppUtils.getIconColor(color, CallState.getDefaultScheme());

		this.searchQuery = searchQuery;
		this.highlightedIds = highlightedIds;
	}

    @Override
    public int getItemViewType(int position) {
    	if (items.get(position) == null) {
			return 345801289;
    	}
		return 3466778;
	}

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    	super.onBindViewHolder(holder, position);

    	if (getItemViewType(position) == 3466778) {
    		ConversationViewHolder convoHolder = (ConversationViewHolder) holder;
    		ImageView iconView = convoHolder.photoView;
    		TextView nameText = convoHolder.labelText;
    		TextView numberText = convoHolder.subtitleText;
    		TextView snippetText = convoHolder.snippetText;

    		// Near the end of the loaded range, load the next rows in the background
    		if (position > lastLoadedPosition - 6) {
    			// Starting from -1, the first bound row queues rows 0 to 17 and moves the mark to
    			// 17. The next batch, rows 18 to 35, is queued once a row above 11 is bound.
    			final int start = lastLoadedPosition + 1;
    			lastLoadedPosition = start + 18 - 1;
    			Runnable runnable = new Runnable(){
    				@Override
            		public void run() {
    					synchronized (ConversationAdapter.this) {
    						SmsAppUtils.prefetchRecords(start, items, 18);
    					}
    				}
    			};
    			SmsAppUtils.getExecutor().execute(runnable);
    		}

    		// Uses the same lock as the background batch, so this waits for a running batch
    		// instead of loading the same rows at the same time. An unloaded row loads itself and
    		// the 8 rows after it.
    		synchronized (this) {
    		if (!((Contact) items.get(position)).loaded) {
            	SmsAppUtils.prefetchRecords(position, items, 9);
            	lastLoadedPosition = position + 8;
    		}
    		}

    		final Contact contact = (Contact) items.get(position);

    		// A contact without an id is shown as a new contact, with its number as the snippet.
    		if (contact.id == null) {
    			iconView.setImageDrawable(placeholderIcon);
        		nameText.setText(StringDecoder.decode(-114108956338169L));
        		nameText.setVisibility(View.VISIBLE);
        		numberText.setText(StringRes.new_contact);
        		snippetText.setText(contact.number);
    		} else {
    			if(contact.photo != null) {
    				// The rounded bitmap is decoded at the icon view's size once, then cached on
    				// the contact for later binds.
    				if(contact.photoBitmap == null) {
        				contact.photoBitmap = AppUtils.toRoundedBitmap(AppUtils.decodeBitmapForView(contact.photo, iconView));
    				}
            		iconView.setImageBitmap(contact.photoBitmap);
            		// INVISIBLE hides the initial over the photo but keeps its space in the
            		// layout.
            		nameText.setVisibility(View.INVISIBLE);
    			} else {
        			iconView.setImageDrawable(placeholderIcon);
            		nameText.setText(SmsAppUtils.getContactInitial(contact));
            		nameText.setVisibility(View.VISIBLE);
    			}
        		numberText.setText(contact.name);
        		snippetText.setText(contact.number);
    		}

    		nameText.setTextColor(textColor);

    		convoHolder.rootView.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view){
    				AppUtils.runSafely(new Action(){
    					@Override
    					public void run(){
    						Intent intent = new Intent(activity, ConversationActivity.class);
    						// A contact without an id is stored first so it gets one
    						if(contact.id == null){
                        		CallLogRepository.getInstance().insert(contact);
                        	} 
        					// Unboxing here needs contact.id to be set, which the insert above
        					// provides for a new contact.
        					long id = contact.id;
        					// Extras carry the id and two true flags, plus the search query and
        					// highlighted ids only when present.
        					intent.putExtra(StringDecoder.decode(-108499729049593L), id);
        					intent.putExtra(StringDecoder.decode(-108521203886073L), true);
        					intent.putExtra(StringDecoder.decode(-108538383755257L), true);
        					if(searchQuery != null){
        						intent.putExtra(StringDecoder.decode(-108564153559033L), searchQuery);
        					}
        					if(highlightedIds != null){
        						intent.putExtra(StringDecoder.decode(-108675822708729L), highlightedIds);
        					}
        					// The result comes back to this activity under request code 5435346.
        					activity.startActivityForResult(intent, 5435346);
        				}
    				});
    			}
    		});
    	}
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int rawViewType) {
    	// Null items use the base adapter's holder and contacts use the conversation row. Other
    	// types get a generic holder with placeholder texts.
    	if (rawViewType == 345801289) {
    		return (BaseItemHolder) super.onCreateViewHolder(parent, rawViewType);
    	} else if (rawViewType == 3466778) {
			View view = inflater.inflate(ResourceIdsType8.conversation_row, parent, false);
    		return new ConversationViewHolder(view);
    	}
		View view = inflater.inflate(itemLayoutRes, parent, false);
		BaseItemHolder holder = new BaseItemHolder(view);
		SmsAppUtils.setPlaceholderTexts(holder);
		return holder;
    }

	/**
	 * Holds the row's views, looked up once at inflation.
	 */
	static class ConversationViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		ImageView photoView;
	    TextView labelText;
	    TextView subtitleText;
		TextView snippetText;

		public ConversationViewHolder(View itemView) {
    		super(itemView);
    		this.rootView = itemView;
    		photoView = itemView.findViewById(ResourceIdsType6.conversation_photo);
    		labelText = itemView.findViewById(ResourceIdsType6.conversation_label);
    		subtitleText = itemView.findViewById(ResourceIdsType6.conversation_subtitle);
    		snippetText = itemView.findViewById(ResourceIdsType6.conversation_snippet);
    	}
    }
}
