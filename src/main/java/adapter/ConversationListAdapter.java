/*
 * Binds folders, conversations and empty slots to RecyclerView rows and carries out the
 * multi-selection actions of a conversation list. The constructor and initResources fix the date
 * bounds, date formats, tinted icons and colours once. onBindViewHolder then fills each row and
 * prefetches conversations in batches of 18 on a background executor, refreshing through the
 * handler. A long click, or any click while selecting, goes through toggleSelection, which keeps
 * selectedItems as a map from item to row view, paints row backgrounds and has the hosting
 * MainActivity or TrashActivity refresh its buttons and count. Each action reads the keys of
 * selectedItems, saves through the repository singletons, calls removeItems or notifyItemChanged
 * and ends with clearSelection, which restores the backgrounds and leaves selection mode.
 */
package adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;

import promo.Action;
import promo.Callback;

import app.contacts.ContactMatch;

import db.BlockEntryStore;
import app.db.ContactRepository;
import db.ConversationRepository;
import app.db.FolderStore;
import app.db.ThreadStore;
import app.db.MessageRepository;

import dialog.RenameFolderDialog;

import app.sms.PhoneContacts;

import model.BlockEntry;
import model.Contact;
import model.FolderItem;
import model.ListItem;
import model.Message;
import model.TextMessage;

import query.BlockEntryFilter;
import query.FolderQuery;
import query.CallLogFilter;
import query.ThreadQuery;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import app.resources.StringRes;

import strings.StringDecoder;

import theme.AdSlot;
import theme.ColorScheme;
import theme.DeliveryState;
import theme.ErrorType;
import theme.ContactSource;
import theme.MessageBox;
import theme.MessageProtocol;
import theme.MessageStatus;
import theme.ThemeMode;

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
import java.util.Set;

import org.renvotra.antinuisance.activity.ColorChooserActivity;
import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.MainActivity;
import org.renvotra.antinuisance.activity.MoveToFolderActivity;
import org.renvotra.antinuisance.activity.TrashActivity;

/**
 * Extends SelectableAdapter, whose items list, context, theme, accentColor, settings, inflater,
 * handler and logger are used throughout; the constructor passes it the count of leading folders
 * and the list ad slot.
 */
public class ConversationListAdapter extends SelectableAdapter {

    /**
     * True when the host is a TrashActivity; then unread badges stay hidden, opened conversations
     * carry the trash flag and the menu offers restore and move instead of delete.
     */
    private boolean inTrash = false;
    /**
     * Fill for a row's selected layer when deselecting under the dark theme; folder rows also put
     * it in that layer on each bind in the dark theme.
     */
    private int darkBackgroundColor;
    /**
     * Same role as darkBackgroundColor for the light theme, and for folder rows under any theme
     * other than dark.
     */
    private int lightBackgroundColor;
    Drawable defaultAvatar;
    Drawable placeholderIcon;
    /**
     * Tint for labelled folder icons and, when no accent colour is set, for status icons in the
     * light theme.
     */
    int highlightColor = Color.parseColor(StringDecoder.decode(-109182628849657L));
    /**
     * Used where highlightColor would be under the dark theme, for status icons and unlabelled
     * folder icons when no accent colour is set.
     */
    int secondaryColor = Color.parseColor(StringDecoder.decode(-109216988588025L));

    /**
     * Start of today.
     */
    private Date today;
    /**
     * Start of yesterday.
     */
    private Date yesterday;
    /**
     * Format used to format messages from today.
     */
    private DateFormat timeFormat;
    /**
     * Format used to format messages older than yesterday.
     */
    private DateFormat dateFormat;
    /**
     * Shared by every icon added to a row's icon strip: a square of the statusIconSize dimension
     * with a 5 dp right margin.
     */
    LinearLayout.LayoutParams iconLayoutParams;
    /**
     * Status icons are loaded once in initResources, mutated so their tint does not reach other
     * drawables from the same resource, and shared by all rows.
     */
    Drawable filterIcon;
    Drawable countIcon;
    Drawable pinIcon;
    Drawable muteIcon;
    Drawable personIcon;
    private Drawable alertIcon;
    private Drawable draftIcon;
    private Drawable lockIcon;
    private Drawable blockIcon;
    Activity activity;
    private Drawable shieldAltIcon;
    /**
     * Highest index up to which conversations are loaded or a prefetch is already queued; -1 means
     * none. The constructor sets it to the end of the loaded prefix and onBindViewHolder advances
     * it by 18 per batch.
     */
    private int loadedUpToIndex = -1;
    /**
     * Selection state: keys are the selected items and values the row View last bound for each, so
     * backgrounds can be repainted later. Binding a selected item again replaces its view, because
     * RecyclerView recycles rows.
     */
    private Map selectedItems = new HashMap();
    /**
     * Set by enterSelectionMode and reset only by clearSelection; while true a plain click toggles
     * an item instead of opening it.
     */
    boolean inSelectionMode;
    /**
     * Default fill for the normal, pressed and selected layers, taken from the text colour of the
     * default scheme.
     */
    private int itemBackgroundColor;

    Long folderId;

    /**
     * Takes threads that may contain null entries for empty slots. initResources runs right after
     * the superclass constructor, relying on the context, theme and accentColor it has set.
     */
    public ConversationListAdapter(Collection threads, Long folderId, boolean addDeleteButton, Activity activity) {
        super(threads, LayoutRes.conversationItem, LayoutRes.adItem, addDeleteButton, ConversationListAdapter.countLeadingFolders(threads), AdSlot.LIST, activity);
        initResources();
        this.activity = activity;
        // Remembers the last item that is already loaded, up to the first one that is not
        for (int index = 0; index < items.size(); ++index) {
            // Null slots are skipped, so they neither stop the scan nor move the index. For
            // [loaded folder, null, loaded thread, unloaded thread] the loop ends with
            // loadedUpToIndex = 2.
            if (this.items.get(index) != null) {
                if (!((ListItem) this.items.get(index)).loaded) break;
                loadedUpToIndex = index;
            }
        }
        // Decided once from the host type; any other activity leaves inTrash false.
        inTrash = activity instanceof TrashActivity;
        this.folderId = folderId;
    }

