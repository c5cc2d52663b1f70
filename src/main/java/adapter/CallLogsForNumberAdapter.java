/*
 * Shows the call history of one phone number as a RecyclerView list. Each CallLogEntry row gets a
 * tinted call-type icon, a date relative to today, an optional SIM icon and a formatted duration,
 * while null items fall back to the base adapter's holder. The constructor prepares what binding
 * needs once: the midnight boundaries, the 12- or 24-hour formats, the tinted icons and a map from
 * phone account id to SIM icon. Selection keeps entry-to-row-view pairs in selectedItems and
 * reports the count and the matching actions to the owning activity. It ends when the last entry
 * is deselected.
 */
package adapter;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeMode;
import theme.AdSlot;
import theme.CallType;
import theme.ContactSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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

import org.renvotra.antinuisance.activity.CallLogsForPhoneNumberActivity;

public class CallLogsForNumberAdapter extends SelectableAdapter {
	/**
	 * Keys are the selected CallLogEntry objects and values the row View last bound to each, so
	 * exitSelectionMode can restore the backgrounds of rows still on screen.
	 */
	private Map selectedItems = new HashMap();
	/**
	 * Color read from the first bound row. resetBackground unboxes it, so it must be set before
	 * that method runs, which the first onBindViewHolder ensures.
	 */
	Integer selectedColor;

	Drawable incomingIcon, outgoingIcon, missedIcon, voicemailIcon, blockedIcon;
	/**
	 * Maps a PhoneAccountHandle id to its SIM icon. It stays empty when the permission check in
	 * the constructor fails.
	 */
	Map phoneAccountIcons;

	/**
	 * Midnight of today and of yesterday, computed once at construction, so an adapter kept across
	 * midnight still compares against the old day.
	 */
	Date todayStart, yesterdayStart;
	DateFormat dateTimeFormat, timeFormat;

	CallLogsForPhoneNumberActivity activity;
	private int normalColor;
	private boolean selectionMode;
	List<PhoneAccountHandle> phoneAccounts;

