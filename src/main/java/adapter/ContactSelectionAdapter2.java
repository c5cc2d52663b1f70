/*
 * Binds checkbox rows for choosing contacts to add to the block list or the whitelist, depending
 * on listType. The constructor runs initColors once to derive theme colors and a tinted
 * placeholder. After that, onBindViewHolder pages contact details into items around the bound
 * position, restores each row's check, and wires clicks back into checkedStates, which
 * getCheckedItems later reads. The background prefetch task and the synchronous load in bind both
 * lock on the adapter itself, so they never fetch into items at the same time.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.call2.CallState;
import model.Contact;
import theme.ColorScheme;
import theme.ContactSource;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists contacts with checkboxes. Each row's choice is stored per contact in checkedStates, and
 * contacts already on the block list or the whitelist are shown disabled.
 */
public class ContactSelectionAdapter2 extends SelectableAdapter {

    /**
     * Number of records the synchronous load fetches for a row whose contact is still unloaded;
     * each background prefetch fetches twice this, 18.
     */
    private static final int DETAIL_PAGE = 9;
    /**
     * A background prefetch starts when the bound position is greater than loadedUpTo minus this
     * value, that is, within five rows of the loaded end or past it.
     */
    private static final int FETCH_MARGIN = 6;
    Drawable placeholderDrawable;
    ThemeMode themeMode;
    /**
     * Keys are Contact objects and values are Boolean. Lookups therefore depend on Contact's
     * equals and hashCode, and a missing key makes the row fall back to list membership.
     */
    private Map checkedStates;
    ContactSource listType;
    /**
     * The value -1 means not yet captured. The first bind copies the layout's colors into this
     * field and the next one, unless initColors already set both from accentColor.
     */
    int defaultTitleColor = -1;
    int defaultSubtitleColor = -1;
    /**
     * Color for rows whose number is already in a list. It stays -1 when there is no accent color
     * and the theme is neither DARK nor LIGHT.
     */
    int highlightColor = -1;
    /**
     * Raised around the programmatic setChecked in bind, so a listener left on a recycled holder
     * does not record a restored state as a user choice.
     */
    boolean ignoreCheckChanges;
    /**
     * Highest index whose details are taken as fetched, with -1 meaning none. Only the UI thread
     * writes it.
     */
    private int loadedUpTo = -1;
    private int textColor;
    ColorScheme accentScheme;
    /**
     * Fill color for the normal and pressed background states of every row.
     */
    private int fillColor;
    /**
     * Fill color for the selected background state. It is read once from the first bound row's
     * view and reused for all later rows.
     */
    private Integer tintColor;

    /**
     * initColors reads accentColor, an inherited field, so it runs after super.
     */
    public ContactSelectionAdapter2(Collection collection, ContactSource listType, Context context) {
        super(collection, ResourceIdsType8.contact_selection_item, context);
        initColors(listType, context);
    }

