/*
 * Lists call log entries with checkboxes so the user can pick numbers for the block list or the
 * allow list, depending on the ContactSource mode given. Explicit checkbox choices live in
 * selectionMap as entry-to-Boolean pairs, and getSelectedContacts returns the entries whose value
 * is true. Binding preselects and disables rows using the blocked and allowed number maps of
 * CallState. It also loads entries on demand: synchronously for an unloaded row, and in background
 * batches of 18 once binding nears the end of the loaded range.
 */
package adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeMode;
import theme.CallType;
import theme.ContactSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import model.CallLogEntry;
import strings.StringDecoder;

public class ContactSelectionAdapter extends SelectableAdapter {
	ContactSource mode;
	private Drawable incomingIcon, outgoingIcon, missedIcon, voicemailIcon;
	/**
	 * Set around programmatic setChecked calls so the listener left from a previous bind does not
	 * write that state into selectionMap.
	 */
	boolean suppressListener;
	private Map selectionMap;
	private Date todayStart, yesterdayStart;
	private DateFormat dateFormat, timeFormat;
	/**
	 * -1 marks the row text colors as not yet read from the layout; the first bind fills them.
	 */
	int defaultTextColor = -1, secondaryTextColor = -1, tertiaryTextColor = -1, disabledColor = -1;

	public ContactSelectionAdapter(Collection collection, ContactSource mode, Context context) {
		super(collection, ResourceIdsType8.contact_selection_row, context);
		
		initialize(mode, context);
	}