	public CallLogsForNumberAdapter(Collection collection, CallLogsForPhoneNumberActivity activity) {
		super(collection, ResourceIdsType8.call_log_row, -1, false, AdSlot.STANDARD, activity);

		this.activity = activity;

		// Clearing every field below the day moves the calendar to local midnight, so 14:35:12.250
		// becomes 00:00:00.000 of the same day. Stepping back one DAY_OF_YEAR then gives the start
		// of yesterday.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		todayStart = calendar.getTime();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		yesterdayStart = calendar.getTime();

		// The device's 12- or 24-hour preference picks which pair of patterns both formats use.
		if (AppUtils.is24HourClock()) {
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-110565608318969L));
		    dateTimeFormat = new SimpleDateFormat(StringDecoder.decode(-110651507664889L));
		} else {
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-110677277468665L));
		    dateTimeFormat = new SimpleDateFormat(StringDecoder.decode(-110771766749177L));
		}

		normalColor = SmsAppUtils.getTextColor(settings);

		incomingIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_incoming);
		outgoingIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_outgoing);
		missedIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_missed);
		voicemailIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_voicemail);
		blockedIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_blocked);
		Drawable iconSim1 = ContextCompat.getDrawable(context, DrawableRes.ic_sim_1);
		Drawable iconSim2 = ContextCompat.getDrawable(context, DrawableRes.ic_sim_2);
		Drawable iconSim3 = ContextCompat.getDrawable(context, DrawableRes.ic_sim_3);

		// Voicemail, blocked and SIM icons share one tint: the accent color when set, else a theme
		// color for LIGHT or WHITE, else -1, which as an ARGB int is opaque white.
		Integer
				iconColor;
		if (accentColor != null) {
			iconColor = accentColor;
		} else if (theme.equals(ThemeMode.LIGHT)) {
			iconColor = ContextCompat.getColor(context, ColorRes.call_icon_light);
		} else if (theme.equals(ThemeMode.WHITE)) {
    		iconColor = ContextCompat.getColor(context, ColorRes.call_icon_white);
		} else {
			iconColor = -1;
		}

		// Drawables loaded from resources share state, so each one is mutated before tinting;
		// otherwise the color filter would also recolor the same icon where it is used elsewhere.
		incomingIcon.mutate();
		outgoingIcon.mutate();
		missedIcon.mutate();
		voicemailIcon.mutate();
		blockedIcon.mutate();
		iconSim1.mutate();
		iconSim2.mutate();
		iconSim3.mutate();
		// Incoming, outgoing and missed icons keep fixed colors of their own, whatever the theme
		// or accent.
		incomingIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.incoming_call), PorterDuff.Mode.SRC_ATOP);
		outgoingIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.outgoing_call), PorterDuff.Mode.SRC_ATOP);
		missedIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.missed_call), PorterDuff.Mode.SRC_ATOP);
		voicemailIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		blockedIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		iconSim1.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		iconSim2.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		iconSim3.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

		// The first three call-capable accounts get a SIM icon by their position
		phoneAccountIcons = new HashMap();
		// Without the permission the map stays empty and phoneAccounts stays null, which later
		// hides SIM icons and drops the SELECT_SIM action.
		if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(-110806126487545L)) == PackageManager.PERMISSION_GRANTED) {
			TelecomManager tm = (TelecomManager) context.getSystemService(StringDecoder.decode(-110960745310201L));
			phoneAccounts = tm.getCallCapablePhoneAccounts();
			if (phoneAccounts != null) {
				for (PhoneAccountHandle phoneAccount : phoneAccounts) {
					Drawable icon = null;
					// Any account past the third is stored with a null icon, so rows from it show
					// no SIM picture.
					int index = phoneAccounts.indexOf(phoneAccount);
					if(index == 0) {
						icon = iconSim1;
					} else if(index == 1) {
						icon = iconSim2;
					} else if(index == 2) {
						icon = iconSim3;
					}
					phoneAccountIcons.put(phoneAccount.getId(), icon);
				}
			}
		}
	}

	/**
	 * Notifies the activity through onCallEnded, then marks the adapter as selecting.
	 */
	private void enterSelectionMode() {
		activity.onCallEnded();
		selectionMode = true;
	}

	/**
	 * Recolors only the background's StateListDrawable child at index 3. The row background must
	 * be a StateListDrawable whose child there is a GradientDrawable, or the casts throw.
	 */
	private void tintBackground(View view, int color) {
		StateListDrawable sld = (StateListDrawable) view.getBackground();
		GradientDrawable gd = (GradientDrawable) AppUtils.getStateChild(sld, 3);
		gd.mutate();
		gd.setColor(color);
	}

	/**
	 * Used when an entry becomes selected: paints state child 3 with normalColor from the
	 * settings.
	 */
	private void setDefaultBackground(View view) {
		tintBackground(view, normalColor);
	}

	/**
	 * Children 0 and 1 take normalColor and child 3 takes selectedColor. Each child is mutated
	 * first so rows sharing the drawable do not change together.
	 */
	private void resetBackground(View view) {
		StateListDrawable sld = (StateListDrawable) view.getBackground();
    	GradientDrawable normal = (GradientDrawable) AppUtils.getStateChild(sld, 0);
    	normal.mutate();
    	GradientDrawable pressed = (GradientDrawable) AppUtils.getStateChild(sld, 1);
    	pressed.mutate();
    	GradientDrawable selected = (GradientDrawable) AppUtils.getStateChild(sld, 3);
    	selected.mutate();
		normal.setColor(normalColor);
		pressed.setColor(normalColor);
		selected.setColor(selectedColor);
	}

	/**
	 * On removal, the background and actions are updated before exitSelectionMode clears the map.
	 * The count then reported to the activity is 0 in that case.
	 */
	private void toggleSelection(View view, CallLogEntry entry) {
		if (!selectionMode) {
			enterSelectionMode();
		}

		if (selectedItems.containsKey(entry)) {
			selectedItems.remove(entry);
			resetBackground(view);
			updateActions();
			if (selectedItems.isEmpty()) {
				exitSelectionMode();
			}
		} else {
			selectedItems.put(entry, view);
			setDefaultBackground(view);
			updateActions();
		}

		activity.onItemSelected(selectedItems.size());
	}

	/**
	 * DELETE is offered for any selection, while the call, message, block or unblock and SIM
	 * choices need exactly one entry. For example, two selected rows yield only DELETE.
	 */
	private void updateActions() {
		Collection actions = new ArrayList();
		actions.add(ContactSource.DELETE);
		if (selectedItems.size() == 1) {
			actions.add(ContactSource.CALL);
			actions.add(ContactSource.SEND_MESSAGE);
			// With exactly one entry, the iterator's first key is that entry.
			CallLogEntry e = (CallLogEntry) selectedItems.keySet().iterator().next();
			// Blocked numbers are keyed in E.164 form, so the raw number is converted before the
			// lookup that chooses BLOCK or UNBLOCK.
			if (!CallState.getBlockedNumbers().containsKey(AppUtils.toE164PhoneNumber(e.number))) {
				actions.add(ContactSource.BLOCK);
			} else {
				actions.add(ContactSource.UNBLOCK);
			}
			// A SIM choice is offered only when more than one call-capable account exists.
			if (phoneAccounts != null && phoneAccounts.size() > 1) {
				actions.add(ContactSource.SELECT_SIM);
			}
		}

		activity.onCallLogsLoaded(actions);
	}

	/**
	 * Resets each remembered row view before clearing the map, then tells the activity the log
	 * changed. selectionMode is cleared last.
	 */
	public void exitSelectionMode() {
		for (CallLogEntry e : (Set<CallLogEntry>) selectedItems.keySet()) {
			resetBackground((View) selectedItems.get(e));
		}
		selectedItems.clear();

		activity.onCallLogChanged();
		selectionMode = false;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

    @Override
    public int getItemViewType(int position) {
    	// Null items are rendered with the base adapter's holder type; any other item gets the
    	// call-log row type.
    	if (items.get(position) == null) {
			return 345801289;
    	} else if (items.get(position) instanceof CallLogEntry) {
    		return 555333;
    	}
		return 555333;
	}

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    	super.onBindViewHolder(holder, position);

    	if (getItemViewType(position) == 555333) {
    		CallLogViewHolder viewHolder = (CallLogViewHolder) holder;
    		// Captured once from the first bound row, before any resetBackground call needs it.
    		if (selectedColor == null) {
    			selectedColor = getStateColor(viewHolder.rootView);
    		}
    		final CallLogEntry entry = (CallLogEntry) items.get(position);
			ImageView callType = viewHolder.typeIcon;
	    	TextView date = viewHolder.dateText;
			ImageView phone = viewHolder.simIcon;
			TextView duration = viewHolder.durationText;

	    	// entry.type is compared with each CallType value. An unknown type clears the icon so
	    	// a recycled row does not keep an old one.
	    	if (CallType.INCOMING.value().equals(entry.type)) {
	    		callType.setImageDrawable(incomingIcon);
	    	} else if (CallType.OUTGOING.value().equals(entry.type)) {
	    		callType.setImageDrawable(outgoingIcon);
			} else if (CallType.MISSED.value().equals(entry.type)) {
	    		callType.setImageDrawable(missedIcon);
			} else if (CallType.VOICEMAIL.value().equals(entry.type)) {
	    		callType.setImageDrawable(voicemailIcon);
			} else if (CallType.BLOCKED.value().equals(entry.type)) {
	    		callType.setImageDrawable(blockedIcon);
	    	} else {
	    		callType.setImageDrawable(null);
	    	}

			// Only entries after today's midnight get the relative forms: one less than 60000 ms
			// old shows just_now, as a call 45 s ago would, and older ones today combine the today
			// label with dateTimeFormat. Entries after yesterday's midnight use timeFormat, and
			// all earlier ones dateTimeFormat. after() is strict, so a call at exactly midnight
			// falls to the next branch.
			Date now = new Date();
	    	long interval = (now.getTime() - entry.date.getTime());
			if (entry.date.after(todayStart)) {
	    		if (interval < 60000) {
	    			date.setText(StringRes.just_now);
	    		} else {
	    			date.setText(String.format(StringDecoder.decode(-110995105048569L), context.getString(StringRes.today), dateTimeFormat.format(entry.date)));
	    		}
			} else if (entry.date.after(yesterdayStart)) {
				date.setText(timeFormat.format(entry.date));
			} else {
				date.setText(dateTimeFormat.format(entry.date));
			}

			// SIM icons are shown only when more than one account is mapped. With one account or
			// none, the icon view is removed from the layout.
			if (phoneAccountIcons.size() > 1) {
				phone.setImageDrawable((Drawable) phoneAccountIcons.get(entry.phoneAccountId));
			} else {
    			phone.setVisibility(View.GONE);
			}
			// Milliseconds are split into whole hours, minutes and seconds. 3725000 ms gives 1 h,
			// 2 min, 5 s and uses the pattern with hours, while 125000 ms gives 0 h, 2 min, 5 s
			// and uses the minutes-and-seconds pattern.
			int hours = (int) entry.duration / 1000 / 60 / 60;
			int minutes = (int) (entry.duration - hours * 1000 * 60 * 60) / 1000 / 60;
			int seconds = (int) (entry.duration - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;
			if (hours > 0) {
				duration.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-111020874852345L), hours, minutes, seconds));
			} else {
				duration.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-111085299361785L), minutes, seconds));
    		}

	    	// Missed and voicemail entries keep the duration's space but hide it. VISIBLE is set
	    	// otherwise because the row may be recycled from one of those.
	    	if (CallType.MISSED.value().equals(entry.type) || CallType.VOICEMAIL.value().equals(entry.type)) {
	    		duration.setVisibility(View.INVISIBLE);
	    	} else {
	    		duration.setVisibility(View.VISIBLE);
	    	}

			if (accentColor != null) {
				date.setTextColor(accentColor);
				duration.setTextColor(accentColor);
			}
			// Inside selection mode a tap toggles this entry; outside it the tap asks the activity
			// to dial.
			viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	    			if (selectionMode) {
	    				toggleSelection(viewHolder.rootView, entry);
	    				return;
	    			}
					activity.dialNumber();
				}
			});

			// Returning true consumes the long press, so no further long-click handling runs.
			viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
	    			return true;
				}
			});

			// A recycled row keeps the selection highlight of its entry
			if (selectedItems.containsKey(entry)) {
				selectedItems.put(entry, viewHolder.rootView);
				setDefaultBackground(viewHolder.rootView);
			} else {
				resetBackground(viewHolder.rootView);
			}
    	}

    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int rawViewType) {
    	// For the base header type, title gravity follows the layout direction. With an accent
    	// color, the empty text gets a paler tint: saturation is scaled by 0.618, so 0.8 becomes
    	// about 0.494, while hue and value stay unchanged.
    	if (rawViewType == 345801289) {
    		BaseItemHolder holder = (BaseItemHolder) super.onCreateViewHolder(parent, rawViewType);

            if (AppUtils.isRtlLayout()) {
				holder.titleText.setGravity(Gravity.RIGHT);
            } else {
				holder.titleText.setGravity(Gravity.LEFT);
			}

			if (accentColor != null) {
				TextView regularTitle = holder.titleText;
	    		TextView regularSubtitle = holder.subtitleText;
	    		TextView regularEmpty = holder.emptyText;
				regularTitle.setTextColor(accentColor);
				regularSubtitle.setTextColor(accentColor);
				float[] hsv = AppUtils.colorToHsv(accentColor);
				hsv[1] *= 0.618f;
		    	regularEmpty.setTextColor(Color.HSVToColor(hsv));
			}
			return holder;
    	} else if (rawViewType == 555333) {
			View view = inflater.inflate(ResourceIdsType8.call_log_row, parent, false);
    		return new CallLogViewHolder(view);
    	}
		// Any other view type gets a generic holder with placeholder texts.
		BaseItemHolder holder = createHolder(parent);
		SmsAppUtils.setPlaceholderTexts(holder);
		return holder;
    }

    /**
     * Caches the row's views once at inflation so binding avoids repeated findViewById lookups.
     */
    static class CallLogViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView typeIcon;
		public TextView dateText;
		public ImageView simIcon;
		public TextView durationText;

		public CallLogViewHolder(View itemView) {
    		super(itemView);

    		this.rootView = itemView;
			typeIcon = itemView.findViewById(ResourceIdsType6.call_type_icon);
    		dateText = itemView.findViewById(ResourceIdsType6.call_date);
    		simIcon = itemView.findViewById(ResourceIdsType6.sim_icon);
    		durationText = itemView.findViewById(ResourceIdsType6.call_duration);
    	}
    }
}
