/*
 * Binds a checkbox list of contacts for a conversation screen and reports the number checked to
 * the owning activity. Choices live in checkedStates, keyed by Contact. markChecked can preset
 * them by id, and getCheckedItems reads them back. onBindViewHolder pages contact details in ahead
 * of the bound position on a background executor, and loads an unloaded row synchronously; both
 * fetches run under prefetchLock. Rows for contacts with no id show fixed texts, and clicking such
 * a row saves the contact to the call log repository before toggling it.
 */
package adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.call2.CallState;
import model.Contact;
import app.db.CallLogRepository;
import strings.StringDecoder;
import theme.ColorScheme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.renvotra.antinuisance.activity.ContactSelectionForConversationActivity;

public class ConversationContactAdapter extends SelectableAdapter {

    Drawable placeholderDrawable;
    int textColor;
    ColorScheme colorScheme;
    private ContactSelectionForConversationActivity activity;
    /**
     * Keys are Contact objects and values are Boolean; a missing key means unchecked.
     */
    private Map checkedStates;
    /**
     * Highest index taken as loaded, with -1 meaning none. The UI thread and the executor task
     * both write it, and volatile lets each thread see the other's writes.
     */
    private volatile int loadedUpTo = -1;
    /**
     * Serializes the background fetch and the synchronous fetch into items.
     */
    private final Object prefetchLock = new Object();
    boolean ignoreCheckChanges;

    public ConversationContactAdapter(ContactSelectionForConversationActivity activity, Collection collection) {
        super(collection, ResourceIdsType8.contact_selection_item, activity);
        this.activity = activity;
        // Replaces the base class's items with a new ArrayList holding the same elements.
        items = new ArrayList(collection);
        placeholderDrawable = activity.getResources().getDrawable(DrawableRes.conversation_placeholder);
        ColorScheme scheme;

        // The conversation scheme wins when set; otherwise the default scheme applies.
        if (CallState.getConversationScheme() != null) {
            scheme = CallState.getConversationScheme();
        } else {
            scheme = CallState.getDefaultScheme();
        }

        colorScheme = scheme;
        int color = SmsAppUtils.getThemeColor(scheme);
        placeholderDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        textColor = SmsAppUtils.getIconColor(color, colorScheme);
        checkedStates = new HashMap();
    }

    /**
     * Includes contacts with no detail, in HashMap iteration order. A stub from markChecked that
     * is still true is returned as that id-only object.
     */
    public Collection getCheckedItems() {
        Collection checkedItems = new ArrayList();

        for (Object object : checkedStates.keySet()) {
            if (checkedStates.get(object) != null && (Boolean) checkedStates.get(object)) {
                checkedItems.add(object);
            }
        }

        return checkedItems;
    }

    /**
     * Stores a new Contact that holds only the id. A bound row shows it checked only if Contact's
     * equals and hashCode match that row's contact with the stub. A null array does nothing, and a
     * repeated id just adds another stub.
     */
    public void markChecked(long[] ids) {
        if (ids == null) {
            return;
        }

        for (long id : ids) {
            Contact contact = new Contact();
            contact.contactId = id;
            checkedStates.put(contact, true);
        }
    }

