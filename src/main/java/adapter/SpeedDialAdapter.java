/*
 * Shows and edits speed dial assignments. loadItems builds one entry for each key 1 to 9, puts
 * stored records with a numeric slot in place of those entries and appends records without one.
 * Each row shows the key, then a contact's photo or initials, name and number, a number without a
 * contact, or hidden details for an empty key. Tapping a row remembers it as pendingContact and
 * starts ChooseContactActivity for a result. assignContact then copies the chosen call-log entry
 * into that same record and stores it through ContactRepository. The constructor prepares a tinted
 * placeholder image and per-PhoneType icons whose color depends on the theme and accent color.
 */
package adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.db.CallLogRepository;
import app.db.ContactRepository;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.Contact;
import model.ContactRecord;
import query.CallLogFilter;
import query.ContactFilter;
import strings.StringDecoder;
import theme.AdSlot;
import theme.PhoneType;
import theme.ThemeMode;

import org.renvotra.antinuisance.activity.ChooseContactActivity;
import org.renvotra.antinuisance.activity.SpeedDialActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeedDialAdapter extends SelectableAdapter {

    static class SpeedDialViewHolder extends RecyclerView.ViewHolder {
        public ImageView actionView;
        public View rootView;
        public TextView labelView;
        public TextView nameView;
        public RelativeLayout rowLayout;
        public TextView typeView;
        public ImageView photoView;
        public TextView phoneView;

        public SpeedDialViewHolder(View view) {
            super(view);

            this.rootView = view;
            this.nameView = (TextView) view.findViewById(ResourceIdsType6.tv_name);
            this.rowLayout = (RelativeLayout) view.findViewById(ResourceIdsType6.row_layout);
            this.photoView = (ImageView) view.findViewById(ResourceIdsType6.iv_photo);
            this.phoneView = (TextView) view.findViewById(ResourceIdsType6.placeholder);
            this.labelView = (TextView) view.findViewById(ResourceIdsType6.name);
            this.typeView = (TextView) view.findViewById(ResourceIdsType6.type);
            this.actionView = (ImageView) view.findViewById(ResourceIdsType6.action);
        }
    }

    SpeedDialActivity activity;
    private int accentColor7;
    ContactRecord pendingContact;
    private Integer defaultStateColor;
    Map iconMap;
    Drawable placeholderDrawable;
    private int textColor;

    public SpeedDialAdapter(SpeedDialActivity activity) {
        // The sectioned flag is false, so no slots are inserted into the speed dial list.
        // call_dialog_view is used as the layout inside slot containers.
        super(loadItems(), ResourceIdsType8.speed_dial_item, ResourceIdsType8.call_dialog_view, false, AdSlot.SPEED_DIAL, activity);
        this.activity = activity;
        accentColor7 = SmsAppUtils.getTextColor(CallState.getDefaultScheme());
        placeholderDrawable = this.context.getResources().getDrawable(DrawableRes.ic_no_photo);

        // The placeholder image is tinted with the theme color, and the initials text color is
        // derived from that same tint.
        int tint = SmsAppUtils.getThemeColor(this.settings);
        placeholderDrawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        this.textColor = SmsAppUtils.tintForTheme(tint);

        this.iconMap = new HashMap();
        // Starts as -1, which as an ARGB int is opaque white. The dark and material themes replace
        // it, and an accent color overrides both.
        int defaultIconColor = -1;

        if (ThemeMode.DARK.equals(this.theme)) {
            defaultIconColor = Color.parseColor(StringDecoder.decode(-110402399561721L));

        } else if (ThemeMode.MATERIAL.equals(this.theme)) {
            defaultIconColor = ContextCompat.getColor(this.context, ColorRes.theme_material_primary);
        }

        if (this.accentColor != null) {
            defaultIconColor = accentColor.intValue();
        }

        // Each icon is tinted with the icon color and stored under PhoneType.value().
        for (PhoneType t : PhoneType.values()) {
            Drawable icon = ContextCompat.getDrawable(this.context, t.getIcon());
            icon.setColorFilter(defaultIconColor, PorterDuff.Mode.SRC_ATOP);
            iconMap.put(t.value(), icon);
        }
    }

    /**
     * Requires defaultStateColor to be captured first, which the bind method does. The default and
     * pressed states take accentColor7 and child 3 keeps the original color.
     */
    private void tintStateBackground(View view) {
        StateListDrawable states = (StateListDrawable) view.getBackground();

        GradientDrawable defaultBack = (GradientDrawable) AppUtils.getStateChild(states, 0);
        defaultBack.mutate();
        GradientDrawable pressedBack = (GradientDrawable) AppUtils.getStateChild(states, 1);
        pressedBack.mutate();

        GradientDrawable selectedBack = (GradientDrawable) AppUtils.getStateChild(states, 3);
        selectedBack.mutate();

        defaultBack.setColor(this.accentColor7);
        pressedBack.setColor(this.accentColor7);
        selectedBack.setColor(this.defaultStateColor.intValue());
    }

    // One entry per speed dial key 1-9, then the stored records that have no numeric key
    public static Collection loadItems() {
        Collection items = new ArrayList();

        // The first loop creates the nine list positions that set() fills in the next loop.
        for (int i = 0; i < 9; i++) {
            items.add(new ContactRecord());
        }

        for (int i2 = 1; i2 <= 9; i2++) {
            ContactRecord record = new ContactRecord();
            record.slot = String.valueOf(i2);
            ((List) items).set(i2 - 1, record);
        }

        ContactFilter filter = new ContactFilter();
        filter.callLogFilter = new CallLogFilter();
        filter.callLogFilter.includeContact = true;

        for (Object result : ContactRepository.getInstance().selectRecords(filter)) {
            ContactRecord record2 = (ContactRecord) result;
            // A numeric slot replaces the entry at slot - 1; for example, slot "3" goes to index
            // 2. A numeric value outside 1 to 9 makes set() throw IndexOutOfBoundsException.
            if (AppUtils.isNumeric(record2.slot)) {
                ((List) items).set(Integer.valueOf(record2.slot).intValue() - 1, record2);
            } else {
                items.add(record2);
            }
        }

        return items;
    }

    /**
     * Requires pendingContact, which a row tap sets. The first call-log result for the id is used,
     * and next() throws NoSuchElementException when the query finds nothing.
     */
    public void assignContact(long contactId) {

        CallLogFilter filter = new CallLogFilter();
        filter.id = contactId;
        Collection collectionOfCalls = CallLogRepository.getInstance().query(filter);
        Contact contact = (Contact) collectionOfCalls.iterator().next();

        this.pendingContact.number = contact.number;
        this.pendingContact.contact = contact;
        // A record without an id has not been stored yet, so it is inserted; otherwise the
        // existing row is updated.
        if (this.pendingContact.id == null) {
            ContactRepository.getInstance().insert(this.pendingContact);

        } else {
            ContactRepository.getInstance().update(this.pendingContact);
        }

        // pendingContact is the same object held in items, so redrawing shows the new data without
        // reloading the list.
        notifyDataSetChanged();
    }

    @Override

    public int getItemViewType(int position) {

        return items.get(position) == null ? 345801289 : 663333;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        super.onBindViewHolder(holder, i);
        if (getItemViewType(i) == 663333) {

            SpeedDialViewHolder viewHolder = (SpeedDialViewHolder) holder;

            RelativeLayout rowLayout = viewHolder.rowLayout;
            TextView nameView = viewHolder.nameView;
            ImageView photoView = viewHolder.photoView;
            TextView phoneView = viewHolder.phoneView;
            TextView labelView = viewHolder.labelView;
            TextView typeView = viewHolder.typeView;
            ImageView actionView = viewHolder.actionView;

            // Captured from the first row bound, before tintStateBackground overwrites the default
            // and pressed children.
            if (this.defaultStateColor == null) {
                this.defaultStateColor = getStateColor(viewHolder.rootView);
            }

            final ContactRecord record = (ContactRecord) this.items.get(i);
            nameView.setText(record.slot);

            // An unassigned key hides its details with INVISIBLE (4), which keeps the row's space
            // so keys stay aligned.
            if (record.number == null) {
                rowLayout.setVisibility(4);

                labelView.setText(StringDecoder.decode(-110436759300089L));
                typeView.setText(StringDecoder.decode(-110441054267385L));
                actionView.setImageDrawable(null);
            } else {

                rowLayout.setVisibility(0);
                if (record.contact != null) {

                    if (record.contact.photo != null) {
                        // The rounded bitmap is cached on the contact, so the photo is decoded
                        // only the first time the contact is bound.
                        if (record.contact.photoBitmap == null) {
                            record.contact.photoBitmap = AppUtils.toRoundedBitmap(AppUtils.decodeBitmapForView(record.contact.photo, photoView));
                        }
                        photoView.setImageBitmap(record.contact.photoBitmap);
                        phoneView.setVisibility(4);
                    } else {
                        photoView.setImageDrawable(this.placeholderDrawable);
                        phoneView.setVisibility(0);
                        phoneView.setText(SmsAppUtils.getInitials(record.contact));
                    }
                    labelView.setText(record.contact.name);
                    typeView.setText(record.contact.number);
                } else {

                    labelView.setText(StringDecoder.decode(-110445349234681L));
                    typeView.setText(record.number);
                    photoView.setImageDrawable(this.placeholderDrawable);
                    phoneView.setVisibility(0);
                    phoneView.setText(StringDecoder.decode(-110449644201977L));
                }

                phoneView.setTextColor(this.textColor);
            }

            tintStateBackground(viewHolder.rootView);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // The tapped record is remembered so that assignContact can fill it once a
                    // contact has been chosen.
                    SpeedDialAdapter.this.pendingContact = record;
                    Intent intent = new Intent(SpeedDialAdapter.this.activity, ChooseContactActivity.class);
                    SpeedDialAdapter.this.activity.startActivityForResult(intent, 10102030);
                }
            });
        }
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Slot holders come from the base class and show the tinted placeholder in their icon
        // view.
        if (i == 345801289) {

            BaseItemHolder baseHolder = (BaseItemHolder) super.onCreateViewHolder(viewGroup, i);
            baseHolder.iconView.setImageDrawable(this.placeholderDrawable);
            return baseHolder;
        } else if (i == 663333) {

            return new SpeedDialViewHolder(this.inflater.inflate(ResourceIdsType8.speed_dial_item, viewGroup, false));
        } else {

            // Reached only for view types other than the slot and speed dial types. It builds the
            // same container with the item layout that the base class uses for slots.
            BaseItemHolder baseHolder2 = createHolder(viewGroup);
            SmsAppUtils.setPlaceholderTexts(baseHolder2);

            return baseHolder2;
        }
    }
}
