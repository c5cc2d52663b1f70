/*
 * Feeds a RecyclerView whose items are call log entries, contacts or null slots, each mapped to
 * its own view type. The constructor prepares what every row reuses: tinted call-type, SIM and
 * phone-type icons, a themed default avatar, a pair of date formats picked by the 24-hour setting,
 * midnight boundaries for today and yesterday, and a map from SIM account to icon. Binding fills a
 * row from its item, loads not-yet-loaded records in batches ahead of the scroll position tracked
 * by prefetchIndex, and caches decoded photos and group counts on the items. Row clicks reach the
 * DialActivity through ContactClickListener (placeCall) or RecordClickListener (lookupAndCall).
 */
package adapter;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.db.CacheQuery;
import app.db.CallLogRepository;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.CallLogEntry;
import model.Contact;

import org.renvotra.antinuisance.activity.DialActivity;

import query.CallLogFilter;

import theme.AdSlot;
import theme.CallType;
import theme.ColorScheme;
import theme.PhoneType;
import theme.ThemeMode;

public class DialerListAdapter extends SelectableAdapter {
    /**
     * Tinted with the scheme's theme color; shown for null slots and for rows without a photo.
     */
    Drawable defaultAvatar;
    Map contactMap = new HashMap();
    private int textColor;
    private Drawable outgoingIcon;
    private Drawable incomingIcon;
    private Drawable missedIcon;
    private Drawable rejectedIcon;
    private DateFormat todayFormat;
    private DateFormat olderFormat;
    /**
     * Local midnight at construction; together with yesterdayStart it gives setRelativeTime its
     * day boundaries, and neither is updated later.
     */
    private Date todayStart;
    private Date yesterdayStart;
    /**
     * Phone account handle id to SIM drawable; filled only when the permission check passes.
     */
    Map accountIcons;
    /**
     * PhoneType value to its icon, tinted with the final SIM icon color.
     */
    Map typeIcons;
    DialActivity activity;
    int backgroundColor;
    ThemeMode themeMode = CallState.getThemeMode();
    ColorScheme colorScheme = CallState.getDefaultScheme();
    /**
     * Selected-state row color, read lazily from the first bound row's background; null until a
     * call or contact row is bound.
     */
    Integer selectedColor;
    /**
     * Last position already covered by a load request, -1 before any. Call and contact rows share
     * it, so a load for one kind moves the window for the other.
     */
    private int prefetchIndex = -1;
    /**
     * When non-null, replaces the theme-based icon tints and colors row text.
     */
    private Integer tintOverride = SmsAppUtils.getAccentColorId();
    List phoneAccounts;

    /**
     * Caches the child views of a call or contact row so binding does not repeat findViewById.
     */
    static class CallViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView initialsView;
        public TextView titleView;
        public TextView durationView;
        public TextView dateView;
        public ImageView typeIconView;
        public ImageView simIconView;
        public View itemView;