    /**
     * Tints the image only when it is not a BitmapDrawable. Contact photos, which setImageBitmap
     * wraps in a BitmapDrawable, keep their own colors, while other drawables get the theme color.
     */
    private void tintIcon(ContactViewHolder holder) {
        ColorScheme scheme = CallState.getDefaultScheme();
        Drawable drawable = holder.imageView.getDrawable();
        int color = SmsAppUtils.getThemeColor(scheme);

        if (!(drawable instanceof BitmapDrawable)) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Expects the row background to be a StateListDrawable whose state children 0, 1 and 3 are
     * GradientDrawables; any other background fails on the casts.
     */
    private void tintBackground(View view) {
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 0);
        // mutate gives this child its own state, so recoloring one row does not spread to other
        // views that share the same drawable resource.
        gradientDrawable.mutate();
        GradientDrawable gradientDrawablePressed = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 1);
        gradientDrawablePressed.mutate();
        GradientDrawable gradientDrawableSelected = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 3);
        gradientDrawableSelected.mutate();
        // The normal and pressed states share fillColor; only child 3 takes tintColor.
        gradientDrawable.setColor(fillColor);
        gradientDrawablePressed.setColor(fillColor);
        gradientDrawableSelected.setColor(tintColor);
    }

    private void initColors(ContactSource listType, Context context) {
        themeMode = CallState.getThemeMode();
        accentScheme = CallState.getDefaultScheme();
        this.listType = listType;

        if (accentColor != null) {
            defaultTitleColor = accentColor;
            defaultSubtitleColor = accentColor;
            // The highlight keeps the accent's hue and value and cuts saturation to 36%. For
            // example, HSV (200, 0.5, 0.9) becomes (200, 0.18, 0.9), a paler shade of the same
            // color.
            float f[] = AppUtils.colorToHsv(accentColor);
            f[1] = f[1] * 0.36f;
            highlightColor = Color.HSVToColor(f);
        } else if (ThemeMode.DARK.equals(themeMode)) {
            highlightColor = context.getResources().getColor(ColorRes.disabled_text_dark);
        } else if (ThemeMode.LIGHT.equals(themeMode)) {
            highlightColor = context.getResources().getColor(ColorRes.disabled_text_light);
        }

        // This single placeholder instance is tinted here once and shared by every row without a
        // photo.
        placeholderDrawable = context.getResources().getDrawable(DrawableRes.contact_placeholder);
        int color = SmsAppUtils.getThemeColor(accentScheme);
        placeholderDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Color for the initial letter drawn over the placeholder, derived from the same theme
        // color.
        textColor = SmsAppUtils.getIconColor(color, accentScheme);
        checkedStates = new HashMap();
        fillColor = SmsAppUtils.getTextColor(CallState.getDefaultScheme());
    }

    /**
     * Returns contacts whose stored state is true and whose detail is non-null. The result follows
     * HashMap iteration order, not list order.
     */
    public Collection getCheckedItems() {
        Collection checkedItems = new ArrayList();

        for (Object object : checkedStates.keySet()) {
            if (checkedStates.get(object) != null && (Boolean) checkedStates.get(object) &&
                    ((Contact) object).detail != null) {
                checkedItems.add(object);
            }
        }

        return checkedItems;
    }

    /**
     * Null entries get the base class's placeholder type. Every other entry gets the contact row
     * type, which onBindViewHolder and onCreateViewHolder test for.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 345801289;
        }

        boolean isContact = items.get(position) instanceof Contact;

        return 4365787;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = getItemViewType(position);

        if (viewType == 4365787) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            CheckBox checkBox = contactViewHolder.checkBox;
            ImageView imageView = contactViewHolder.imageView;
            TextView titleView = contactViewHolder.titleView;
            TextView subtitleView = contactViewHolder.subtitleView;
            TextView detailView = contactViewHolder.detailView;

            // Filled lazily because it needs a real row view. It is set once and never reset.
            if (tintColor == null) {
                tintColor = SelectableAdapter.getStateColor(contactViewHolder.rowView);
            }

            // Contact details are loaded in pages ahead of the bound position
            if (position > loadedUpTo - FETCH_MARGIN) {
                // With loadedUpTo = 8, any position above 2 triggers this. loadedUpTo moves to 26
                // at once and the task fetches 18 records from index 9.
                final int nextPos = loadedUpTo + 1;
                // loadedUpTo advances before the task runs, so binds in the next few rows do not
                // queue the same range again.
                loadedUpTo = nextPos + DETAIL_PAGE * 2 - 1;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same monitor as the synchronous load below, so only one of the
                        // two fetches into items at a time.
                        synchronized (ContactSelectionAdapter2.this) {
                            SmsAppUtils.prefetchRecords(nextPos, items, DETAIL_PAGE * 2);
                        }
                    }
                };

                SmsAppUtils.getExecutor().execute(runnable);
            }

            // This may wait for a running background prefetch to release the lock. An unloaded row
            // then loads nine records from its own position, and loadedUpTo is replaced by
            // position + 8, for example 42 for position 34.
            synchronized (this) {
                if (!((Contact) items.get(position)).detailsLoaded) {
                    SmsAppUtils.prefetchRecords(position, items, DETAIL_PAGE);
                    loadedUpTo = position + DETAIL_PAGE - 1;
                }
            }

            Contact contact = (Contact) items.get(position);
            String phone = contact.phoneNumber;
            boolean checked;

            // A stored choice wins. Otherwise the box starts checked only when the number is
            // already in the list this adapter edits; for example, a blocked number counts in
            // BLACKLIST mode but not in WHITELIST mode. && binds tighter than ||, so the two list
            // tests are alternatives.
            if (checkedStates.get(contact) != null) {
                checked = (Boolean) checkedStates.get(contact);
            } else {
                checked = listType.equals(ContactSource.BLACKLIST) &&
                        CallState.getBlockedNumbers().containsKey(phone) ||
                        listType.equals(ContactSource.WHITELIST) &&
                                CallState.getAllowedNumbers().containsKey(phone);
            }

            // A recycled holder still carries the listener from its previous bind, so without this
            // guard setChecked would store the state under the old contact.
            ignoreCheckChanges = true;
            checkBox.setChecked(checked);
            ignoreCheckChanges = false;

            // Captured once from the first bound row's layout and reused for every row that is not
            // in a list.
            if (defaultTitleColor == -1) {
                defaultTitleColor = subtitleView.getTextColors().getDefaultColor();
                defaultSubtitleColor = detailView.getTextColors().getDefaultColor();
            }

            // The decoded photo is cached on the Contact, so decoding happens on the first bind
            // only.
            if (contact.photo != null) {
                if (contact.photoBitmap == null) {
                    Drawable decoded = AppUtils.decodeImage(contact.photo, imageView);
                    contact.photoBitmap = AppUtils.drawableToBitmap(decoded);
                }

                imageView.setImageBitmap(contact.photoBitmap);
                // The initial is hidden behind a real photo and shown only over the placeholder.
                titleView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setImageDrawable(placeholderDrawable);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(SmsAppUtils.getContactInitial(contact));
            }

            titleView.setTextColor(textColor);
            subtitleView.setText(contact.displayName);
            detailView.setText(contact.detail);

            if (accentColor != null) {
                subtitleView.setTextColor(accentColor);
                detailView.setTextColor(accentColor);
            }

            // The listener is replaced on every bind and captures this row's contact. Changes on
            // unloaded contacts, and changes during the restore above, are not stored.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!contact.detailsLoaded || ignoreCheckChanges) {
                        return;
                    }

                    checkedStates.put(contact, b);
                }
            });

            // A row click toggles the box, so the change goes through the listener above. A
            // disabled row gets no clicks.
            contactViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            // Runs after the image is set, so tintIcon checks the drawable this row actually
            // shows.
            tintIcon(contactViewHolder);
            tintBackground(contactViewHolder.rowView);

            // Contacts already present in either list are shown disabled
            if (CallState.getBlockedNumbers().containsKey(phone) || CallState.getAllowedNumbers().containsKey(phone)) {
                subtitleView.setTextColor(highlightColor);
                detailView.setTextColor(highlightColor);
                // Both the box and the row are disabled, so neither click path can change the
                // choice.
                checkBox.setEnabled(false);
                contactViewHolder.rowView.setEnabled(false);
            } else {
                // Resets colors and enabled state that a recycled holder may still carry from a
                // dimmed row.
                subtitleView.setTextColor(defaultTitleColor);
                detailView.setTextColor(defaultSubtitleColor);
                checkBox.setEnabled(true);
                contactViewHolder.rowView.setEnabled(true);
            }
        }
    }

    /**
     * The null-item type comes from the base class, and the contact type inflates the selection
     * row. Any other type falls back to createHolder with placeholder texts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            return (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
        }

        if (viewType == 4365787) {
            View v = inflater.inflate(ResourceIdsType8.contact_selection_item, parent, false);
            return new ContactViewHolder(v);
        }

        BaseItemHolder bv = createHolder(parent);
        SmsAppUtils.setPlaceholderTexts(bv);
        return bv;
    }

    /**
     * Caches the row's views once. titleView is the contact_initial view, subtitleView the
     * contact_name view and detailView the contact_detail view.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        View rowView;

        CheckBox checkBox;

        TextView titleView;

        TextView subtitleView;

        TextView detailView;

        ImageView imageView;

        public ContactViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            this.checkBox = (CheckBox) rowView.findViewById(ResourceIdsType6.check_box);
            this.imageView = (ImageView) rowView.findViewById(ResourceIdsType6.contact_image);
            this.titleView = (TextView) rowView.findViewById(ResourceIdsType6.contact_initial);
            this.subtitleView = (TextView) rowView.findViewById(ResourceIdsType6.contact_name);
            this.detailView = (TextView) rowView.findViewById(ResourceIdsType6.contact_detail);
        }
    }
}