    /**
     * The host switches its toolbar into selection mode before the flag is set; hosts other than
     * MainActivity and TrashActivity only get the flag.
     */
    private void enterSelectionMode() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshSearchState();
        } else if (activity instanceof TrashActivity) {
            ((TrashActivity) activity).showSelectionMode();
        }
        inSelectionMode = true;
    }

    /**
     * Tints the avatar and unread badge from the contact's colour label, or from the default
     * scheme when it has none. The badge background takes the outline colour of the opposite
     * theme, so the light theme uses the dark outline. The badge text takes badgeTextLight or
     * badgeTextDark, and other themes leave both colours at -1.
     */
    private void applyConversationColors(Message thread, ImageView avatarView,
                                         TextView badgeView) {

        ColorScheme colorScheme = CallState.getDefaultScheme();
        if (thread.contact.colorName != null) {
            ColorScheme[] arrayOfColorScheme = ColorScheme.values();
            colorScheme = (ColorScheme) AppUtils.findMatchingItem(arrayOfColorScheme, thread.contact.colorName);
        }
        int conversationColor = SmsAppUtils.getThemeColor(colorScheme), badgeBackgroundColor = -1, badgeTextColor = -1;
        if (ThemeMode.LIGHT.equals(this.theme)) {
            badgeBackgroundColor = SmsAppUtils.getOutlineColor(colorScheme, ThemeMode.DARK);
            badgeTextColor = ContextCompat.getColor(this.context,
                    ColorRes.badgeTextLight);
        } else if (ThemeMode.DARK.equals(this.theme)) {
            badgeBackgroundColor = SmsAppUtils.getOutlineColor(colorScheme, ThemeMode.LIGHT);
            badgeTextColor = ContextCompat.getColor(this.context,
                    ColorRes.badgeTextDark);
        }
        Drawable avatarDrawable = avatarView.getDrawable();
        Drawable badgeBackground = badgeView.getBackground();
        // A labelled contact whose avatar is not a photo bitmap gets a newly loaded avatarDefault
        // drawable rather than defaultAvatar, and the badge background is mutated before being
        // tinted.
        if (thread.contact.colorName != null) {
            if (!(avatarDrawable instanceof BitmapDrawable)) {
                avatarDrawable = ContextCompat.getDrawable(this.context, DrawableRes.avatarDefault);
                avatarView.setImageDrawable(avatarDrawable);
            }
            badgeBackground.mutate();
        }
        // Photos are BitmapDrawable instances and keep their own colours; only drawn placeholders
        // receive the conversation colour.
        if (!(avatarDrawable instanceof BitmapDrawable)) {
            avatarDrawable.setColorFilter(conversationColor, PorterDuff.Mode.SRC_ATOP);
        }
        badgeBackground.setColorFilter(badgeBackgroundColor, PorterDuff.Mode.SRC_ATOP);
        badgeView.setTextColor(badgeTextColor);
    }

    /**
     * Paints layer 3 of the row's StateListDrawable with itemBackgroundColor. The row background
     * must be a StateListDrawable whose child 3 is a GradientDrawable, or the casts throw
     * ClassCastException.
     */
    private void setSelectedBackground(ListItem thread, View parentView) {
        StateListDrawable background = (StateListDrawable) parentView.getBackground();
        GradientDrawable selectedBackground = (GradientDrawable) AppUtils.getStateChild(background, 3);
        selectedBackground.mutate();
        selectedBackground.setColor(this.itemBackgroundColor);
    }

    /**
     * Restores a row's look: layers 0 and 1 get itemBackgroundColor and layer 3 gets the light or
     * dark background for those themes. Each layer is mutated first, so the colour change stays on
     * this row and does not spread to rows built from the same background resource.
     */
    private void unmarkSelected(ListItem thread,
                                View parentView) {
        StateListDrawable background = (StateListDrawable) parentView.getBackground();
        GradientDrawable defaultBackground = (GradientDrawable) AppUtils.getStateChild(background, 0);
        defaultBackground.mutate();
        GradientDrawable pressedBackground = (GradientDrawable) AppUtils.getStateChild(background, 1);
        pressedBackground.mutate();
        GradientDrawable selectedBackground = (GradientDrawable) AppUtils.getStateChild(background, 3);
        selectedBackground.mutate();
        defaultBackground.setColor(this.itemBackgroundColor);
        pressedBackground.setColor(this.itemBackgroundColor);
        if (ThemeMode.LIGHT.equals(this.theme)) {
            selectedBackground.setColor(this.lightBackgroundColor);
        } else if (ThemeMode.DARK.equals(this.theme)) {
            selectedBackground.setColor(this.darkBackgroundColor);
        }
    }

    /**
     * Counts the {@link FolderItem} objects at the start of the collection.
     */
    private static int countLeadingFolders(Collection conversations) {
        // Stops at the first item that is not a FolderItem, a null slot included. For [folder,
        // folder, thread, folder] it returns 2; an empty collection gives 0.
        Iterator iterator = conversations.iterator();
        int count = 0;
        while (iterator.hasNext() && (ListItem) iterator.next() instanceof FolderItem) {
            ++count;
        }
        return count;
    }

    /**
     * Removes a folder or conversation from storage.
     */
    private void deleteItem(ListItem item) {
        // Deletes permanently, unlike deleteFolder and deleteConversation, which move to the
        // trash; any other item, such as a null slot, throws RuntimeException.
        if (item instanceof FolderItem) {
            FolderItem folder = (FolderItem) item;
            FolderStore.getInstance().delete(folder);
        } else if (item instanceof Message) {
            ConversationRepository.getInstance().delete((Message) item);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Prepares date bounds, formats, tinted drawables and colours. today and yesterday are fixed
     * here, so formatDate compares against the midnight of the day the adapter was built.
     */
    private void initResources() {
        // Format dates
        Calendar calendar = Calendar.getInstance();
        // Zeroing hour, minute, second and millisecond gives today's midnight; stepping back one
        // DAY_OF_YEAR gives yesterday's, with Calendar rolling over month and year boundaries.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        yesterday = calendar.getTime();
        // The time pattern follows the device's 12 or 24 hour setting as reported by
        // AppUtils.is24HourClock.
        if (AppUtils.is24HourClock()) {
            timeFormat = new SimpleDateFormat(StringDecoder.decode(-109251348326393L));
        } else {
            timeFormat = new SimpleDateFormat(StringDecoder.decode(-109277118130169L));
        }
        // Four country codes from the default locale select one date pattern; every other country
        // uses the second.
        String country = Locale.getDefault().getCountry();
        if (StringDecoder.decode(-109311477868537L).equals(country) || StringDecoder.decode(-109324362770425L).equals(country) || StringDecoder.decode(-109337247672313L).equals(country) || StringDecoder.decode(-109350132574201L).equals(country)) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-109410262116345L));
        } else {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-109363017476089L));
        }
        // defaultAvatar and placeholderIcon are tinted with the default scheme's theme colour;
        // defaultAvatar goes to rows without a photo, placeholderIcon to empty-slot holders.
        defaultAvatar = context.getResources().getDrawable(
                DrawableRes.avatarDefault);
        defaultAvatar.setColorFilter(
                SmsAppUtils.getThemeColor(CallState.getDefaultScheme()), PorterDuff.Mode.SRC_ATOP);
        placeholderIcon = context.getResources().getDrawable(DrawableRes.adIconPlaceholder);
        placeholderIcon.setColorFilter(
                SmsAppUtils.getThemeColor(CallState.getDefaultScheme()), PorterDuff.Mode.SRC_ATOP);
        int iconSize = context.getResources().getDimensionPixelSize(
                DimenRes.statusIconSize);
        iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.rightMargin = (int) AppUtils.dpToPx(5.0f, context);
        filterIcon = context.getResources().getDrawable(DrawableRes.filterIcon);
        countIcon = context.getResources().getDrawable(
                DrawableRes.countIcon);
        pinIcon = context.getResources().getDrawable(DrawableRes.pinIcon);
        muteIcon = context.getResources().getDrawable(DrawableRes.muteIcon);
        personIcon = context.getResources().getDrawable(DrawableRes.personIcon);
        alertIcon = context.getResources().getDrawable(
                DrawableRes.alertIcon);
        draftIcon = context.getResources().getDrawable(
                DrawableRes.draftIcon);
        lockIcon = context.getResources().getDrawable(DrawableRes.lockIcon);
        blockIcon = context.getResources().getDrawable(DrawableRes.blockIcon);
        shieldAltIcon = context.getResources().getDrawable(
                DrawableRes.shieldIcon);
        // Icon tint is accentColor if set, else highlightColor in the light theme, secondaryColor
        // in the dark theme and -1, opaque white as an ARGB int, otherwise. The alert and shield
        // icons ignore it and use fixed colour resources.
        Integer colorForTheme = accentColor;
        if (colorForTheme == null) {
            if (theme.equals(ThemeMode.LIGHT)) {
                colorForTheme = highlightColor;
            } else if (theme.equals(ThemeMode.DARK)) {
                colorForTheme = secondaryColor;
            } else {
                colorForTheme = -1;
            }
        }
        // Every drawable is mutated before tinting, so the colour filter stays on these instances
        // and does not reach other drawables loaded from the same resource.
        filterIcon.mutate();
        countIcon.mutate();
        pinIcon.mutate();
        muteIcon.mutate();
        personIcon.mutate();
        alertIcon.mutate();
        draftIcon.mutate();
        lockIcon.mutate();
        blockIcon.mutate();
        shieldAltIcon.mutate();
        filterIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        countIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        pinIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        muteIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        personIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        alertIcon.setColorFilter(
                ContextCompat.getColor(context, ColorRes.alertIcon), PorterDuff.Mode.SRC_ATOP);
        draftIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        lockIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        blockIcon.setColorFilter(colorForTheme, PorterDuff.Mode.SRC_ATOP);
        shieldAltIcon.setColorFilter(ContextCompat.getColor(
                context, ColorRes.shieldIcon), PorterDuff.Mode.SRC_ATOP);
        // Selected and unselected layers start from this colour; the light and dark values below
        // are the platform background colours used when a row is deselected.
        itemBackgroundColor = SmsAppUtils.getTextColor(CallState.getDefaultScheme());
        lightBackgroundColor = context.getResources().getColor(
                android.R.color.background_light);
        darkBackgroundColor = context.getResources().getColor(
                android.R.color.background_dark);
    }

    /**
     * Adds or removes item and repaints its row. The menu is refreshed after the map changes so it
     * reflects the new set. Removing the last item calls clearSelection, and the host then shows a
     * count of 0. Selecting A, then B, then A again leaves {B} and a count of 1.
     */
    final void toggleSelection(View selectedView, ListItem item) {
        // The first toggle starts selection mode, so a long click on any row begins it.
        if (!inSelectionMode) {
            enterSelectionMode();
        }
        if (selectedItems.containsKey(item)) {
            selectedItems.remove(item);
            unmarkSelected(item, selectedView);
            updateMenuOptions();
            if (selectedItems.isEmpty()) {
                clearSelection();
            }
        } else {
            // The row view is kept with the item so later actions and clearSelection can repaint
            // it.
            selectedItems.put(item, selectedView);
            setSelectedBackground(item, selectedView);
            updateMenuOptions();
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setCountText(selectedItems.size());
        } else if (activity instanceof TrashActivity) {
            ((TrashActivity) activity).setCountText(selectedItems.size());
        }
    }

    /**
     * Moves a folder to the trash.
     *
     * @param folder The folder.
     */
    private void deleteFolder(FolderItem folder) {
        FolderStore.getInstance().moveToTrash(folder);
    }

    /**
     * Moves a conversation to the trash.
     *
     * @param conversation The conversation.
     */
    private void deleteConversation(ListItem conversation) {
        // Anything other than a Message, a folder included, is ignored; folders go through
        // deleteFolder.
        if (conversation instanceof Message) {
            ConversationRepository.getInstance().moveToTrash((Message) conversation);
        }
    }

    /**
     * Restores an item from the trash.
     *
     * @param item The folder or conversation.
     */
    private void removeFromTrash(ListItem item) {
        if (item instanceof FolderItem) {
            FolderItem folder = (FolderItem) item;
            FolderStore.getInstance().restore(folder);
        } else if (item instanceof Message) {
            ConversationRepository.getInstance().restore((Message) item);
        }
    }

    /**
     * Formats the date in the view.
     *
     * @param threadDate The date to be formatted.
     * @param today      The start of today.
     * @param yesterday  The start of yesterday.
     * @param dateView   The view where to show the formatted date.
     * @param timeFormat The format to be used to format messages from today.
     * @param dateFormat The format to be used to format older messages.
     */
    public static void formatDate(Date threadDate, Date today, Date yesterday,
                                  TextView dateView, DateFormat timeFormat, DateFormat dateFormat) {
        CallState.getAppContext();
        Date now = new Date();
        // timeDiff is negative only for dates in the future.
        long timeDiff = now.getTime() - threadDate.getTime();
        // Dates after today's midnight show the time, unless they lie more than one day (86400000
        // ms) ahead. A thread 30 hours ahead gives timeDiff -108000000, below -86400000, so
        // dateFormat is used; one 2 hours ahead gives -7200000 and timeFormat.
        if (threadDate.after(today)) {
            if (timeDiff < 0) {
                if (timeDiff < 86400000L * (-1)) {
                    dateView.setText(dateFormat.format(threadDate));
                } else {
                    dateView.setText(timeFormat.format(threadDate));
                }
            } else {
                dateView.setText(timeFormat.format(threadDate));
            }
        } else if (threadDate.after(yesterday)) {
            dateView.setText(StringRes.yesterday);
        } else {
            dateView.setText(dateFormat.format(threadDate));
        }
    }

    /**
     * Goes to the conversation.
     *
     * @param contact The conversation.
     */
    final void openConversation(Message contact) {
        // Passes the thread, contact and folder ids and the trash flag under decoded extra keys,
        // then starts the screen for a result under a fixed request code. unreadCount is reset to
        // 0 only in memory, so the next bind of this row shows no badge.
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(StringDecoder.decode(-109496161462265L), contact.threadId);
        intent.putExtra(StringDecoder.decode(-109517636298745L), contact.contactId);
        intent.putExtra(StringDecoder.decode(-109539111135225L), contact.folderId);
        intent.putExtra(StringDecoder.decode(-109560585971705L), inTrash);
        activity.startActivityForResult(intent, 5435346);
        contact.unreadCount = 0;
    }

    /**
     * Creates a new call screening rule for the contact.
     */
    public void createFilterFromSelection() {
        // After the user confirms, blocks the contact of the first selected item by name and
        // address. updateMenuOptions lists ADD_FILTER only when exactly one conversation is
        // selected, and the cast to Message throws for a folder.
        AppUtils.showDialogWithId(StringRes.addFilterQuestion, StringRes.yes, new Action() {

            @Override
            public void run() {
                Message thread = (Message) selectedItems.keySet().iterator().next();
                BlockEntry entry = new BlockEntry();
                Contact contact = thread.contact;
                entry.name = contact.name;
                entry.number = contact.address;
                BlockEntryStore.getInstance().insert(entry);
                SmsAppUtils.cacheBlockRule(entry);
                // Selection is cleared before notifyItemChanged, so the rebound row draws
                // unselected with its icon strip rebuilt.
                clearSelection();
                notifyItemChanged(items.indexOf(thread));
                AppUtils.showSuccessToast(StringRes.filterAdded);
            }
        }, activity);
    }

    /**
     * Dials the selected person's phone number.
     */
    public void dialSelected() {
        // Uses the first selected item, which must be a Message. The intent's data is a decoded
        // prefix followed by thread.phoneNumber, and it is started without waiting for a result.
        // updateMenuOptions offers CALL only for one conversation whose number passes
        // AppUtils.matchesAfterReplace.
        Message thread = (Message) selectedItems.keySet().iterator().next();
        Intent intent = new Intent(StringDecoder.decode(-109582060808185L));
        intent.setData(Uri.parse(StringDecoder.decode(-109698024925177L) + thread.phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Sets the color for the selected conversations and folders.
     *
     * @param newLabel The new color name.
     */
    public void setLabelForSelected(String newLabel) {
        // Applies newLabel to every selected item, saves it and repaints the row at once, then
        // leaves selection mode. A null label removes the colour: conversations fall back to the
        // default scheme in applyConversationColors, and folders to the default scheme's colour.
        Iterator iterator = selectedItems.keySet().iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) iterator.next();
            View selectedView = (View) selectedItems.get(item);
            if (item instanceof Message) {
                Message thread = (Message) item;
                thread.contact.colorName = newLabel;
                // Saved through ContactRepository.updateColor, then the avatar and badge found in
                // the stored row view are tinted again.
                ContactRepository.getInstance().updateColor(thread.contact);
                ImageView avatarView = (ImageView) selectedView.findViewById(
                        IdRes.avatar);
                TextView badgeView = (TextView) selectedView.findViewById(
                        IdRes.unreadBadge);
                applyConversationColors(thread, avatarView, badgeView);
            }
            if (item instanceof FolderItem) {
                FolderItem folder = (FolderItem) item;
                folder.colorName = newLabel;
                FolderStore.getInstance().update(folder);
                ImageView folderIcon = (ImageView) selectedView.findViewById(
                        IdRes.folderIcon);
                // Any non-null label gives highlightColor, matching the folder tint applied in
                // onBindViewHolder; only null falls back to the scheme colour.
                if (folder.colorName != null) {
                    folderIcon.getDrawable().setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    folderIcon.getDrawable().setColorFilter(CallState.getDefaultScheme().getColor(), PorterDuff.Mode.SRC_ATOP);
                }
            }
            unmarkSelected(item, selectedView);
        }
        clearSelection();
    }

    /**
     * Deselects all the selected conversations and folders.
     */
    public void clearSelection() {
        // Repaints every stored row before the map is emptied, since emptying first would lose the
        // views. Then it tells the host to leave selection mode and resets the flag. With nothing
        // selected it only informs the host and resets the flag.
        Iterator iterator = selectedItems.keySet().iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) iterator.next();
            View selectedView = (View) selectedItems.get(item);
            unmarkSelected(item, selectedView);
        }
        selectedItems.clear();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).hideAllViews();
        } else if (activity instanceof TrashActivity) {
            ((TrashActivity) activity).showNormalMode();
        }
        inSelectionMode = false;
    }

    /**
     * Deletes the selected items after confirmation.
     */
    public void deleteSelected() {
        // Permanent deletion after confirmation. Storage deletion, list removal and clearSelection
        // run in that order because deleteItem's loop and removeItems both read selectedItems,
        // which clearSelection empties.
        AppUtils.showDialogWithId(StringRes.deleteQuestion,
                StringRes.yes, new Action() {

                    @Override
                    public void run() {
                        for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
                            deleteItem(item);
                        }
                        removeItems(ConversationListAdapter.this.selectedItems.keySet());
                        AppUtils.showSuccessToast(StringRes.done);
                        clearSelection();
                    }
                }, context);
    }

    /**
     * Indicates if the adapter is in selected items mode, meaning that one or more items are selected.
     *
     * @return True if the adapter is in selection mode.
     */
    public boolean isInSelectionMode() {
        return inSelectionMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps each position to one of three fixed type codes that onCreateViewHolder and
        // onBindViewHolder compare against.
        if (items.get(position) == null) {
            // Empty slot
            return 345801289;
        } else if (items.get(position) instanceof FolderItem) {
            // Folder
            return 33454785;
        } else {
            // Conversation
            return 5476735;
        }
    }

    /**
     * Opens the folder chooser for the selected items.
     */
    public void moveSelectedToFolder() {
        Callback callback = new Callback() {

            @Override
            public void onSelected(Object object) {
                onFolderSelected((FolderItem) object);
            }

            public void onFolderSelected(FolderItem folder) {
            }
        };

        // The chooser receives, under a decoded extra key, the folder the first selected item sits
        // in, or a folder's parent. It is started for a result under a fixed request code.
        ListItem item = (ListItem) selectedItems.keySet().iterator().next();
        Long folderId = item.getFolderId();
        if (item instanceof FolderItem) {
            FolderItem folder = (FolderItem) item;
            folderId = folder.parentId;
        }
        Intent intent = new Intent(context, MoveToFolderActivity.class);
        intent.putExtra(StringDecoder.decode(-109736679630841L), folderId);
        activity.startActivityForResult(intent, 41200000);
    }

    /**
     * Moves the selected items to a folder.
     *
     * @param newFolderId The folder to where to move the items.
     */
    public void moveItemsToFolder(Long newFolderId) {
        // Moves each selected item to newFolderId and removes from the list only items whose
        // folder actually changed. The three-part test is a null-aware inequality: old 3 and new 3
        // keeps the row, while old 3 and new null, or old null and new 5, removes it.
        Collection foldersToUpdate = new ArrayList();
        Iterator iterator = selectedItems.keySet().iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) iterator.next();
            View selectedView = (View) selectedItems.get(item);
            if (!(item instanceof FolderItem)) {
                if (item instanceof Message) {
                    Message thread = (Message) item;
                    Long folderId = thread.folderId;
                    // The move is saved by contact id with old and new folder, and the item's
                    // folderId is updated in memory to match.
                    ConversationRepository.getInstance().move(thread.contact.id, thread.folderId, newFolderId);
                    thread.folderId = newFolderId;
                    if ((newFolderId == null && folderId != null) || (newFolderId != null && folderId == null) || (newFolderId != null && !newFolderId.equals(folderId))) {
                        foldersToUpdate.add(thread);
                    }
                }
            } else {
                FolderItem folder = (FolderItem) item;
                Long formerFolderId = folder.parentId;
                // Skips a folder chosen as its own target; when newFolderId is null the ids are
                // not compared.
                if (newFolderId == null || !folder.id.equals(newFolderId)) {
                    FolderStore.getInstance().move(folder, newFolderId);
                    if ((newFolderId == null && formerFolderId != null)
                            || (newFolderId != null && formerFolderId == null)
                            || (newFolderId != null && !newFolderId.equals(formerFolderId))) {
                        foldersToUpdate.add(folder);
                    }
                }
            }
        }
        // Only items whose folder changed leave this list; the others stay visible and are just
        // deselected.
        removeItems(foldersToUpdate);
        AppUtils.showSuccessToast(StringRes.moved);
        clearSelection();
    }

    /**
     * Moves the selected folders and conversations to the trash after confirmation.
     */
    public void deleteSelectedItems() {
        // Same order of steps as deleteSelected, but folders and conversations are moved to the
        // trash rather than deleted.
        AppUtils.showDialogWithId(StringRes.moveToTrashQuestion,
                StringRes.yes, new Action() {

                    @Override
                    public void run() {
                        for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
                            if (item instanceof FolderItem) {
                                deleteFolder((FolderItem) item);
                            } else {
                                deleteConversation(item);
                            }
                        }
                        removeItems(selectedItems.keySet());
                        AppUtils.showSuccessToast(StringRes.movedToTrash);
                        clearSelection();
                    }
                }, activity);
    }

    /**
     * Pins the conversation on top of the list.
     */
    public void pinSelected() {
        // Saves pinned on the contact, clears the selection, then rebinds the row so the pin icon
        // appears in its strip.
        Message conversation = (Message) selectedItems.keySet().iterator().next();
        conversation.contact.pinned = true;
        ContactRepository.getInstance().updatePinned(conversation.contact);
        clearSelection();
        notifyItemChanged(items.indexOf(conversation));
        AppUtils.showSuccessToast(StringRes.pinned);
    }

    /**
     * Moves the selected item to the front of the list.
     */
    public void moveSelectedToTop() {
        // Gives the first selected item an order one above the repository's current maximum, for
        // example 8 when the maximum is 7. For a conversation the order is saved with its contact.
        // updateMenuOptions offers this only to a single conversation whose order is null or not
        // above 0.
        ListItem item = (ListItem) selectedItems.keySet().iterator().next();
        item.setOrder(ContactRepository.getInstance().getMaxOrder() + 1);
        if (item instanceof Message) {
            Message thread = (Message) item;
            ContactRepository.getInstance().updateOrder(thread.contact);
        }
        clearSelection();
        AppUtils.showSuccessToast(StringRes.movedToTop);
    }

    /**
     * Renames the selected folder.
     */
    public void renameSelectedFolder() {
        // The dialog's callback reads the folder back from FolderStore by id and writes the stored
        // name into the row view captured at selection time, then leaves selection mode.
        FolderItem folder = (FolderItem) selectedItems.keySet().iterator().next();
        TextView nameView = (TextView) ((View) selectedItems.get(folder)).findViewById(
                IdRes.folderName);
        RenameFolderDialog dialog = new RenameFolderDialog(folder, new Runnable() {
            @Override
            public void run() {
                FolderQuery query = new FolderQuery();
                query.id = folder.id;
                nameView.setText(((FolderItem) FolderStore.getInstance().query(query).iterator().next()).name);
                clearSelection();
            }

        }, activity);
        dialog.show();
    }

    /**
     * Restores the selected items from the trash.
     */
    public void removeSelectedFromTrash() {
        // Restores every selected folder and conversation without confirmation, removes them from
        // the trash list and then clears the selection; clearing first would leave removeItems an
        // empty set.
        Iterator iterator = selectedItems.keySet().iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) iterator.next();
            removeFromTrash(item);
        }
        removeItems(selectedItems.keySet());
        AppUtils.showSuccessToast(StringRes.restored);
        clearSelection();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Empty slots reuse the superclass holder restyled for the theme; folders and
        // conversations inflate their own layouts. Any other type gets a holder from createHolder
        // filled with placeholder texts.
        if (viewType == 345801289) {
            BaseItemHolder holder = (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
            if (ThemeMode.LIGHT.equals(theme)) {
                holder.container.setBackgroundResource(
                        DrawableRes.adBackgroundLight);
            } else if (ThemeMode.DARK.equals(theme)) {
                holder.container.setBackgroundResource(
                        DrawableRes.adBackgroundDark);
            }
            holder.iconView.setImageDrawable(placeholderIcon);
            holder.actionView.setTextColor(SmsAppUtils.getButtonColor(settings,
                    holder.container.getContext()));
            // Only the light theme recolours the container's state layers through
            // applyButtonColors.
            if (ThemeMode.LIGHT.equals(theme) && holder.container.getBackground() instanceof StateListDrawable) {
                StateListDrawable background = (StateListDrawable) holder.container.getBackground();
                SmsAppUtils.applyButtonColors(background);
            }
            // With an accent colour the three text views take it and the detail view gets a paler
            // version of it.
            if (accentColor != null) {
                TextView nameView = holder.titleView;
                TextView titleView = holder.bodyView;
                TextView snippetView = holder.actionView;
                TextView dateView = holder.detailView;
                nameView.setTextColor(accentColor.intValue());
                titleView.setTextColor(accentColor.intValue());
                snippetView.setTextColor(accentColor.intValue());
                // Multiplying saturation by 0.618 keeps hue and value: a saturation of 0.8 becomes
                // about 0.49.
                float[] hsv = AppUtils.colorToHsv(accentColor);
                hsv[1] *= 0.618f;
                dateView.setTextColor(Color.HSVToColor(hsv));
            }
            return holder;
        } else if (viewType == 33454785) {
            v = inflater.inflate(LayoutRes.folderItem, parent, false);
            return new PlainItemHolder(v);
        } else if (viewType == 5476735) {
            v = inflater.inflate(LayoutRes.conversationItem, parent, false);
            return new ConversationHolder(v);
        }
        BaseItemHolder holder = createHolder(parent);
        SmsAppUtils.setPlaceholderTexts(holder);
        return holder;
    }

    /**
     * Unblocks the incoming number calls and messages.
     */
    public void removeFilterForSelection() {
        // Looks up block entries by the first selected conversation's number and removes only the
        // first match from storage and from the cached rules. With no match it returns without
        // clearing the selection or showing a toast.
        final Message thread = (Message) selectedItems.keySet().iterator().next();
        BlockEntryFilter query = new BlockEntryFilter();
        query.number = thread.phoneNumber;
        Collection entries = BlockEntryStore.getInstance().query(query);
        if (entries.isEmpty()) {
            return;
        }
        BlockEntry entry = (BlockEntry) entries.iterator().next();
        BlockEntryStore.getInstance().delete(entry);
        SmsAppUtils.removeBlockRule(entry);
        clearSelection();
        notifyItemChanged(items.indexOf(thread));
        AppUtils.showSuccessToast(StringRes.done);
    }

    /**
     * Resets the selected item's order.
     */
    public void resetSelectedOrder() {
        // Sets the order to null, which updateMenuOptions treats as not reordered, so MOVE_TO_TOP
        // is offered again; only conversations have the change saved.
        ListItem item = (ListItem) selectedItems.keySet().iterator().next();
        item.setOrder(null);
        if (item instanceof Message) {
            Message thread = (Message) item;
            ContactRepository.getInstance().updateOrder(thread.contact);
        }
        clearSelection();
        AppUtils.showSuccessToast(StringRes.orderReset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The superclass bind runs first for every type; this method then fills conversation and
        // folder rows.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 5476735) {
            ConversationHolder conversationHolder = (ConversationHolder) holder;
            // Loads the next batch of conversations when the end of the loaded ones gets near
            if (position > loadedUpToIndex - 6 && loadedUpToIndex < items.size() - 1) {
                // The index is advanced here, before the task runs, so further binds do not queue
                // the same batch again.
                final int startPosition = loadedUpToIndex;
                // With loadedUpToIndex 11 and 100 items, binding position 6 or later passes the
                // test (6 > 5). startPosition is then 11, the index becomes 29 and the task
                // prefetches 18 items, indexes 12 through 29. The second condition stops new
                // batches once the index reaches the last item.
                loadedUpToIndex = startPosition + 18;
                Runnable messagePreloader = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread; prefetchRecords fills items from
                        // startPosition + 1, so rows bound meanwhile may still be unloaded.
                        SmsAppUtils.prefetchRecords(startPosition + 1, items, 18);
                        // RecyclerView must be notified on the main thread, so the refresh is
                        // posted to handler. It also makes the MainActivity list visible again if
                        // the first unloaded row hid it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                if (activity instanceof MainActivity) {
                                    if (((MainActivity) activity).messagesList.getVisibility() != View.VISIBLE) {
                                        ((MainActivity) activity).messagesList.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                };
                SmsAppUtils.getExecutor().execute(messagePreloader);
            }

            final View rootView = conversationHolder.rootView;
            final ImageView avatarView = conversationHolder.avatarView;
            TextView nameView = conversationHolder.nameView;
            TextView titleView = conversationHolder.titleView;
            TextView dateView = conversationHolder.dateView;
            ImageView statusIcon = conversationHolder.statusIcon;
            TextView snippetView = conversationHolder.snippetView;
            final TextView badgeView = conversationHolder.badgeView;
            LinearLayout iconsLayout = conversationHolder.iconsLayout;
            // An unloaded row is left untouched and gets its content when the prefetch calls
            // notifyDataSetChanged. If it is the first row, the MainActivity list stays invisible
            // until then.
            if (!((ListItem) items.get(position)).loaded) {
                if (position == 0) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).messagesList.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
            final ListItem item = (ListItem) items.get(position);
            final Message thread = (Message) item;
            // The title starts as the address and is replaced below by the name or the member
            // list.
            titleView.setText(thread.contact.address);
            formatDate(thread.date, today, yesterday, dateView, timeFormat, dateFormat);
            // A contact flagged hidden shows a fixed decoded text instead of its snippet; the same
            // flag adds the mute icon to the strip.
            if (thread.contact.hidden) {
                snippetView.setText(StringDecoder.decode(-109457506756601L));
            } else {
                snippetView.setText(thread.snippet);
            }
            // Only non-pending SMS in the outbox get a status label: draft or failed replaces the
            // snippet with italic text, and other statuses keep the snippet.
            if (MessageProtocol.SMS.value().equals(thread.protocol) && MessageBox.OUTBOX.value().equals(thread.box) && !MessageStatus.PENDING.value().equals(thread.status)) {
                String sendingStatus = null;
                if (MessageStatus.DRAFT.value().equals(thread.status)) {
                    sendingStatus = context.getString(StringRes.draft);
                } else if (MessageStatus.FAILED.value().equals(thread.status)) {
                    sendingStatus = context.getString(StringRes.sendingFailed);
                }
                if (sendingStatus != null) {
                    SpannableStringBuilder str = new SpannableStringBuilder(sendingStatus);
                    str.setSpan(new StyleSpan(Typeface.ITALIC), 0, sendingStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    snippetView.setText(str);
                }
            }
            // No badge when nothing is unread or when showing the trash. Counts above 99 show a
            // fixed decoded text; a count of 5 shows 5 followed by a decoded suffix.
            if (thread.unreadCount.intValue() == 0 || inTrash) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                if (thread.unreadCount.intValue() > 99) {
                    badgeView.setText(StringDecoder.decode(-109461801723897L));
                } else {
                    badgeView.setText(thread.unreadCount + StringDecoder.decode(-109474686625785L));
                }
            }
            if (thread.contact.name != null) {
                titleView.setText(thread.contact.name);
            }
            // The photo is decoded to the view's size and rounded once, then cached on
            // contact.photoBitmap for later binds. Without a photo the row shows defaultAvatar
            // with the contact's initial drawn over it.
            if (thread.contact.photo != null) {
                if (thread.contact.photoBitmap == null) {
                    Bitmap smallBitmap = AppUtils.decodeBitmapForView(
                            thread.contact.photo, avatarView);
                    smallBitmap = AppUtils.toRoundedBitmap(smallBitmap);
                    thread.contact.photoBitmap = smallBitmap;
                }
                avatarView.setImageBitmap(thread.contact.photoBitmap);
                nameView.setVisibility(View.INVISIBLE);
            } else {
                avatarView.setImageDrawable(defaultAvatar);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(SmsAppUtils.getContactInitial(thread.contact));
            }
            // The initial's text colour comes from the contact's labelled scheme, or from the
            // default one.
            ColorScheme colorScheme = CallState.getDefaultScheme();
            if (thread.contact.colorName != null) {
                ColorScheme[] arrayOfColorScheme = ColorScheme.values();
                colorScheme = (ColorScheme) AppUtils.findMatchingItem(
                        arrayOfColorScheme, thread.contact.colorName);
            }
            int color = SmsAppUtils.getThemeColor(colorScheme);
            nameView.setTextColor(SmsAppUtils.getIconColor(color, colorScheme));
            // For an unnamed contact whose address equals a fixed decoded value, members are
            // fetched once from incoming, outgoing and queued messages and cached on the contact.
            // The title joins their names and, without a photo, the initials view shows the member
            // count followed by a decoded suffix.
            if (StringDecoder.decode(-109478981593081L).equals(thread.contact.address) && thread.contact.name == null) {
                if (thread.contact.members == null) {
                    ThreadQuery query = new ThreadQuery();
                    query.contactId = thread.contact.id;
                    CallLogFilter messageFilter = new CallLogFilter();
                    messageFilter.kinds = new ArrayList();
                    messageFilter.kinds.add(TextMessage.Kind.INCOMING.code);
                    messageFilter.kinds.add(TextMessage.Kind.OUTGOING.code);
                    messageFilter.kinds.add(TextMessage.Kind.QUEUED.code);
                    query.filter = messageFilter;
                    thread.contact.members = ThreadStore.getInstance().findMembers(query);
                }
                titleView.setText(SmsAppUtils.joinNames(thread.contact.members));
                if (thread.contact.photo == null) {
                    nameView.setText(thread.contact.members.size() + StringDecoder.decode(-109491866494969L));
                }
            }
            // First match wins: a draft, then a failed sent message when not a debug build, then a
            // delivery or error state on a sent message, then a pending sent message. Otherwise
            // the icon is made INVISIBLE and keeps its space.
            if (MessageStatus.DRAFT.value().equals(thread.status)) {
                statusIcon.setImageDrawable(draftIcon);
                statusIcon.setVisibility(View.VISIBLE);
            } else if (MessageBox.SENT.value().equals(thread.box) && MessageStatus.FAILED.value().equals(thread.status) && !CallState.isDebugBuild()) {
                statusIcon.setImageDrawable(alertIcon);
                statusIcon.setVisibility(View.VISIBLE);
            } else if ((thread.errorType != null || thread.deliveryState != null) && MessageBox.SENT.value().equals(thread.box)) {
                // Protected delivery shows the shield. Blocked delivery, or a blocked or rejected
                // error, shows the block icon, and any other error state shows the alert icon.
                if (thread.deliveryState != null && DeliveryState.PROTECTED.code().equals(thread.deliveryState)) {
                    statusIcon.setImageDrawable(shieldAltIcon);
                } else if (thread.deliveryState != null && DeliveryState.BLOCKED.code().equals(thread.deliveryState)) {
                    statusIcon.setImageDrawable(blockIcon);
                } else if (ErrorType.BLOCKED.value().equals(thread.errorType) || ErrorType.REJECTED.value().equals(thread.errorType)) {
                    statusIcon.setImageDrawable(blockIcon);
                } else {
                    statusIcon.setImageDrawable(alertIcon);
                }
                statusIcon.setVisibility(View.VISIBLE);
            } else if (MessageBox.SENT.value().equals(thread.box) && MessageStatus.PENDING.value().equals(thread.status)) {
                statusIcon.setImageDrawable(lockIcon);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
            // The accent colour overrides the scheme-based initial colour set above.
            if (accentColor != null) {
                nameView.setTextColor(accentColor.intValue());
                titleView.setTextColor(accentColor.intValue());
                snippetView.setTextColor(accentColor.intValue());
                float[] hsv = AppUtils.colorToHsv(accentColor);
                hsv[1] *= 0.618f;
                dateView.setTextColor(Color.HSVToColor(hsv));
            }
            // The stored view is replaced by this holder's root because a recycled row may have
            // shown another item; otherwise a later repaint would reach the wrong row.
            if (selectedItems.containsKey(item)) {
                selectedItems.put(item, rootView);
                setSelectedBackground(item, rootView);
            } else {
                unmarkSelected(item, conversationHolder.rootView);
            }
            // The strip is shown when at least one marker applies and is rebuilt from scratch on
            // each bind, since recycled rows may carry another item's icons. Icons appear in the
            // order pin, mute, pending count, block filter, scheduled; with no marker the strip is
            // GONE.
            Integer pendingCount = thread.contact.pendingCount;
            if ((pendingCount != null && pendingCount.intValue() > 0) || thread.contact.pinned || CallState.getBlockedNumbers().containsKey(
                    thread.phoneNumber) || thread.contact.hidden || thread.status.equals(MessageStatus.SCHEDULED.value())) {
                iconsLayout.setVisibility(View.VISIBLE);
                iconsLayout.removeAllViews();
                if (thread.contact.pinned) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(pinIcon);
                    iconsLayout.addView(iconView, iconLayoutParams);
                }
                if (thread.contact.hidden) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(muteIcon);
                    iconsLayout.addView(iconView, iconLayoutParams);
                }
                Integer currentPendingCount = thread.contact.pendingCount;
                if (currentPendingCount != null && currentPendingCount.intValue() > 0) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(countIcon);
                    iconsLayout.addView(iconView, iconLayoutParams);
                }
                if (CallState.getBlockedNumbers().containsKey(thread.phoneNumber)) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(filterIcon);
                    iconsLayout.addView(iconView, iconLayoutParams);
                }
                if (thread.status.equals(MessageStatus.SCHEDULED.value())) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(personIcon);
                    iconsLayout.addView(iconView, iconLayoutParams);
                }
            } else {
                iconsLayout.setVisibility(View.GONE);
            }
            // A tap on the avatar looks up a named contact in the device contacts by number and
            // opens it by its lookup URI. An unnamed address that passes
            // AppUtils.matchesAfterReplace opens an insert screen prefilled with it. A missing
            // handler is ignored and other exceptions are logged instead of propagating.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Contact contact = thread.contact;
                        if (contact.name != null) {
                            ContactMatch result = PhoneContacts.findContactByNumber(contact.address, false);
                            if (result != null) {
                                String[] projection = new String[]{StringDecoder.decode(-116033101686777L), StringDecoder.decode(-116050281555961L)};
                                String selection = StringDecoder.decode(-116080346327033L) + result.contactId;
                                // Queries the platform contacts provider for the matched contact
                                // id to get its lookup key; the cursor is closed after the row
                                // check, found or not.
                                Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null);
                                if (cursor.moveToNext()) {
                                    try {
                                        String lookup = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-116101821163513L)));
                                        Uri uri = ContactsContract.Contacts.getLookupUri(result.contactId.longValue(), lookup);
                                        Intent intent = new Intent(StringDecoder.decode(-116131885934585L));
                                        intent.setDataAndType(uri, StringDecoder.decode(-116247850051577L));
                                        intent.putExtra(StringDecoder.decode(-116385289005049L), true);
                                        activity.startActivityForResult(intent, 0);
                                    } catch (ActivityNotFoundException e2) {
                                    }
                                }
                                cursor.close();
                            }
                        } else if (AppUtils.matchesAfterReplace(contact.address)) {
                            Intent intent = new Intent(StringDecoder.decode(-116514138023929L));
                            intent.setType(StringDecoder.decode(-116673051813881L));
                            intent.putExtra(StringDecoder.decode(-116810490767353L), thread.contact.address);
                            intent.putExtra(StringDecoder.decode(-116836260571129L), true);
                            activity.startActivityForResult(intent, 30201010);
                        }
                    } catch (ActivityNotFoundException e) {
                        // No app can handle the contact screen
                    } catch (Exception exception) {
                        logger.error(StringDecoder.decode(-116965109590009L), exception);
                    }
                }
            });
            // Plain clicks go through ItemClickListener, which defers the work to
            // AppUtils.runSafely; a long click always toggles selection and enters selection mode
            // if needed.
            conversationHolder.rootView.setOnClickListener(new ItemClickListener(this, rootView, item, thread, badgeView));
            conversationHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleSelection(rootView, item);
                    return true;
                }
            });
            // Colours are applied after the avatar drawable is set above, since
            // applyConversationColors tints whatever drawable the avatar then holds.
            applyConversationColors(thread, avatarView, badgeView);
            if (selectedItems.containsKey(thread)) {
                selectedItems.put(thread, conversationHolder.rootView);
                setSelectedBackground(thread, conversationHolder.rootView);
            } else {
                unmarkSelected(thread, conversationHolder.rootView);
            }
        } else if (getItemViewType(position) == 33454785) {
            PlainItemHolder viewHolder = (PlainItemHolder) holder;
            final FolderItem folder = (FolderItem) items.get(position);
            ImageView imageView = viewHolder.imageView;
            TextView textView = viewHolder.textView;
            textView.setText(folder.name);
            // Folder rows reset their selected layer, child 3, to the theme background on each
            // bind; the selection check below may then override it.
            StateListDrawable background = (StateListDrawable) viewHolder.rootView.getBackground();
            GradientDrawable drawable = (GradientDrawable) AppUtils.getStateChild(background, 3);
            // Folder icon color: highlightColor for a folder with a colour label, otherwise the
            // accent if set, otherwise secondaryColor in the dark theme and the settings color in
            // other themes.
            Integer imageColor = accentColor;
            if (imageColor == null) {
                if (ThemeMode.DARK.equals(theme)) {
                    imageColor = secondaryColor;
                } else {
                    imageColor = settings.getColor();
                }
            } else {
                textView.setTextColor(accentColor.intValue());
            }
            if (folder.colorName != null) {
                imageColor = highlightColor;
            }
            if (ThemeMode.DARK.equals(theme)) {
                drawable.setColor(darkBackgroundColor);
            } else {
                drawable.setColor(lightBackgroundColor);
            }
            // The icon drawable is mutated before tinting, so folders with and without a label
            // keep different colours even when their icons come from one resource.
            imageView.getDrawable().mutate().setColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
            final View rootView = viewHolder.rootView;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While selecting, a click toggles the folder; otherwise MainActivity opens
                    // it, or it is passed to TrashActivity.pushFolder.
                    if (inSelectionMode) {
                        toggleSelection(rootView, folder);
                    } else {
                        if (activity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.openConversation(folder);
                        } else if (activity instanceof TrashActivity) {
                            TrashActivity trashActivity = (TrashActivity) activity;
                            trashActivity.pushFolder(folder);
                        }
                    }
                }
            });
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleSelection(rootView, folder);
                    return true;
                }
            });
            // Same re-attachment of the stored view as for conversation rows, for the same
            // recycling reason.
            if (selectedItems.containsKey(folder)) {
                selectedItems.put(folder, rootView);
                setSelectedBackground(folder, rootView);
            } else {
                unmarkSelected(folder, viewHolder.rootView);
            }
        }
    }

    /**
     * Opens the color chooser.
     */
    public void openColorChooser() {
        // The current label is sent only when exactly one item is selected; with several, no label
        // extra is sent. The result returns under a fixed request code.
        Intent intent = new Intent(activity, ColorChooserActivity.class);
        if (selectedItems.size() == 1) {
            ListItem item = (ListItem) selectedItems.keySet().iterator().next();
            intent.putExtra(StringDecoder.decode(-109719499761657L), item.getColorName());
        }
        activity.startActivityForResult(intent, 32110000);
    }

    /**
     * Unpins the conversation from the top of the list.
     */
    public void unpinSelected() {
        // Mirrors pinSelected: saves pinned as false, leaves selection mode and rebinds the row so
        // the pin icon is dropped.
        Message conversation = (Message) selectedItems.keySet().iterator().next();
        conversation.contact.pinned = false;
        ContactRepository.getInstance().updatePinned(conversation.contact);
        clearSelection();
        notifyItemChanged(items.indexOf(conversation));
        AppUtils.showSuccessToast(StringRes.unpinned);
    }

    /**
     * Updates the menu options based on the elements selected.
     */
    public void updateMenuOptions() {
        // Builds the actions the host shows for the current selection. In the trash, RESTORE is
        // always offered, and MOVE unless a folder is among several selected items. Outside it,
        // DELETE needs no folder selected, and MOVE is offered for one item or for several
        // conversations. A single folder adds RENAME; a single conversation adds order, filter,
        // call and pin actions.
        Collection<ContactSource> menuItems = new ArrayList<ContactSource>();
        if (inTrash) {
            boolean foldersFound = false;
            for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
                if (item instanceof FolderItem) {
                    foldersFound = true;
                    break;
                }
            }
            menuItems.add(ContactSource.RESTORE);
            // One folder alone gives RESTORE and MOVE; a folder together with a conversation gives
            // RESTORE only.
            if (!foldersFound || (foldersFound && selectedItems.size() == 1)) {
                menuItems.add(ContactSource.MOVE);
            }
        } else {
            boolean foldersFound = false;
            for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
                if (item instanceof FolderItem) {
                    foldersFound = true;
                    break;
                }
            }
            if (!foldersFound) {
                menuItems.add(ContactSource.DELETE);
            }
            if (selectedItems.size() > 1) {
                if (!foldersFound) {
                    menuItems.add(ContactSource.MOVE);
                }
            } else if (selectedItems.size() == 1) {
                menuItems.add(ContactSource.MOVE);
                if (foldersFound) {
                    menuItems.add(ContactSource.RENAME);
                } else {
                    ListItem item = (ListItem) selectedItems.keySet().iterator().next();
                    // An order above 0 counts as manually placed, so RESET_ORDER is offered; null
                    // or 0 offers MOVE_TO_TOP.
                    if (item.getOrder() != null && item.getOrder().intValue() > 0) {
                        menuItems.add(ContactSource.RESET_ORDER);
                    } else {
                        menuItems.add(ContactSource.MOVE_TO_TOP);
                    }
                    final Message thread = (Message) item;
                    if (!CallState.getBlockedNumbers().containsKey(thread.phoneNumber)) {
                        menuItems.add(ContactSource.ADD_FILTER);
                    } else {
                        menuItems.add(ContactSource.REMOVE_FILTER);
                    }
                    if (AppUtils.matchesAfterReplace(thread.phoneNumber)) {
                        menuItems.add(ContactSource.CALL);
                    }
                    if (thread.contact.pinned) {
                        menuItems.add(ContactSource.UNPIN);
                    } else {
                        menuItems.add(ContactSource.PIN);
                    }
                }
            }

            // Folders are skipped and the loop stops at the first unread conversation, so
            // MARK_READ is added at most once.
            for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
                if (item instanceof FolderItem || ((Message) item).read) {
                    continue;
                }
                menuItems.add(ContactSource.MARK_READ);
                break;
            }
        }
        // Hosts other than MainActivity and TrashActivity receive no actions.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.updateActionButtons(menuItems);
        } else if (activity instanceof TrashActivity) {
            TrashActivity trashActivity = (TrashActivity) activity;
            trashActivity.updateActionButtons(menuItems);
        }
    }

    /**
     * Holds the folder row's root, icon and name views, found once when the holder is created.
     */
    static class PlainItemHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView imageView;
        TextView textView;

        public PlainItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(IdRes.folderIcon);
            textView = (TextView) rootView.findViewById(IdRes.folderName);
        }
    }

    /**
     * Holds the conversation row's views so binds avoid findViewById; nameView carries the
     * initials or member count drawn over the default avatar.
     */
    static class ConversationHolder extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout contentLayout;
        ImageView avatarView;
        TextView nameView;
        TextView titleView;
        TextView dateView;
        ImageView statusIcon;
        TextView snippetView;
        TextView badgeView;
        LinearLayout iconsLayout;

        public ConversationHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentLayout = (RelativeLayout) itemView.findViewById(
                    IdRes.contentLayout);
            avatarView = (ImageView) rootView.findViewById(
                    IdRes.avatar);
            nameView = (TextView) rootView.findViewById(
                    IdRes.initials);
            titleView = (TextView) rootView.findViewById(
                    IdRes.title);
            dateView = (TextView) rootView.findViewById(
                    IdRes.date);
            statusIcon = (ImageView) rootView.findViewById(
                    IdRes.statusIcon);
            snippetView = (TextView) rootView.findViewById(
                    IdRes.snippet);
            badgeView = (TextView) rootView.findViewById(
                    IdRes.unreadBadge);
            iconsLayout = (LinearLayout) rootView.findViewById(
                    IdRes.iconsLayout);
        }
    }

    // Names MainActivity and TrashActivity use for the selection actions.

    public boolean isSelecting() {
        return isInSelectionMode();
    }

    public void exitSelection() {
        clearSelection();
    }

    public void cancelSelection() {
        clearSelection();
    }

    public void refreshActionBar() {
        updateMenuOptions();
    }

    /**
     * Takes the colour label chosen in ColorChooserActivity.
     */
    public void insertText(String label) {
        setLabelForSelected(label);
    }

    /**
     * Removes the colour label of the selected items.
     */
    public void unmarkSelected() {
        // Passing null makes setLabelForSelected clear the label. This overload is unrelated to
        // the private unmarkSelected(ListItem, View), which only repaints a row.
        setLabelForSelected(null);
    }

    public void moveSelected() {
        moveSelectedToFolder();
    }

    public void moveSelectedToFolder(Long folderId) {
        moveItemsToFolder(folderId);
    }

    public void restoreSelected() {
        removeSelectedFromTrash();
    }

    public void addSelected() {
        createFilterFromSelection();
    }

    public void sendSelected() {
        dialSelected();
    }

    /**
     * Stars (pins) the selected conversation, or unstars it when it is already pinned.
     */
    public void starSelected() {
        // Decides from the first selected conversation; pinSelected and unpinSelected then act on
        // that same first item.
        Message conversation = (Message) selectedItems.keySet().iterator().next();
        if (conversation.contact.pinned) {
            unpinSelected();
        } else {
            pinSelected();
        }
    }

    /**
     * Marks the selected conversations read.
     */
    public void markSelectedRead() {
        // Flags each unread selected conversation read in memory and collects its id, then saves
        // all ids in one call; folders and already read conversations are skipped.
        // notifyDataSetChanged after clearSelection redraws the rows unselected.
        List<Long> ids = new ArrayList<>();
        for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
            if (item instanceof Message && !((Message) item).read) {
                ((Message) item).read = true;
                ids.add(((Message) item).id);
            }
        }
        MessageRepository.getInstance().markRead(ids);
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * Archives the selected conversations and takes them off the list.
     */
    public void archiveSelected() {
        // Only conversations are archived and removed from the list; selected folders stay in the
        // list and are just deselected.
        List<ListItem> archived = new ArrayList<>();
        for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
            if (item instanceof Message) {
                MessageRepository.getInstance().archive((Message) item);
                archived.add(item);
            }
        }
        removeItems(archived);
        clearSelection();
        AppUtils.showSuccessToast(StringRes.done);
    }

    /**
     * Shares the text of the selected conversations' latest messages.
     */
    public void shareSelected() {
        // Joins the non-null bodies of selected conversations one per line, in the map's iteration
        // order: bodies hi and ok give hi, a line separator, then ok. With no bodies the shared
        // text is empty. The chooser gets a null title and the selection is cleared right after it
        // starts.
        StringBuilder text = new StringBuilder();
        for (ListItem item : (Set<ListItem>) selectedItems.keySet()) {
            if (item instanceof Message && ((Message) item).body != null) {
                text.append(text.length() > 0 ? System.lineSeparator() : "").append(((Message) item).body);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(ClipDescription.MIMETYPE_TEXT_PLAIN);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, null));
        clearSelection();
    }

    /**
     * Selects every item of the list. Rows not on screen keep a detached view with the row
     * background until they are bound; selection must already have started.
     */
    public void selectAll() {
        // Needs an existing selection to copy a row background from, and returns when there is
        // none. Each detached View gets a fresh drawable from the first selected row's constant
        // state, so unmarkSelected and clearSelection can cast and recolour it like a bound row's.
        if (selectedItems.isEmpty()) {
            return;
        }
        Drawable.ConstantState background = ((View) selectedItems.values().iterator().next()).getBackground().getConstantState();
        // Null slots are skipped, and items already selected keep their bound view.
        for (Object item : items) {
            if (item != null && !selectedItems.containsKey(item)) {
                View row = new View(context);
                row.setBackground(background.newDrawable());
                selectedItems.put(item, row);
            }
        }
        updateMenuOptions();
        ((MainActivity) activity).setCountText(selectedItems.size());
        // Rebinding visible rows swaps their detached views for real ones and paints them
        // selected.
        notifyDataSetChanged();
    }

    @Override
    public ListItem getItem(int position) {
        // Narrows the superclass result to ListItem; the cast lets null through unchanged.
        return (ListItem) super.getItem(position);
    }
}
