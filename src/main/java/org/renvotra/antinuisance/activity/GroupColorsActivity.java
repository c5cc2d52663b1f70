/*
 * Edits the color of a group and of each conversation in it. onCreate loads the group's Contact by
 * the id in the intent and resolves its stored color, or the default scheme when none is stored.
 * It then builds a header row for the group and one row per thread, with thin colored bars between
 * rows. Picking a color in a row's ColorPickerDialog changes only the in-memory Contact or
 * ContactEntry and that row's swatch. closeActivity, reached through the save button or back,
 * writes the contact and every listed entry to their stores and returns RESULT_OK.
 */
package org.renvotra.antinuisance.activity;

import app.db.CallLogRepository;
import app.db.ThreadStore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.dialog.ColorPickerDialog;

import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import app.call2.CallState;

import model.Contact;
import model.ContactEntry;

import promo.ColorPickedListener;

import query.CallLogFilter;
import query.ThreadQuery;

import strings.StringDecoder;

import theme.ColorScheme;
import theme.ThemeMode;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public class GroupColorsActivity extends BaseActivity {

    View saveButton;
    /**
     * The group's current color; thread rows with no color of their own fall back to it when they
     * are built and when their picker opens.
     */
    ColorScheme selectedColor;
    Contact contact;
    /**
     * A TreeSet of ContactEntry ordered by the comparator built in onCreate; closeActivity
     * iterates it to save each entry.
     */
    Collection sortedItems;
    ThemeMode theme5;
    LinearLayout colorList;

    /**
     * The bar is full width (-1 is MATCH_PARENT) and 1dp high, using the divider drawable tinted
     * with the given color.
     */
    private void addColorSwatch(ColorScheme displayColor){
        View bar = new View(this);
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this,DrawableRes.divider);
        SmsAppUtils.applyGradient(drawable,displayColor.getColor());
        bar.setBackgroundDrawable(drawable);
        colorList.addView(bar,-1,(int) AppUtils.dpToPx(1.0f,this));
    }

    /**
     * Repaints the header with selectedColor and hands the same scheme to applyAccentColor and
     * applyThemeIcons; the cast relies on the header background being a GradientDrawable.
     */
    private void updateColorPreview() {
        RelativeLayout preview = findViewById(ResourceIdsType6.header_layout);
        GradientDrawable background = (GradientDrawable) preview.getBackground();
        background.setColor(selectedColor.getColor());
        applyAccentColor(selectedColor);
        applyThemeIcons(selectedColor);
    }

    @Override
    void initViews() {
        // The view with this id acts as the save control, since its click runs closeActivity.
        saveButton = findViewById(ResourceIdsType6.back_button);
        colorList = findViewById(ResourceIdsType6.rows_layout);
        adContainer = findViewById(ResourceIdsType6.ad_container);
    }

    @Override
    public void closeActivity() {
        // The group contact is written first, then every entry kept in sortedItems, whether or not
        // its color changed.
        CallLogRepository.getInstance().save(contact);
        for(ContactEntry entry: (Collection<ContactEntry>) sortedItems){
            ThreadStore.getInstance().update(entry);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsType8.activity_group_colors);
        initViews();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        theme5 = CallState.getThemeMode();
        LayoutInflater inflater = LayoutInflater.from(this);
        // A missing extra gives -1 as the id.
        long groupId = getIntent().getLongExtra(StringDecoder.decode(-431335240820729L),-1);
        CallLogFilter filter = new CallLogFilter();
        filter.id = groupId;
        // Takes the first match, so the query must return at least one contact or next() throws
        // NoSuchElementException.
        contact = (Contact)CallLogRepository.getInstance().query(filter).iterator().next();
        if(contact.color == null){
            selectedColor = CallState.getDefaultScheme();
        }else{
            // The stored value is mapped back to a ColorScheme, the inverse of the value() stored
            // when a color is picked.
            selectedColor = (ColorScheme) AppUtils.findByValue(ColorScheme.values(),contact.color);
        }

        CallState.setConversationScheme(selectedColor);
        updateColorPreview();

        View overallRow = inflater.inflate(ResourceIdsType8.group_color_row,null);
        // INVISIBLE keeps the icon's space, so the group title lines up with the thread rows that
        // do show an icon.
        overallRow.findViewById(ResourceIdsType6.icon_layout).setVisibility(View.INVISIBLE);
        ((TextView)overallRow.findViewById(ResourceIdsType6.title_text)).setText(StringRes.group);
        overallRow.findViewById(ResourceIdsType6.color_view).setBackgroundColor(selectedColor.getColor());
        overallRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickedListener callback = new ColorPickedListener() {
                    @Override
                    public void onPicked(Object picked) {
                        // This local shadows the field; the assignment two lines down copies it
                        // into the field so the header and later thread pickers use the new group
                        // color.
                        ColorScheme selectedColor = (ColorScheme) picked;
                        // Stores the scheme's value(), the form findByValue reads back on the next
                        // load.
                        contact.color = selectedColor.value();
                        overallRow.findViewById(ResourceIdsType6.color_view).setBackgroundColor(selectedColor.getColor());
                        GroupColorsActivity.this.selectedColor = selectedColor;
                        updateColorPreview();
                    }
                };
                new ColorPickerDialog(GroupColorsActivity.this,callback,selectedColor).show();
            }
        });
        colorList.addView(overallRow);
        // This bar sits below the group row and above the first thread row.
        addColorSwatch(selectedColor);
        ThreadQuery query = new ThreadQuery();
        query.groupId = groupId;
        query.contactFilter = new CallLogFilter();
        Collection threads = ThreadStore.getInstance().query(query);
        // Named contacts first, alphabetically; the rest by address
        sortedItems = new TreeSet(new Comparator(){
            public int compareEntries(ContactEntry entry1, ContactEntry entry2){
                Contact contact1 = entry1.contact;
                Contact contact2 = entry2.contact;
                if(contact1.name != null && contact2.name == null){
                    return -1;
                }
                if(contact1.name == null && contact2.name != null){
                    return 1;
                }
                if(contact1.name != null && contact2.name != null){
                    // Names compare case-insensitively, e.g. "alice" sorts before "Bob"; equal
                    // names fall through to the address.
                    int byName = contact1.name.toLowerCase().compareTo(contact2.name.toLowerCase());
                    if(byName != 0){
                        return byName;
                    }
                }
                // Entries with equal names and equal addresses compare as 0, and the TreeSet keeps
                // only the first of them.
                return contact1.address.compareTo(contact2.address);
            }
            @Override
            public int compare(Object object1, Object object2){
                ContactEntry entry1 = (ContactEntry) object1;
                ContactEntry entry2 = (ContactEntry) object2;
                return compareEntries(entry1, entry2);
            }
        });
        sortedItems.addAll(threads);
        int index = 0;
        for(ContactEntry baseEntry:(Collection<ContactEntry>)sortedItems){
            View secondaryRow = inflater.inflate(ResourceIdsType8.group_color_row,null);
            ColorScheme displayColor;
            if(baseEntry.color != null){
                // An entry's own stored color overrides the group color.
                displayColor = (ColorScheme) AppUtils.findByValue(ColorScheme.values(),baseEntry.color);
            }else{
                displayColor = selectedColor;
            }
            String title = baseEntry.contact.name;
            if(title == null){
                title = baseEntry.contact.address;
            }
            // The first thread row reuses the bar added after the group row, and each later row
            // gets a bar in its own color above it, so three threads give three bars.
            if(index > 0){
                addColorSwatch(displayColor);
            }
            TextView primaryText = secondaryRow.findViewById(ResourceIdsType6.title_text);
            ImageView iconView = secondaryRow.findViewById(ResourceIdsType6.icon_image);
            TextView initialsText = secondaryRow.findViewById(ResourceIdsType6.initials_text);
            if(baseEntry.contact.photo != null){
                // The rounded bitmap is decoded once and kept on the Contact, so it is not decoded
                // again while that object lives.
                if(baseEntry.contact.photoBitmap == null){
                    Bitmap bitmap = AppUtils.toRoundedBitmap(AppUtils.decodeBitmapForView(baseEntry.contact.photo, iconView));
                    baseEntry.contact.photoBitmap = bitmap;
                }
                iconView.setImageBitmap(baseEntry.contact.photoBitmap);
                initialsText.setVisibility(View.INVISIBLE);
            }else{
                // Only the LIGHT and DARK modes tint the placeholder icon; any other mode leaves
                // its color unchanged.
                if(ThemeMode.LIGHT.equals(theme5)){
                    iconView.getDrawable().setColorFilter(Color.parseColor(StringDecoder.decode(-431356715657209L)), PorterDuff.Mode.SRC_ATOP);
                }else if(ThemeMode.DARK.equals(theme5)){
                    iconView.getDrawable().setColorFilter(Color.parseColor(StringDecoder.decode(-431391075395577L)), PorterDuff.Mode.SRC_ATOP);
                }
                String initials = SmsAppUtils.getContactInitial(baseEntry.contact);
                initialsText.setText(initials);
            }
            primaryText.setText(title);
            secondaryRow.findViewById(ResourceIdsType6.color_view).setBackgroundColor(displayColor.getColor());
            secondaryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickedListener callback = new ColorPickedListener() {
                        @Override
                        public void onPicked(Object picked) {
                            ColorScheme selectedColor = (ColorScheme) picked;
                            // Changes only this entry; the header and selectedColor stay as they
                            // are, and the change is saved on close.
                            baseEntry.color = selectedColor.value();
                            secondaryRow.findViewById(ResourceIdsType6.color_view).setBackgroundColor(selectedColor.getColor());
                        }
                    };
                    ColorScheme currentColor;
                    // Read at click time, so the picker opens on a color picked earlier in this
                    // row, or else on the group color as it is now.
                    if(baseEntry.color != null){
                        currentColor = (ColorScheme) AppUtils.findByValue(ColorScheme.values(),baseEntry.color);
                    }else{
                        currentColor = selectedColor;
                    }
                    new ColorPickerDialog(GroupColorsActivity.this,callback,currentColor).show();
                }
            });
            colorList.addView(secondaryRow);
            index++;
        }

        refreshAdsAndHeight();
    }
}