    /**
     * Null entries get the base placeholder type; every other entry gets the conversation contact
     * row type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 345801289;
        }

        return 3466778;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = getItemViewType(position);

        if (viewType == 3466778) {
            ConversationContactViewHolder contactViewHolder = (ConversationContactViewHolder) holder;
            CheckBox checkBox = contactViewHolder.checkBox;
            ImageView imageView = contactViewHolder.imageView;
            TextView titleView = contactViewHolder.titleView;
            TextView subtitleView = contactViewHolder.subtitleView;
            TextView detailView = contactViewHolder.detailView;
            // The volatile field is read once, so the test and nextPos use the same value even if
            // the task writes meanwhile.
            int loaded = loadedUpTo;

            // Contact details are loaded in pages ahead of the bound position
            if (position > loaded - 6) {
                int nextPos = loaded + 1;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (prefetchLock) {
                            SmsAppUtils.prefetchRecords(nextPos, items, 18);
                            // Math.max stops a task that finishes late from lowering the mark. For
                            // example, 26 stays 26 when a task for index 0 ends with 17.
                            loadedUpTo = Math.max(loadedUpTo, nextPos + 17);
                        }
                    }
                };

                SmsAppUtils.getExecutor().execute(runnable);
            }

            // An unloaded row fetches nine records from its own position on the UI thread, and
            // loadedUpTo becomes position + 8.
            synchronized (prefetchLock) {
                if (!((Contact) items.get(position)).detailsLoaded) {
                    SmsAppUtils.prefetchRecords(position, items, 9);
                    loadedUpTo = position + 8;
                }
            }

            Contact contact = (Contact) items.get(position);
            // A contact with no stored state starts unchecked.
            boolean checked = false;

            if (checkedStates.get(contact) != null) {
                checked = (Boolean) checkedStates.get(contact);
            }

            // Stops the listener that a recycled holder still carries from storing this restore
            // under its old contact.
            ignoreCheckChanges = true;
            checkBox.setChecked(checked);
            ignoreCheckChanges = false;

            // A contact with no id shows the placeholder and two fixed strings in place of the
            // initial and the name; only the detail comes from the contact.
            if (contact.contactId == null) {
                imageView.setImageDrawable(placeholderDrawable);
                titleView.setText(StringDecoder.decode(-109101024471033L));
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setText(StringDecoder.decode(-109109614405625L));
                detailView.setText(contact.detail);
            } else {
                if (contact.photo != null) {
                    // The decoded photo is cached on the Contact and reused on later binds.
                    if (contact.photoBitmap == null) {
                        final Drawable backgroundDrawable = AppUtils.decodeImage(contact.photo, imageView);
                        contact.photoBitmap = AppUtils.drawableToBitmap(backgroundDrawable);
                    }

                    imageView.setImageBitmap(contact.photoBitmap);
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setImageDrawable(placeholderDrawable);
                    titleView.setText(SmsAppUtils.getContactInitial(contact));
                    titleView.setVisibility(View.VISIBLE);
                }

                subtitleView.setText(contact.displayName);
                detailView.setText(contact.detail);
            }

            titleView.setTextColor(textColor);

            // Changes on unloaded contacts are ignored entirely. While ignoreCheckChanges is set
            // the state is not stored, but the activity's count is still refreshed from
            // getCheckedItems.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!contact.detailsLoaded) {
                        return;
                    }

                    if (!ignoreCheckChanges) {
                        checkedStates.put(contact, b);
                    }

                    activity.updateCountLabel(getCheckedItems().size());
                }
            });

            contactViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A contact without an id is stored in the call log repository before its
                    // box is toggled, so Done can return its id.
                    if (contact.contactId == null) {
                        CallLogRepository.getInstance().save(contact);
                    }

                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }

    /**
     * The null-item type comes from the base class. Any other unknown type inflates itemLayoutRes
     * into a BaseItemHolder with placeholder texts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            return (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
        }

        if (viewType == 3466778) {
            View v = inflater.inflate(ResourceIdsType8.contact_selection_item, parent, false);

            return new ConversationContactViewHolder(v);
        }

        View v = inflater.inflate(itemLayoutRes, parent, false);

        BaseItemHolder bv = new BaseItemHolder(v);
        SmsAppUtils.setPlaceholderTexts(bv);

        return bv;
    }

    /**
     * Caches the row's views once; titleView is the contact_initial view and subtitleView the
     * contact_name view.
     */
    static class ConversationContactViewHolder extends RecyclerView.ViewHolder {

        View rowView;

        CheckBox checkBox;

        TextView titleView;

        TextView subtitleView;

        TextView detailView;

        ImageView imageView;

        public ConversationContactViewHolder(View rowView) {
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