	private void initialize(ContactSource mode, Context context) {
		this.mode = mode;
		// Gray applied to the name, number, date and type icon of rows that cannot be selected.
		disabledColor = context.getResources().getColor(ColorRes.disabled_text);

		selectionMap = new HashMap();
		// The 12- or 24-hour device setting picks the pattern pair.
		if (AppUtils.is24HourClock()) {
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-103783854958585L));
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-103856869402617L));
		} else {
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-103882639206393L));
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-103964243585017L));
		}

		// Midnight today and yesterday, fixed at construction, bound the relative times that
		// setRelativeTime shows.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar. HOUR_OF_DAY, 0);
		calendar.set(Calendar. MINUTE, 0);
		calendar.set(Calendar. SECOND, 0);
		calendar.set(Calendar. MILLISECOND, 0);
		todayStart = calendar.getTime();
		calendar.add(Calendar. DAY_OF_YEAR, -1);
		yesterdayStart = calendar.getTime();

		incomingIcon = context.getResources().getDrawable(DrawableRes.ic_call_incoming);
    	outgoingIcon = context.getResources().getDrawable(DrawableRes.ic_call_outgoing);
    	missedIcon = context.getResources().getDrawable(DrawableRes.ic_call_missed);
    	voicemailIcon = context.getResources().getDrawable(DrawableRes.ic_call_voicemail);
    	
    	// Voicemail gets a theme-dependent tint. For themes other than LIGHT and WHITE it stays
    	// -1, opaque white as an ARGB int.
    	Integer voicemailIconColor = -1;
    	if (theme.equals(ThemeMode.LIGHT)) {
    		voicemailIconColor = ContextCompat.getColor(context, ColorRes.contact_icon_light);
    	} else if (theme.equals(ThemeMode.WHITE)) {
    		voicemailIconColor = ContextCompat.getColor(context, ColorRes.contact_icon_white);
    	}
    	
    	incomingIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.incoming_call), PorterDuff.Mode. SRC_ATOP);
		outgoingIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.outgoing_call), PorterDuff.Mode. SRC_ATOP);
		missedIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.missed_call), PorterDuff.Mode. SRC_ATOP);
		voicemailIcon.setColorFilter(voicemailIconColor, PorterDuff.Mode. SRC_ATOP);
	}

	/**
	 * Only entries the user toggled are in the map. Rows preselected from a list without a user
	 * change are not returned, and entries unchecked later stay mapped to false and are skipped.
	 */
	public Collection getSelectedContacts() {
		Collection contacts = new ArrayList();
		Iterator i = selectionMap.keySet().iterator();
		while (i.hasNext()) {
			CallLogEntry entry = (CallLogEntry) i.next();
			if ((Boolean) selectionMap.get(entry)) {
				contacts.add(entry);
			}
		}
		return contacts;
	}

    @Override
    public int getItemViewType(int position) {
		// Null items use the base adapter's holder; anything else is a selection row.
		if (items.get(position) == null) {
			return 345801289;
		}
		if (items.get(position) instanceof CallLogEntry) {
			return 4547768;
		}
		return 4547768;
	}

    /**
     * Index of the last row a load was requested for. It is -1 before any bind, so the first
     * loaded row starts a batch.
     */
    private int lastLoadedPosition = -1;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    	super.onBindViewHolder(holder, position);

    	if (getItemViewType(position) == 4547768) {
    		// Load rows not yet loaded, and the next ones in the background near the end of the loaded range
    		if (!((CallLogEntry) items.get(position)).loaded) {
    			// The range then counts as loaded up to 8 rows past this row. Binding unloaded row
    			// 20 sets the mark to 28, so the next batch is queued when a row above 22 is
    			// bound, covering rows 29 through 46.
    			SmsAppUtils.prefetchRows(position, items);
    			lastLoadedPosition = position + 8;
    		} else if (position > lastLoadedPosition - 6) {
    			// The counter is only read and advanced on this thread, so one batch is queued per range.
    			final int start = lastLoadedPosition + 1;
    			lastLoadedPosition = start + 18 - 1;
    			Runnable runnable = new Runnable() {
    				@Override
            		public void run() {
    					SmsAppUtils.prefetchRecords(start, items, 18);
    				}
    			};
    			SmsAppUtils.getExecutor().execute(runnable);
    		}
    		final CallLogEntry entry = (CallLogEntry) items.get(position);
    		ContactSelectionViewHolder selectionHolder = (ContactSelectionViewHolder) holder;
    		CheckBox checkBox = selectionHolder.checkBox;
    		TextView nameText = selectionHolder.nameText;
    		TextView numberText = selectionHolder.numberText;
    		ImageView typeIcon = selectionHolder.typeIcon;
    		TextView dateText = selectionHolder.dateText;

    		// An explicit user choice wins. Otherwise the block list preselects numbers on the
    		// block list, and the allow list those on the whitelist, keyed by normalized number.
    		boolean selected = selectionMap.get(entry) != null ? (Boolean) selectionMap.get(entry) : 
				(mode.equals(ContactSource.BLACKLIST) && CallState.getBlockedNumbers().containsKey(entry.normalizedNumber)) ||
				(mode.equals(ContactSource.WHITELIST) && CallState.getAllowedNumbers().containsKey(entry.normalizedNumber));
    		suppressListener = true;
    		checkBox.setChecked(selected);
    		suppressListener = false;

    		// Read once from the layout's default colors so that rows disabled earlier can be
    		// returned to them when recycled.
    		if (secondaryTextColor == -1) {
    			defaultTextColor = nameText.getTextColors().getDefaultColor();
    			secondaryTextColor = numberText.getTextColors().getDefaultColor();
    			tertiaryTextColor = dateText.getTextColors().getDefaultColor();
    		}

    		// A null number, or one equal to the decoded constant, is shown as unknown, with the
    		// decoded label in the name field.
    		if (entry.number == null || entry.number.equals(StringDecoder.decode(-103990013388793L))) {
    			nameText.setText(StringDecoder.decode(-104002898290681L));
        		numberText.setText(StringRes.unknown_number);
    		} else {
    			// Entries without a matched contact show the decoded label instead of a name.
    			if (entry.contact != null) {
        			nameText.setText(entry.contact.name);
    			} else {
    				nameText.setText(StringDecoder.decode(-104007193257977L));
    			}
        		numberText.setText(entry.number);
    		}

			if (CallType.INCOMING.value().equals(entry.type)) {
    			typeIcon.setImageDrawable(incomingIcon);
    		} else if (CallType.OUTGOING.value().equals(entry.type)) {
        		typeIcon.setImageDrawable(outgoingIcon);
    		} else if (CallType.MISSED.value().equals(entry.type)) {
    			typeIcon.setImageDrawable(missedIcon);
    		} else if (CallType.VOICEMAIL.value().equals(entry.type)) {
    			typeIcon.setImageDrawable(voicemailIcon);
    		} else {
    			typeIcon.setImageDrawable(null);
    		}
			SmsAppUtils.setRelativeTime(entry.timestamp, todayStart, yesterdayStart, dateText, dateFormat, timeFormat);

    		// Enabled colors and state are reapplied on every bind, because a recycled view may
    		// still carry the disabled look.
    		nameText.setTextColor(defaultTextColor);
        	numberText.setTextColor(secondaryTextColor);
    		dateText.setTextColor(tertiaryTextColor);
    		checkBox.setEnabled(true);
    		selectionHolder.rootView.setEnabled(true);

    		// Numbers already on a list, or without a number, cannot be selected
    		if (CallState.getBlockedNumbers().containsKey(entry.normalizedNumber) || 
    				CallState.getAllowedNumbers().containsKey(entry.normalizedNumber) || 
    				(entry.number == null || entry.number.equals(StringDecoder.decode(-104011488225273L)))) {
				nameText.setTextColor(disabledColor);
        		numberText.setTextColor(disabledColor);
    			dateText.setTextColor(disabledColor);
        		// A fresh mutated copy of the icon is tinted, so the shared call-type drawable
        		// keeps its color for other rows.
        		if (typeIcon.getDrawable() != null) {
        			Drawable mutatedDrawable = typeIcon.getDrawable().getConstantState().newDrawable().mutate();
        			mutatedDrawable.setColorFilter(disabledColor, PorterDuff.Mode. SRC_ATOP);
        			typeIcon.setImageDrawable(mutatedDrawable);
        		}
        		checkBox.setEnabled(false);
        		selectionHolder.rootView.setEnabled(false);
    		}

    		// The listener is replaced on each bind so it records choices for this row's current
    		// entry.
    		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
	    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(!suppressListener) {
							selectionMap.put(entry, isChecked);
						}
					}
				});
    		
    		// A tap anywhere on the row flips the checkbox, which in turn records the new state
    		// through the listener.
    		selectionHolder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
	    			public void onClick(View v) {
						checkBox.setChecked(!checkBox.isChecked());
					}
				});
    	}
	}

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int rawViewType) {
    	// The header type comes from the base adapter and the row type is inflated from the
    	// selection row layout. Other types get a generic holder with placeholder texts.
    	if (rawViewType == 345801289) {
    		return (BaseItemHolder) super.onCreateViewHolder(parent, rawViewType);
    	} else if (rawViewType == 4547768) {
			View view = inflater.inflate(ResourceIdsType8.contact_selection_row, parent, false);
    		return new ContactSelectionViewHolder(view);
    	}
		View view = inflater.inflate(itemLayoutRes, parent, false);
		BaseItemHolder holder = new BaseItemHolder(view);
		SmsAppUtils.setPlaceholderTexts(holder);
		return holder;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class ContactSelectionViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		CheckBox checkBox;
    	TextView nameText, numberText, dateText;
		ImageView typeIcon;

		public ContactSelectionViewHolder(View itemView) {
    		super(itemView);
    		this.rootView = itemView;
    		checkBox = itemView.findViewById(ResourceIdsType6.select_checkbox);
    		nameText = itemView.findViewById(ResourceIdsType6.contact_name);
    		numberText = itemView.findViewById(ResourceIdsType6.contact_number);
    		typeIcon = itemView.findViewById(ResourceIdsType6.call_type_icon);
    		dateText = itemView.findViewById(ResourceIdsType6.call_time);
    	}
    }
}