        public CallViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(ResourceIdsType6.avatar);
            initialsView = (TextView) itemView.findViewById(ResourceIdsType6.avatarLetter);
            titleView = (TextView) itemView.findViewById(ResourceIdsType6.name);
            simIconView = (ImageView) itemView.findViewById(ResourceIdsType6.simIcon);
            durationView = (TextView) itemView.findViewById(ResourceIdsType6.duration);
            typeIconView = (ImageView) itemView.findViewById(ResourceIdsType6.callTypeIcon);
            dateView = (TextView) itemView.findViewById(ResourceIdsType6.date);
        }
    }

    /**
     * super receives the call log row layout, the ad layout and the CALL_LOG ad slot. Icons,
     * tints, formats and day boundaries are computed once here and kept for the adapter's
     * lifetime.
     */
    public DialerListAdapter(Collection items, boolean isGrouped, DialActivity activity) {
        super(items, ResourceIdsType8.callLogItem, ResourceIdsType8.adItem, isGrouped, AdSlot.CALL_LOG, activity);
        this.activity = activity;
        this.backgroundColor = SmsAppUtils.getTextColor(colorScheme);
        defaultAvatar = context.getResources().getDrawable(DrawableRes.contactAvatar);
        int colorPrimary = SmsAppUtils.getThemeColor(colorScheme);
        // SRC_ATOP recolors the avatar's opaque pixels while keeping its shape.
        defaultAvatar.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
        textColor = SmsAppUtils.tintForTheme(colorPrimary);
        outgoingIcon = context.getResources().getDrawable(DrawableRes.callOutgoing);
        incomingIcon = context.getResources().getDrawable(DrawableRes.callIncoming);
        missedIcon = context.getResources().getDrawable(DrawableRes.callMissed);
        rejectedIcon = context.getResources().getDrawable(DrawableRes.callRejected);
        Drawable drawable1 = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.sim1);
        Drawable drawable2 = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.sim2);
        Drawable drawable3 = androidx.core.content.ContextCompat.getDrawable(context, DrawableRes.sim3);
        // Call-type icon tint: the override wins, then the dark or light theme color; any other
        // mode falls back to -1, which as an ARGB int is opaque white.
        int color;
        if (tintOverride != null)
            color = tintOverride;
        else if (themeMode.equals(ThemeMode.DARK))
            color = androidx.core.content.ContextCompat.getColor(context, ColorRes.callIconDark);
        else if (themeMode.equals(ThemeMode.LIGHT))
            color = androidx.core.content.ContextCompat.getColor(context, ColorRes.callIconLight);
        else
            color = -1;
         outgoingIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         incomingIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         missedIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         rejectedIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         // SIM color checks the theme first and lets the override win afterwards; color is reused,
         // so this value also tints the phone-type icons below.
         color = ThemeMode.DARK.equals(themeMode) ? androidx.core.content.ContextCompat.getColor(context, ColorRes.simIconDark)
                : ThemeMode.LIGHT.equals(themeMode) ? androidx.core.content.ContextCompat.getColor(context, ColorRes.simIconLight) : -1;
         if (tintOverride != null)
            color = tintOverride;
         drawable1.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         drawable2.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         drawable3.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
         // The 24-hour setting picks which pair of patterns is built; both are handed to
         // setRelativeTime when binding.
         if (AppUtils.is24HourClock()) {
            todayFormat = new SimpleDateFormat(strings.StringDecoder.decode(-109758154467321L));
             olderFormat = new SimpleDateFormat(strings.StringDecoder.decode(-109831168911353L));
        } else {
            todayFormat = new SimpleDateFormat(strings.StringDecoder.decode(-109856938715129L));
             olderFormat = new SimpleDateFormat(strings.StringDecoder.decode(-109938543093753L));
        }
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this truncates now
        // to local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
         todayStart = calendar.getTime();
        // Field 6 is DAY_OF_YEAR; Calendar rolls month and year, so midnight on 1 January becomes
        // midnight on 31 December.
        calendar.add(6, -1);
         yesterdayStart = calendar.getTime();
         accountIcons = new HashMap();
        // Without this permission accountIcons stays empty, so every call row hides its SIM icon.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, strings.StringDecoder.decode(-109972902832121L)) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager manager = (TelecomManager) context.getSystemService(strings.StringDecoder.decode(-110127521654777L));
             phoneAccounts = manager.getCallCapablePhoneAccounts();
            if (phoneAccounts != null) {
                for (Iterator it = phoneAccounts.iterator(); it.hasNext(); ) {
                    PhoneAccountHandle handle = (PhoneAccountHandle) it.next();
                    // List position picks the icon: 0, 1 and 2 get the three SIM drawables, any
                    // later account maps to null, which clears the icon when bound.
                    int index = phoneAccounts.indexOf(handle);
                    Drawable drawable;
                     drawable = index == 0 ? drawable1 : index == 1 ? drawable2 : (index == 2 ? drawable3 : null);
                     accountIcons.put(handle.getId(), drawable);
                }
            }
        }
         typeIcons = new HashMap();
        PhoneType[] types = PhoneType.values();
        // Every phone type's icon gets the SIM color, override included.
        for (PhoneType type : types) {
            Drawable drawable4 = androidx.core.content.ContextCompat.getDrawable(context, type.getIconRes());
            drawable4.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            typeIcons.put(type.value(), drawable4);
        }
    }

    /**
     * Children 0 and 1 of the row's state list take backgroundColor, child 3 takes selectedColor.
     * The background must be a StateListDrawable whose children at those indices are
     * GradientDrawables, or the casts throw; selectedColor must already be set.
     */
    private void applyBackgroundTint(View itemView) {
        StateListDrawable drawable = (StateListDrawable) itemView.getBackground();
        GradientDrawable normalDrawable = (GradientDrawable) AppUtils.getStateChild(drawable, 0);
        // mutate gives this view its own drawable state, so setColor does not recolor other rows
        // sharing the background resource.
        normalDrawable.mutate();
        GradientDrawable pressedDrawable = (GradientDrawable) AppUtils.getStateChild(drawable, 1);
        pressedDrawable.mutate();
        GradientDrawable selectedDrawable = (GradientDrawable) AppUtils.getStateChild(drawable, 3);
        selectedDrawable.mutate();
         normalDrawable.setColor(backgroundColor);
         pressedDrawable.setColor(backgroundColor);
         selectedDrawable.setColor(selectedColor);
    }

    /**
     * Covers nine positions, startPos to startPos + 8, matching the prefetchIndex = i + 8 the
     * binder sets after calling this.
     */
    public static void prefetchContacts(int startPos, List items) {
        loadContactsBatch(startPos, items, 8 + 1);
    }

    // Replaces not yet loaded contacts in [startPos, startPos + count) with their full records
    public static void loadContactsBatch(int startPos, List items, int count) {
        // Clamped to the list size: startPos 95 with count 18 on 100 items covers 95 to 99. A
        // startPos past the end leaves both loops empty and runs no query.
        int endPos = startPos + count;
        if (endPos > items.size())
             endPos = items.size();
        // Only lookup keys of unloaded contacts are queried; null and non-Contact items are
        // skipped.
        List numbers = new ArrayList<>();
        for (int i = startPos; i < endPos && i < items.size(); i++) {
            if (items.get(i) instanceof Contact) {
                Contact contact = (Contact) items.get(i);
                if (contact != null && !contact.loaded)
                     numbers.add(contact.lookupKey);
            }
        }
        CallLogFilter filter = new CallLogFilter();
         filter.lookupKeys = numbers;
        Collection contacts = new ArrayList<>();
        // With nothing to load the query is skipped and contacts stays empty, so the second loop
        // changes nothing.
        if (!numbers.isEmpty())
             contacts = CallLogRepository.getInstance().query(filter);
        // Each Contact in range, loaded or not, is replaced by the first result with the same
        // lookupKey; an item without a match stays as it was, and two items sharing a key receive
        // the same result object.
        for (int i = startPos; i < endPos && i < items.size(); i++) {
            if (items.get(i) instanceof Contact) {
                Contact contact = (Contact) items.get(i);
                if (contact != null) {
                    Iterator contactIterator = contacts.iterator();
                    loop:
                    while (true) {
                        if (contactIterator.hasNext()) {
                            Contact resultContact = (Contact) contactIterator.next();
                             // Each result scanned is flagged loaded before its key is compared,
                             // so bound replacements are not queued again.
                             resultContact.loaded = true;
                            if (resultContact.lookupKey.equals(contact.lookupKey)) {
                                // Needs a list that supports set.
                                items.set(i, resultContact);
                                break;
                            }
                        } else
                            break loop;
                    }
                }
            }
        }
    }

    @Override 
    public int getItemViewType(int position) {
        // Null slots get their own type, built by the base adapter; Contact items get the contact
        // type; call log entries and any other item share the call type.
        if (items.get(position) == null)
            return 345801289;
        if (!(items.get(position) instanceof CallLogEntry)) {
            return items.get(position) instanceof Contact ? 663333 : 555333;
        }
        return 555333;
    }

    @Override 
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder;
        if (viewType == 345801289) {
            BaseItemHolder itemHolder = (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
            // The title aligns to the reading start.
            if (AppUtils.isRtlLayout())
                itemHolder.titleView.setGravity(Gravity.RIGHT);
            else
                itemHolder.titleView.setGravity(Gravity.LEFT);
            itemHolder.avatarView.setImageDrawable(defaultAvatar);
            return itemHolder;
        }
        if (viewType != 555333 && viewType != 663333) {
            BaseItemHolder placeholderHolder = createHolder(parent);
            SmsAppUtils.setPlaceholderTexts(placeholderHolder);
            return placeholderHolder;
        }
        // Call and contact rows share one layout and holder class; contact binding hides the parts
        // it does not use.
        View view = inflater.inflate(ResourceIdsType8.callLogItem, parent, false);
         holder = new CallViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        if (getItemViewType(i) == 345801289)
             selectionLocked = true;
        if (getItemViewType(i) == 555333) {
            // An unloaded entry loads rows from i on the calling thread and marks i + 8 as
            // covered. A loaded entry past prefetchIndex - 6 queues a load of 18 from
            // prefetchIndex + 1 on the executor and moves the window by 18. E.g. first loaded bind
            // at i = 0 with prefetchIndex -1: 0 > -7, so a load of 18 from 0 runs, prefetchIndex
            // becomes 17, and the next batch starts at i = 12.
            if (!((CallLogEntry) items.get(i)).loaded) {
                SmsAppUtils.prefetchRows(i, items);
                 prefetchIndex = i + 8;
            } else if (i > prefetchIndex - 8 + 2) {
                final int index = prefetchIndex;
                 // prefetchIndex moves before the task runs, so the binds that follow do not queue
                 // the same batch again.
                 prefetchIndex = index + 18;
                SmsAppUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SmsAppUtils.prefetchRecords(index + 1, items, 18);
                    }
                });
            }
            final CallLogEntry callLogEntry = (CallLogEntry) items.get(i);
            // Group size is queried once per entry and cached on it.
            if (callLogEntry.groupCount == null)
                 callLogEntry.groupCount = CacheQuery.getInstance().countByNameAndDate(callLogEntry);
            final CallViewHolder itemHolder = (CallViewHolder) viewHolder;
            // applyBackgroundTint at the end needs this non-null.
            if (selectedColor == null)
                 selectedColor = SelectableAdapter.getStateColor(itemHolder.itemView);
            ImageView avatarView = itemHolder.avatarView;
            TextView initialsView = itemHolder.initialsView;
            TextView titleView = itemHolder.titleView;
            ImageView simIconView = itemHolder.simIconView;
            TextView durationView = itemHolder.durationView;
            ImageView typeIconView = itemHolder.typeIconView;
            TextView dateView = itemHolder.dateView;
             // A recycled holder may come from a contact row, which hid the date and type icon, so
             // visibility is reset first.
             simIconView.setVisibility(View.VISIBLE);
             typeIconView.setVisibility(View.VISIBLE);
             dateView.setVisibility(View.VISIBLE);
            // A null number, or one equal to the decoded marker, shows the hidden-number string.
            if (callLogEntry.number == null || callLogEntry.number.equals(strings.StringDecoder.decode(-110161881393145L))) {
                 titleView.setText(StringRes.hiddenNumber);
            } else if (callLogEntry.contact != null) {
                 titleView.setText(callLogEntry.contact.name);
                if (callLogEntry.contact.photo != null) {
                    // Photo bytes are decoded and rounded once per contact; the bitmap is cached
                    // on the contact and reused on later binds.
                    if (callLogEntry.contact.photoBitmap == null) {
                        byte[] imageBytes = callLogEntry.contact.photo;
                        Bitmap roundedBitmap = AppUtils.decodeBitmapForView(imageBytes, avatarView);
                         callLogEntry.contact.photoBitmap = AppUtils.toRoundedBitmap(roundedBitmap);
                    }
                     avatarView.setImageBitmap(callLogEntry.contact.photoBitmap);
                     initialsView.setVisibility(View.INVISIBLE);
                } else {
                     avatarView.setImageDrawable(defaultAvatar);
                     initialsView.setVisibility(View.VISIBLE);
                     String initials = SmsAppUtils.getContactInitial(callLogEntry.contact);
                     initialsView.setText(initials);
                }
            } else {
                 // Without a contact the number becomes the title and a fixed decoded text sits
                 // over the default avatar.
                 titleView.setText(callLogEntry.number);
                 avatarView.setImageDrawable(defaultAvatar);
                 initialsView.setVisibility(View.VISIBLE);
                 initialsView.setText(strings.StringDecoder.decode(-110174766295033L));
            }
             initialsView.setTextColor(textColor);
            // The current title, whether name, number or hidden-number text, and the count are
            // combined by the decoded format only when the count exceeds 1.
            if (callLogEntry.groupCount.intValue() > 1)
                 titleView.setText(String.format(strings.StringDecoder.decode(-110183356229625L), titleView.getText(), callLogEntry.groupCount));
            // SIM icons show only with more than one account; an accountId missing from the map
            // yields null and clears the icon.
            if (accountIcons.size() > 1) {
                Drawable accountIcon = (Drawable) accountIcons.get(callLogEntry.accountId);
                 simIconView.setImageDrawable(accountIcon);
            } else
                 simIconView.setVisibility(View.GONE);
            // Divided by 1000 and split: 3,725,000 gives 3725 s, 1 hour, 125 s left, 2 minutes, 5
            // seconds. Hours above zero pick the three-field format, otherwise the two-field one;
            // Locale.ENGLISH keeps ASCII digits in any device locale.
            int durationSeconds = (int) (callLogEntry.duration / 1000);
            int hours = (int) ((durationSeconds / 60) / 60);
            int minutesRemainder = durationSeconds - (hours * 60 * 60);
            int minutes = (int) (minutesRemainder / 60);
            int secondsRemainder = minutesRemainder - (minutes * 60);
            int seconds = (int) (secondsRemainder / 1);
            String durationText = hours > 0 ? String.format(Locale.ENGLISH, strings.StringDecoder.decode(-110217715967993L), Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds))
                    : String.format(Locale.ENGLISH, strings.StringDecoder.decode(-110282140477433L), Integer.valueOf(minutes), Integer.valueOf(seconds));
             durationView.setText(durationText);
            // INVISIBLE keeps the view's space, so missed and rejected rows keep the same layout.
            if (CallType.MISSED.value().equals(callLogEntry.type) || CallType.REJECTED.value().equals(callLogEntry.type))
                 durationView.setVisibility(View.INVISIBLE);
            else
                 durationView.setVisibility(View.VISIBLE);
            if (CallType.OUTGOING.value().equals(callLogEntry.type))
                 typeIconView.setImageDrawable(outgoingIcon);
            else if (CallType.INCOMING.value().equals(callLogEntry.type))
                 typeIconView.setImageDrawable(incomingIcon);
            else if (CallType.MISSED.value().equals(callLogEntry.type))
                 typeIconView.setImageDrawable(missedIcon);
            else if (CallType.REJECTED.value().equals(callLogEntry.type))
                 typeIconView.setImageDrawable(rejectedIcon);
            SmsAppUtils.setRelativeTime(callLogEntry.date, todayStart, yesterdayStart, dateView, todayFormat, olderFormat);
            // Runs after the normal fill so it wins: the second line shows the number, or decoded
            // text without a contact, the SIM icon hides, the date text is replaced and the type
            // icon is cleared.
            if (callLogEntry.numberOnly) {
                 durationView.setVisibility(View.VISIBLE);
                 simIconView.setVisibility(View.GONE);
                if (callLogEntry.contact != null) {
                     titleView.setText(callLogEntry.contact.name);
                     durationView.setText(callLogEntry.number);
                } else {
                     titleView.setText(callLogEntry.number);
                     durationView.setText(strings.StringDecoder.decode(-110325090150393L));
                }
                 dateView.setText(strings.StringDecoder.decode(-110329385117689L));
                 typeIconView.setImageDrawable(null);
            }
            // Title and second line take the override; the date takes it desaturated, saturation
            // times 0.618, so 1.0 becomes 0.618 with hue and value unchanged.
            if (tintOverride != null) {
                 titleView.setTextColor(tintOverride);
                 durationView.setTextColor(tintOverride);
                float[] hsv = AppUtils.colorToHsv(tintOverride);
                hsv[1] *= 0.618F;
                 dateView.setTextColor(Color.HSVToColor(hsv));
            }
            // A new listener per bind captures this entry, replacing the one from the holder's
            // previous item.
            itemHolder.itemView.setOnClickListener(new ContactClickListener(this, callLogEntry));
            applyBackgroundTint(itemHolder.itemView);
        } else if (getItemViewType(i) == 663333) {
            // Same window logic as call rows: prefetchContacts loads nine from i synchronously,
            // loadContactsBatch loads 18 from prefetchIndex + 1 on the executor.
            if (!((Contact) items.get(i)).loaded) {
                prefetchContacts(i, items);
                 prefetchIndex = i + 8;
            } else if (i > prefetchIndex - 8 + 2) {
                final int index = prefetchIndex;
                 prefetchIndex = index + 18;
                SmsAppUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadContactsBatch(index + 1, items, 18);
                    }
                });
            }
            final Contact contact = (Contact) items.get(i);
            final CallViewHolder itemHolder = (CallViewHolder) viewHolder;
            if (selectedColor == null)
                 selectedColor = SelectableAdapter.getStateColor(itemHolder.itemView);
            ImageView avatarView = itemHolder.avatarView;
            TextView initialsView = itemHolder.initialsView;
            TextView titleView = itemHolder.titleView;
            TextView durationView = itemHolder.durationView;
            ImageView typeIconView = itemHolder.typeIconView;
            TextView dateView = itemHolder.dateView;
             // Contact rows have no date or call type; the number goes in the duration slot.
             typeIconView.setVisibility(View.GONE);
             dateView.setVisibility(View.GONE);
             titleView.setText(contact.name);
             durationView.setText(contact.number);
            if (contact.photo != null) {
                if (contact.photoBitmap == null) {
                    byte[] imageBytes = contact.photo;
                    Bitmap roundedBitmap = AppUtils.decodeBitmapForView(imageBytes, avatarView);
                     contact.photoBitmap = AppUtils.toRoundedBitmap(roundedBitmap);
                }
                 avatarView.setImageBitmap(contact.photoBitmap);
                 initialsView.setVisibility(View.INVISIBLE);
            } else {
                 avatarView.setImageDrawable(defaultAvatar);
                 initialsView.setVisibility(View.VISIBLE);
                 initialsView.setText(SmsAppUtils.getContactInitial(contact));
            }
             initialsView.setTextColor(textColor);
            if (tintOverride != null) {
                 titleView.setTextColor(tintOverride);
                 durationView.setTextColor(tintOverride);
                float[] hsv = AppUtils.colorToHsv(tintOverride);
                hsv[1] *= 0.618F;
                 dateView.setTextColor(Color.HSVToColor(hsv));
            }
            // Clicks pass only the contact's number to the activity, with no account id.
            itemHolder.itemView.setOnClickListener(new RecordClickListener(this, contact));
            applyBackgroundTint(itemHolder.itemView);
        }
    }
}
