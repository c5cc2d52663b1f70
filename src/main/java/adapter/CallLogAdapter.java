/*
 * Binds call log entries to RecyclerView rows. Each row shows an avatar, the name or number with a
 * repeat count, a SIM slot icon, the duration, a call type icon, a list badge and a relative time.
 * The user acts on a number through an expandable strip of buttons or through multi-selection. The
 * constructor prepares every tinted drawable, the date formats, the today and yesterday boundaries
 * and the phone-account-to-icon map once, and onBindViewHolder only reads them. A tap expands or
 * collapses one row through expandedPosition, while a long press starts selection mode, tracked by
 * selectedItems and selectionMode. List changes go through a confirmation dialog, write to
 * ContactBlockStore or ContactValidator, update the SmsAppUtils caches and then refresh rows and
 * the activity.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms.PhoneContacts;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import app.contacts.ContactMatch;

import model.BlockEntry;
import model.BlockTemplate;
import model.CallLogEntry;
import model.Contact;

import promo.Action;

import query.BlockEntryFilter;
import query.ContactBlockQuery;

import theme.AdSlot;
import theme.CallType;
import theme.ContactSource;
import theme.ThemeMode;

import strings.StringDecoder;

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

import org.renvotra.antinuisance.activity.CallLogsForPhoneNumberActivity;
import org.renvotra.antinuisance.activity.MainActivity;

/**
 * items, context, settings, theme, inflater, rowLayoutRes, logger and selectionLocked are not
 * declared here, so they come from SelectableAdapter. The super call hands it the entry row
 * layout, the header layout and the CALL_LOG ad slot.
 */
public class CallLogAdapter extends SelectableAdapter {

    /**
     * getItemViewType returns this for every non-null item, and onCreateViewHolder answers it by
     * inflating a CallLogViewHolder.
     */
    private static final int ITEM_TYPE_ENTRY = 555333;
    /**
     * Returned by getItemViewType for a null item. onCreateViewHolder answers it with the base
     * class header holder, centred on text direction.
     */
    private static final int ITEM_NUM_ENTRY = 345801289;
    /**
     * Both day boundaries are computed once in the constructor and passed to
     * SmsAppUtils.setRelativeTime on every bind, so they stay fixed for the adapter's lifetime.
     */
    private Date yesterdayStart;
    private Date todayStart;

    /**
     * Both formats are chosen in the constructor by the device's 24-hour clock setting and used
     * only through setRelativeTime.
     */
    private DateFormat timeFormat;
    private DateFormat dayFormat;

    private Drawable blockedIcon;
    private Drawable voicemailIcon;
    private Drawable missedIcon;
    private Drawable outgoingIcon;
    private Drawable incomingIcon;

    Drawable blacklistBadge;

    Drawable whitelistBadge;

    /**
     * Null when there is no custom accent. When set, it replaces the SIM, action and badge tints
     * in the constructor, and it recolours the title, duration and time text in onBindViewHolder.
     */
    private Integer customColor;

    Drawable thirdPartyMailIcon;

    Drawable smsIcon;


    Drawable unblockIcon;

    /**
     * Colour of the avatar initial letter, derived from the theme colour that also tints
     * defaultAvatar, so the letter stays readable on the avatar.
     */
    private int textColor;

    Drawable thirdPartyCallIcon;

    Drawable thirdPartyChatIcon;

    /**
     * Inner padding of each action button, applied on all four sides. It is computed from iconSize
     * as (iconSize - iconSize / 2) / 2, e.g. 38 for a 154 px button.
     */
    private int iconPadding;

    Drawable contactIcon;

    MainActivity mainActivity;

    Drawable dialIcon;

    Drawable checkIcon;

    /**
     * Edge length in pixels of every action button, taken from computeColumnWidth. It is -1 when
     * the orientation is neither portrait nor landscape.
     */
    private int iconSize;

    Drawable addIcon;

    /**
     * Maps a phone account id to the icon for its position in the account list. Positions 0 to 2
     * get the three SIM icons, and later positions map to null. It stays empty without the
     * permission, and bind then hides the SIM icon.
     */
    Map simSlotIcons;

    Drawable infoIcon;

    /**
     * Assigned only when the permission check in the constructor passes; otherwise it keeps its
     * default null.
     */
    List phoneAccounts;

    /**
     * Captured lazily from the first bound entry row via SelectableAdapter.getStateColor.
     * resetBackground writes it into state child 3 and unboxes it, so it must be set before any
     * background reset.
     */
    private Integer accentColor3;

    boolean selectionMode;

    /**
     * Despite coming from SmsAppUtils.getTextColor, this is painted into row backgrounds.
     * resetBackground uses it for the first two state children, and tintSelected uses it for state
     * child 3.
     */
    private int backgroundColor;


    /**
     * Keys are the selected entries; values are the row View currently showing each one.
     * onBindViewHolder re-points the value whenever a selected entry is bound to a recycled view,
     * so the correct view is reset later.
     */
    private Map selectedItems = new HashMap();

    /**
     * Adapter position of the one row whose action strip is shown, or -1 for none. It is compared
     * with the bound position, not with an entry, so inserts that shift positions move the
     * expansion.
     */
    int expandedPosition = -1;

    /**
     * Highest index known to be loaded or already scheduled for prefetch. The value -1 means none,
     * which makes the first bind start prefetching at index 0.
     */
    private int loadedCount = -1;

    /**
     * One layout params instance, badge_size square with a 5 dp right margin, shared by every
     * badge ImageView added in onBindViewHolder.
     */
    LinearLayout.LayoutParams badgeLayoutParams;

    /**
     * Shared by every row without a photo and by the header icon. It is tinted once with the theme
     * colour.
     */
    Drawable defaultAvatar;

    Drawable detailsIcon;

    /**
     * Runs once per adapter and must finish before binding. Every drawable, format, boundary and
     * size that onBindViewHolder and addActionButtons read is fixed here.
     */
    public CallLogAdapter(Collection entries, MainActivity activity) {
        super(entries, ResourceIdsType8.item_call_log, ResourceIdsType8.item_call_log_header, true, AdSlot.CALL_LOG, activity);

        // Sets loadedCount to the index of the last entry in the leading run of loaded entries,
        // skipping null header slots. For [null, loaded, loaded, unloaded, loaded], idx 1 and 2
        // set it to 2, and idx 3 breaks. If the first non-null entry is unloaded, it stays -1.
        for (int idx = 0; idx < items.size(); ++idx) {
            if (items.get(idx) != null) {
                if (!((CallLogEntry) items.get(idx)).loaded) {
                    break;
                }
                loadedCount = idx;
            }
        }

        for (int idx = 0; idx < items.size(); ++idx) {
            if (items.get(idx) != null) {
                if (!((CallLogEntry) items.get(idx)).loaded) {
                    break;
                }
                loadedCount = idx;
            }
        }

        customColor = SmsAppUtils.getAccentColorId();
        this.mainActivity = activity;

        backgroundColor = SmsAppUtils.getTextColor(settings);


        defaultAvatar = ContextCompat.getDrawable(context, DrawableRes.ic_contact_avatar);

        int themeColor = SmsAppUtils.getThemeColor(settings);

        defaultAvatar.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        textColor = SmsAppUtils.getIconColor(themeColor, settings);

        incomingIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_incoming);
        outgoingIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_outgoing);
        missedIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_missed);
        voicemailIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_voicemail);
        blockedIcon = ContextCompat.getDrawable(context, DrawableRes.ic_call_blocked);

        Drawable simIcon1 = ContextCompat.getDrawable(context, DrawableRes.ic_sim_1);
        Drawable simIcon2 = ContextCompat.getDrawable(context, DrawableRes.ic_sim_2);
        Drawable simIcon3 = ContextCompat.getDrawable(context, DrawableRes.ic_sim_3);

        int badgeSize = context.getResources().getDimensionPixelSize(DimenRes.badge_size);
        badgeLayoutParams = new LinearLayout.LayoutParams(badgeSize, badgeSize);
        badgeLayoutParams.rightMargin = (int) AppUtils.dpToPx(5.0F, context);

        whitelistBadge = context.getResources().getDrawable(DrawableRes.ic_whitelist);
        blacklistBadge = context.getResources().getDrawable(DrawableRes.ic_blacklist);

        int callTypeColor;
        int simColor;
        int actionColor;
        int badgeColor;

        // Light and dark themes take their accent and icon colours from resources. Any other theme
        // gets -1 for all four colours, which as an ARGB int is opaque white.
        if (theme.equals(ThemeMode.LIGHT)) {

            callTypeColor = ContextCompat.getColor(context, ColorRes.accent_light);
            simColor = ContextCompat.getColor(context, ColorRes.icon_light);
            actionColor = ContextCompat.getColor(context, ColorRes.icon_light);
            badgeColor = callTypeColor;

        } else if (theme.equals(ThemeMode.DARK)) {

            callTypeColor = ContextCompat.getColor(context, ColorRes.accent_dark);
            simColor = ContextCompat.getColor(context, ColorRes.icon_dark);
            actionColor = ContextCompat.getColor(context, ColorRes.icon_dark);
            badgeColor = callTypeColor;

        } else {
            callTypeColor = -1;
            badgeColor = -1;
            simColor = -1;
            actionColor = -1;
        }

        // The custom accent overrides the SIM, action and badge tints only. callTypeColor keeps
        // the theme value, so the voicemail and blocked icons are never recoloured by it.
        if (customColor != null) {
            simColor = customColor;
            actionColor = customColor;
            badgeColor = customColor;
        }

        // mutate gives each drawable its own state before the colour filter is set. Without it,
        // the tint would spread to every other user of the same drawable resource, since those
        // share constant state.
        incomingIcon.mutate();
        outgoingIcon.mutate();
        missedIcon.mutate();
        voicemailIcon.mutate();
        blockedIcon.mutate();
        whitelistBadge.mutate();
        blacklistBadge.mutate();
        simIcon1.mutate();
        simIcon2.mutate();
        simIcon3.mutate();

        // Incoming, outgoing and missed icons use fixed colour resources, independent of theme and
        // custom accent.
        incomingIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.call_incoming),
                PorterDuff.Mode.SRC_ATOP);
        outgoingIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.call_outgoing),
                PorterDuff.Mode.SRC_ATOP);
        missedIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.call_missed),
                PorterDuff.Mode.SRC_ATOP);
        voicemailIcon.setColorFilter(callTypeColor, PorterDuff.Mode.SRC_ATOP);
        blockedIcon.setColorFilter(callTypeColor, PorterDuff.Mode.SRC_ATOP);
        whitelistBadge.setColorFilter(badgeColor, PorterDuff.Mode.SRC_ATOP);
        blacklistBadge.setColorFilter(badgeColor, PorterDuff.Mode.SRC_ATOP);
        simIcon1.setColorFilter(simColor, PorterDuff.Mode.SRC_ATOP);
        simIcon2.setColorFilter(simColor, PorterDuff.Mode.SRC_ATOP);
        simIcon3.setColorFilter(simColor, PorterDuff.Mode.SRC_ATOP);

        if (AppUtils.is24HourClock()) {
            dayFormat = new SimpleDateFormat(StringDecoder.decode(-105506136844281L));
            timeFormat = new SimpleDateFormat(StringDecoder.decode(-105579151288313L));
        } else {
            dayFormat = new SimpleDateFormat(StringDecoder.decode(-105604921092089L));
            timeFormat = new SimpleDateFormat(StringDecoder.decode(-105686525470713L));
        }

        // Clears the time fields to get local midnight, then steps back one day. At 14:30 on 1
        // March this gives 00:00 on 1 March and 00:00 on 28 or 29 February; Calendar.add carries
        // across month and year ends.
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        todayStart = todayCal.getTime();
        todayCal.add(Calendar.DAY_OF_YEAR, -1);
        yesterdayStart = todayCal.getTime();

        simSlotIcons = new HashMap();

        // Phone accounts are read only when the decoded permission is granted. Otherwise
        // simSlotIcons stays empty, and every row hides its SIM icon.
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(-105720885209081L)) == PackageManager.PERMISSION_GRANTED) {

            TelecomManager telecomManager = (TelecomManager) context.getSystemService(StringDecoder.decode(-105875504031737L));
            phoneAccounts = telecomManager.getCallCapablePhoneAccounts();

            if (phoneAccounts != null) {
                for (PhoneAccountHandle accountHandle : (List<PhoneAccountHandle>)phoneAccounts) {
                    // indexOf gives the handle's position in the account list, which picks the SIM
                    // 1, 2 or 3 icon. A fourth account or later is stored with a null icon.
                    int index = phoneAccounts.indexOf(accountHandle);
                    Drawable dualSimIcon = null;

                    if (index == 0) {
                        dualSimIcon = simIcon1;
                    } else if (index == 1) {
                        dualSimIcon = simIcon2;
                    } else if (index == 2) {
                        dualSimIcon = simIcon3;
                    }

                    simSlotIcons.put(accountHandle.getId(), dualSimIcon);
                }
            }
        }

        // With a 1080 px portrait width and 7 columns, iconSize is 154 and halve gives 77, so
        // iconPadding is (154 - 77) / 2 = 38. If computeColumnWidth returns -1, halve gives 0 and
        // the padding is (-1 - 0) / 2 = 0 by truncating division.
        iconSize = computeColumnWidth();
        iconPadding = centerOffset(iconSize, halve(iconSize));

        // Each action icon is loaded, mutated and tinted with actionColor. The field names do not
        // follow the resources: checkIcon holds ic_action_call, dialIcon ic_whitelist, contactIcon
        // ic_whitelist_remove, addIcon ic_blacklist, unblockIcon ic_blacklist_remove and infoIcon
        // ic_action_add_contact.
        int checkResource = DrawableRes.ic_action_call;
        checkIcon = ContextCompat.getDrawable(context, checkResource);
        Drawable mutableDrawable = checkIcon;
        mutableDrawable.mutate();

        mutableDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int callResource = DrawableRes.ic_whitelist;
        dialIcon = ContextCompat.getDrawable(context, callResource);
        Drawable dialIconDrawable = dialIcon;
        dialIconDrawable.mutate();
        dialIconDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int contactResource = DrawableRes.ic_whitelist_remove;
        contactIcon = ContextCompat.getDrawable(context, contactResource);
        Drawable contactDrawable = contactIcon;
        contactDrawable.mutate();
        contactDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int addResource = DrawableRes.ic_blacklist;
        addIcon = ContextCompat.getDrawable(context, addResource);
        Drawable addDrawable = addIcon;
        addDrawable.mutate();
        addDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int unblockResource = DrawableRes.ic_blacklist_remove;
        unblockIcon = ContextCompat.getDrawable(context, unblockResource);
        Drawable unblockDrawable = unblockIcon;
        unblockDrawable.mutate();
        unblockDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int chatResource = DrawableRes.ic_action_chat;
        thirdPartyChatIcon = ContextCompat.getDrawable(context, chatResource);
        Drawable chatDrawable = thirdPartyChatIcon;
        chatDrawable.mutate();
        chatDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int phoneResource = DrawableRes.ic_action_app_call;
        thirdPartyCallIcon = ContextCompat.getDrawable(context, phoneResource);
        Drawable phoneDrawable = thirdPartyCallIcon;
        phoneDrawable.mutate();
        phoneDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int mailResource = DrawableRes.ic_action_mail;
        thirdPartyMailIcon = ContextCompat.getDrawable(context, mailResource);
        Drawable mailDrawable = thirdPartyMailIcon;
        mailDrawable.mutate();
        mailDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int smsResource = DrawableRes.ic_action_sms;
        smsIcon = ContextCompat.getDrawable(context, smsResource);
        Drawable smsDrawable = smsIcon;
        smsDrawable.mutate();
        smsDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int infoResource = DrawableRes.ic_action_add_contact;
        infoIcon = ContextCompat.getDrawable(context, infoResource);
        Drawable infoDrawable = infoIcon;
        infoDrawable.mutate();
        infoDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
        int detailsResource = DrawableRes.ic_action_details;
        detailsIcon = ContextCompat.getDrawable(context, detailsResource);
        Drawable detailsDrawable = detailsIcon;
        detailsDrawable.mutate();
        detailsDrawable.setColorFilter(actionColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Truncating integer division, e.g. 7 gives 3 and -1 gives 0.
     */
    public static int halve(int value) {
        return value / 2;
    }

    /**
     * Splits the screen into 8 columns when any of three decoded packages is installed, else 7.
     * Portrait divides the width and landscape the height, e.g. 1080 / 8 = 135. Any other
     * orientation returns -1.
     */
    public static int computeColumnWidth() {
        Context appContext = CallState.getAppContext();
        boolean hasExtraApps = AppUtils.isPackageInstalled(StringDecoder.decode(-106682957883385L))
                || AppUtils.isPackageInstalled(StringDecoder.decode(-106738792458233L))
                || AppUtils.isPackageInstalled(StringDecoder.decode(-106837576706041L));
        int columns = hasExtraApps ? 8 : 7;

        if (appContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            return AppUtils.getDisplayMetrics2().widthPixels / columns;
        } else if (appContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            return AppUtils.getDisplayMetrics2().heightPixels / columns;
        }
        return -1;
    }

    /**
     * Offset that centres a span of offset pixels inside size pixels, e.g. (154 - 77) / 2 = 38.
     */
    public static int centerOffset(int size, int offset) {
        return (size - offset) / 2;
    }

    /**
     * The activity is refreshed before the flag is set. It is called only from toggleSelection,
     * when selection mode is off.
     */
    private void enterSelectionMode() {
        mainActivity.refreshSearchState();
        selectionMode = true;
    }

    /**
     * Rebuilds the expanded row's buttons from scratch on every bind; removeAllViews keeps
     * recycled strips from piling up buttons. The order is: call on the entry's account, the list
     * buttons, up to two app or SMS buttons, add-contact when there is no contact, then details.
     * Every button is iconSize square with iconPadding on all sides.
     */
    private void addActionButtons(CallLogEntry entryItem, LinearLayout actionContainer) {
        actionContainer.removeAllViews();
        ImageView checkButton = new ImageView(context);
        checkButton.setImageDrawable(checkIcon);
        checkButton.setBackgroundResource(DrawableRes.action_button_background);
        actionContainer.addView(checkButton, iconSize, iconSize);
        checkButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        checkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialContact(entryItem);
            }
        });

        // Budget shared by the third-party call, chat, mail and SMS buttons. If the call app and a
        // chat app are both installed, the count reaches 0 and the mail and SMS buttons are
        // skipped. With none installed, only SMS appears.
        int extraButtons = 2;

        // Numbers in the block list get only a button that removes them from ContactValidator.
        // Numbers in the whitelist get only a button that removes them from ContactBlockStore.
        // Numbers in neither map get the two add buttons. These are the same maps that pick the
        // whitelist and blacklist badges in onBindViewHolder.
        if (!CallState.getBlockedNumbers().containsKey(AppUtils.toE164PhoneNumber(entryItem.number))) {
            if (!CallState.getAllowedNumbers().containsKey(AppUtils.toE164PhoneNumber(entryItem.number))) {
                // Neither map holds the number. dialIcon (ic_whitelist) runs blockEntry, which
                // writes to ContactValidator, and addIcon (ic_blacklist) runs deleteEntry, which
                // writes to ContactBlockStore. Both ask for confirmation first.
                ImageView denyButton = new ImageView(context);
                denyButton.setImageDrawable(dialIcon);
                denyButton.setBackgroundResource(DrawableRes.action_button_background);
                actionContainer.addView(denyButton, iconSize, iconSize);
                denyButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                denyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        blockEntry(entryItem);
                    }
                });

                ImageView allowButton = new ImageView(context);
                allowButton.setImageDrawable(addIcon);
                allowButton.setBackgroundResource(DrawableRes.action_button_background);
                actionContainer.addView(allowButton, iconSize, iconSize);
                allowButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                allowButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        deleteEntry(entryItem);
                    }
                });
            } else {
                ImageView removeFromBlockList = new ImageView(context);
                removeFromBlockList.setImageDrawable(unblockIcon);
                removeFromBlockList.setBackgroundResource(DrawableRes.action_button_background);
                actionContainer.addView(removeFromBlockList, iconSize, iconSize);
                removeFromBlockList.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                removeFromBlockList.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        unblockContact(entryItem);
                    }
                });
            }
        } else {
            ImageView toggleAction = new ImageView(context);
            toggleAction.setImageDrawable(contactIcon);
            toggleAction.setBackgroundResource(DrawableRes.action_button_background);
            actionContainer.addView(toggleAction, iconSize, iconSize);
            toggleAction.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            toggleAction.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    unblockNumber(entryItem);
                }
            });
        }

        // Shown only if the decoded package is installed. Its listener from createCallListener
        // pins the intent to a decoded package and always uses up one unit of the budget.
        if (AppUtils.isPackageInstalled(StringDecoder.decode(-106953540823033L))) {
            ImageView callButton = new ImageView(context);
            callButton.setImageDrawable(thirdPartyCallIcon);
            callButton.setBackgroundResource(DrawableRes.action_button_background);
            actionContainer.addView(callButton, iconSize, iconSize);
            callButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            callButton.setOnClickListener(createCallListener(entryItem.number));
            --extraButtons;
        }

        if (AppUtils.isPackageInstalled(StringDecoder.decode(-107009375397881L))
                || AppUtils.isPackageInstalled(StringDecoder.decode(-107108159645689L))
                || AppUtils.isPackageInstalled(StringDecoder.decode(-107224123762681L))) {
            if (extraButtons > 0) {
                ImageView messageButton = new ImageView(context);
                messageButton.setImageDrawable(thirdPartyChatIcon);
                messageButton.setBackgroundResource(DrawableRes.action_button_background);
                actionContainer.addView(messageButton, iconSize, iconSize);
                messageButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                messageButton.setOnClickListener(createMessagingListener(entryItem.number));
                --extraButtons;
            }
        }

        if (AppUtils.isPackageInstalled(StringDecoder.decode(-107322908010489L))) {
            if (extraButtons > 0) {
                ImageView mailButton = new ImageView(context);
                mailButton.setImageDrawable(thirdPartyMailIcon);
                mailButton.setBackgroundResource(DrawableRes.action_button_background);
                actionContainer.addView(mailButton, iconSize, iconSize);
                mailButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                // The mail button's click is served by createDialerListener, which sends the E.164
                // number to a decoded action and package.
                mailButton.setOnClickListener(createDialerListener(entryItem.number));
                --extraButtons;
            }
        }

        if (extraButtons > 0) {
            ImageView smsButton = new ImageView(context);
            smsButton.setImageDrawable(smsIcon);
            smsButton.setBackgroundResource(DrawableRes.action_button_background);
            actionContainer.addView(smsButton, iconSize, iconSize);
            smsButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            smsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendSms(entryItem);
                }
            });
        }

        // Offered only when no contact matched the number. A failure inside the handler is logged
        // and shown as an error toast.
        if (entryItem.contact == null) {
            ImageView infoButton = new ImageView(context);
            infoButton.setImageDrawable(infoIcon);
            infoButton.setBackgroundResource(DrawableRes.action_button_background);
            actionContainer.addView(infoButton, iconSize, iconSize);
            infoButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            infoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        exportContact(entryItem);
                    } catch (Exception e) {
                        logger.error(StringDecoder.decode(-113988697253881L), e);
                        AppUtils.showErrorToast(StringRes.error_occurred);
                    }
                }
            });
        }

        ImageView detailsButton = new ImageView(context);
        detailsButton.setImageDrawable(detailsIcon);
        detailsButton.setBackgroundResource(DrawableRes.action_button_background);
        actionContainer.addView(detailsButton, iconSize, iconSize);
        detailsButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openCallLogs(entryItem);
            }
        });
    }

    /**
     * Sends the raw number and a true boolean extra under decoded keys to a decoded action and
     * MIME type. The result comes back to MainActivity with request code 30201010.
     */
    private void exportContact(CallLogEntry logEntry) {
        Intent importIntent = new Intent(StringDecoder.decode(-106210511480825L));
        importIntent.setType(StringDecoder.decode(-106369425270777L));
        importIntent.putExtra(StringDecoder.decode(-106506864224249L), logEntry.number);
        importIntent.putExtra(StringDecoder.decode(-106532634028025L), true);
        mainActivity.startActivityForResult(importIntent, 30201010);
    }

    /**
     * Expects the view background to be a StateListDrawable whose state child 3 is a
     * GradientDrawable; any other background fails the casts. mutate keeps the colour change from
     * reaching other rows built from the same background resource.
     */
    private void tintBackground(View view, int color) {
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        GradientDrawable backgroundDrawable = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 3);
        backgroundDrawable.mutate();
        backgroundDrawable.setColor(color);
    }

    /**
     * Marks a row as selected by painting backgroundColor into state child 3, the child that
     * resetBackground fills with accentColor3.
     */
    private void tintSelected(View actionRoot) {
        tintBackground(actionRoot, backgroundColor);
    }

    /**
     * Restores the unselected look: state children 0 and 1 get backgroundColor and child 3 gets
     * accentColor3; child 2 is left alone. Each child is mutated first so other rows keep their
     * own colours.
     */
    private void resetBackground(View actionRoot) {
        StateListDrawable stateListDrawable = (StateListDrawable) actionRoot.getBackground();

        GradientDrawable normalBg = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 0);
        normalBg.mutate();

        GradientDrawable hoverBg = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 1);
        hoverBg.mutate();

        GradientDrawable activeBg = (GradientDrawable) AppUtils.getStateChild(stateListDrawable, 3);
        activeBg.mutate();

        normalBg.setColor(backgroundColor);
        hoverBg.setColor(backgroundColor);
        activeBg.setColor(accentColor3.intValue());
    }

    /**
     * Opens the per-number history with the entry key under a decoded extra name and request code
     * 35557556.
     */
    private void openCallLogs(CallLogEntry entryItem) {
        Intent openIntent = new Intent(mainActivity, CallLogsForPhoneNumberActivity.class);
        openIntent.putExtra(StringDecoder.decode(-106661483046905L), entryItem.key);
        mainActivity.startActivityForResult(openIntent, 35557556);
    }

    /**
     * Works as both selection entry point and toggle. Removing the last selected entry calls
     * clearSelection3, which leaves selection mode and hides the activity's views, and then
     * setCountText receives 0. Adding stores the view so its tint can be undone later.
     */
    final void toggleSelection(View itemView, CallLogEntry callLogEntry) {
        if (!selectionMode) {
            enterSelectionMode();
        }

        if (selectedItems.containsKey(callLogEntry)) {
            selectedItems.remove(callLogEntry);
            resetBackground(itemView);
            notifySelectionChanged();
            if (selectedItems.isEmpty()) {
                clearSelection3();
            }
        } else {
            selectedItems.put(callLogEntry, itemView);
            tintSelected(itemView);
            notifySelectionChanged();
        }

        mainActivity.setCountText(selectedItems.size());
    }

    /**
     * The listener uses the application context, not an activity, so flag 268435456 is added
     * before starting. String.format with Locale.ENGLISH keeps the number's digits in ASCII
     * whatever the device locale. A missing target package or any other exception ends in an error
     * toast and a log entry.
     */
    public static View.OnClickListener createDialerListener(final String phoneNo) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Context appContext = CallState.getAppContext();
                    String e164Number = AppUtils.toE164PhoneNumber(phoneNo);
                    Intent dialerIntent = new Intent(StringDecoder.decode(-108693002577913L));
                    dialerIntent.addFlags(268435456);
                    dialerIntent.setData(Uri.parse(String.format(Locale.ENGLISH, StringDecoder.decode(-108808966694905L), e164Number)));
                    dialerIntent.setPackage(StringDecoder.decode(-108912045910009L));
                    appContext.startActivity(dialerIntent);
                } catch (Exception e) {
                    AppUtils.showErrorToast(StringRes.error_occurred);
                    logger.error(StringDecoder.decode(-109028010027001L), e);
                }
            }
        };
    }

    /**
     * Both package checks may pass. The later setPackage then replaces the earlier one, so the
     * second package wins. If neither is installed, no package is set and the system resolves the
     * intent.
     */
    public static View.OnClickListener createMessagingListener(final String phoneNo) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Context appContext = CallState.getAppContext();
                    String e164Number = AppUtils.toE164PhoneNumber(phoneNo);
                    Intent messageIntent = new Intent(StringDecoder.decode(-113370221963257L));
                    messageIntent.addFlags(268435456);
                    messageIntent.setData(Uri.parse(String.format(Locale.ENGLISH, StringDecoder.decode(-113486186080249L), e164Number)));
                    if (AppUtils.isPackageInstalled(StringDecoder.decode(-113554905556985L))) {
                        messageIntent.setPackage(StringDecoder.decode(-113653689804793L));
                    }
                    if (AppUtils.isPackageInstalled(StringDecoder.decode(-113752474052601L))) {
                        messageIntent.setPackage(StringDecoder.decode(-113868438169593L));
                    }
                    appContext.startActivity(messageIntent);
                } catch (Exception e) {
                    AppUtils.showErrorToast(StringRes.error_occurred);
                    logger.error(StringDecoder.decode(-113984402286585L), e);
                }
            }
        };
    }

    /**
     * Called on every selection change. It tells the activity to refresh its action buttons for
     * the SPAM and ADD sources.
     */
    private void notifySelectionChanged() {
        Collection filterTypes = new ArrayList();
        filterTypes.add(ContactSource.SPAM);
        filterTypes.add(ContactSource.ADD);
        mainActivity.updateActionButtons(filterTypes);
    }

    /**
     * The E.164 number has one decoded substring replaced by another before a decoded prefix turns
     * it into the URI. The intent is pinned to a decoded package, and failures become an error
     * toast plus a log entry.
     */
    public static View.OnClickListener createCallListener(final String phoneNo) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Context appContext = CallState.getAppContext();
                    String e164Number = AppUtils.toE164PhoneNumber(phoneNo)
                            .replace(StringDecoder.decode(-116969404557305L), StringDecoder.decode(-116977994491897L));
                    Uri callUri = Uri.parse(StringDecoder.decode(-116982289459193L) + e164Number);
                    Intent callIntent = new Intent(StringDecoder.decode(-117141203249145L), callUri);
                    callIntent.addFlags(268435456);
                    callIntent.setPackage(StringDecoder.decode(-117257167366137L));
                    appContext.startActivity(callIntent);
                } catch (Exception e) {
                    AppUtils.showErrorToast(StringRes.error_occurred);
                    logger.error(StringDecoder.decode(-117313001940985L), e);
                }
            }
        };
    }

    /**
     * After confirmation, each selected entry whose normalizedNumber is in neither map goes to
     * deleteContactRecord. clearSelection3 runs only after the loop, because clearing the map
     * while iterating its keySet would throw ConcurrentModificationException. The whole list and
     * the activity's spam list are then refreshed.
     */
    public void deleteSelected() {
        AppUtils.showDialogWithId(StringRes.add_to_blacklist_confirm, StringRes.confirm, new Action() {
            public void run() {
                for (CallLogEntry logEntryItem : (Set<CallLogEntry>) selectedItems.keySet()) {
                    if (!CallState.getBlockedNumbers().containsKey(logEntryItem.normalizedNumber)
                            && !CallState.getAllowedNumbers().containsKey(logEntryItem.normalizedNumber)) {
                        deleteContactRecord(logEntryItem);
                    }
                }
                clearSelection3();
                notifyDataSetChanged();
                mainActivity.reloadSpamList();
                AppUtils.showSuccessToast(StringRes.added_to_list);
            }
        }, mainActivity);
    }

    /**
     * Single-row form of deleteSelected. It does not check the maps, since addActionButtons offers
     * it only for numbers in neither map. Only the entry's own row is refreshed, and
     * reloadSpamList is not called.
     */
    void deleteEntry(CallLogEntry logEntryItem) {
        AppUtils.showDialogWithId(StringRes.add_to_blacklist_confirm, StringRes.confirm, new Action() {
            public void run() {
                deleteContactRecord(logEntryItem);
                clearSelection3();
                notifyItemChanged(items.indexOf(logEntryItem));
                AppUtils.showSuccessToast(StringRes.added_to_list);
            }
        }, mainActivity);
    }

    /**
     * Stores the raw number and the contact's display name, or null without a contact, as a
     * BlockTemplate in ContactBlockStore. The same template is then passed to
     * SmsAppUtils.cacheSetting.
     */
    void deleteContactRecord(CallLogEntry logEntryItem) {
        BlockTemplate blockTemplate = new BlockTemplate();
        Contact contact = logEntryItem.contact;
        blockTemplate.name = contact != null ? contact.displayName : null;
        blockTemplate.number = logEntryItem.number;
        ContactBlockStore.getInstance().insertRecord(blockTemplate);
        SmsAppUtils.cacheSetting(blockTemplate);
    }

    /**
     * Mirrors deleteSelected but writes through blockContact to ContactValidator. Numbers already
     * in either map are skipped, and selection is cleared only after the loop.
     */
    public void blockSelected() {
        AppUtils.showDialogWithId(StringRes.add_to_whitelist_confirm, StringRes.confirm, new Action() {
            public void run() {
                for (CallLogEntry logEntryItem : (Set<CallLogEntry>) selectedItems.keySet()) {
                    if (!CallState.getBlockedNumbers().containsKey(logEntryItem.normalizedNumber)
                            && !CallState.getAllowedNumbers().containsKey(logEntryItem.normalizedNumber)) {
                        blockContact(logEntryItem);
                    }
                }
                clearSelection3();
                notifyDataSetChanged();
                mainActivity.reloadSpamList();
                AppUtils.showSuccessToast(StringRes.added_to_list);
            }
        }, mainActivity);
    }

    /**
     * Single-row form of blockSelected. It refreshes the entry's row and the activity's spam list
     * after the write.
     */
    void blockEntry(CallLogEntry logEntryItem) {
        AppUtils.showDialogWithId(StringRes.add_to_whitelist_confirm, StringRes.confirm, new Action() {
            public void run() {
                blockContact(logEntryItem);
                clearSelection3();
                notifyItemChanged(items.indexOf(logEntryItem));
                mainActivity.reloadSpamList();
                AppUtils.showSuccessToast(StringRes.added_to_list);
            }
        }, mainActivity);
    }

    /**
     * Builds a BlockEntry from the raw number and the display name, or null, inserts it into
     * ContactValidator, then passes it to SmsAppUtils.cacheBlockRule.
     */
    void blockContact(CallLogEntry logEntryItem) {
        BlockEntry blockEntry = new BlockEntry();
        Contact contact = logEntryItem.contact;
        blockEntry.name = contact != null ? contact.displayName : null;
        blockEntry.number = logEntryItem.number;
        ContactValidator.getInstance().insertRecord(blockEntry);
        SmsAppUtils.cacheBlockRule(blockEntry);
    }

    /**
     * Both outcomes of the instanceof test give ITEM_TYPE_ENTRY, so only a null item, a header
     * slot, yields ITEM_NUM_ENTRY.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null
                ? (items.get(position) instanceof CallLogEntry ? ITEM_TYPE_ENTRY : ITEM_TYPE_ENTRY)
                : ITEM_NUM_ENTRY;
    }

    /**
     * Places the call on the entry's own phone account. After 1600 ms it marks the activity for a
     * refresh and sets expandedPosition to 0 without notifying the adapter, so the change shows at
     * the next bind.
     */
    void dialContact(CallLogEntry logEntryItem) {
        SmsAppUtils.callNumberWithName(logEntryItem.number, logEntryItem.accountId, mainActivity);
        mainActivity.rootLayout.postDelayed(new Runnable() {
            public void run() {
                mainActivity.refreshPending = true;
                expandedPosition = 0;
            }
        }, 1600L);
    }

    /**
     * Every stored row view is reset before the map is cleared, since the map is the only record
     * of which views carry the selected tint. Then the activity hides its selection views and the
     * mode flag drops.
     */
    public void clearSelection3() {
        for (CallLogEntry logEntryItem : (Set<CallLogEntry>) selectedItems.keySet()) {
            resetBackground((View) selectedItems.get(logEntryItem));
        }
        selectedItems.clear();
        mainActivity.hideAllViews();
        selectionMode = false;
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    /**
     * super binds first, so the base class can handle its own view types before entry rows get
     * their content here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (getItemViewType(position) == ITEM_TYPE_ENTRY) {
            // Load the next batch of entries in the background when nearing the end of the loaded ones
            if (position > loadedCount - 6) {
                // Each bind within six rows of loadedCount schedules a background load of the next
                // 18 entries. The start index is read and loadedCount moved on when the task is
                // scheduled, so later binds do not queue the same batch. Example: with loadedCount
                // 29, binding position 24 (24 > 23) sets loadedCount to 47 and prefetches from
                // index 30. While loadedCount is -1, the first bind loads from index 0.
                final int startIdx = loadedCount;
                loadedCount = startIdx + 18;
                Runnable loadTask = new Runnable() {
                    public void run() {
                        SmsAppUtils.prefetchRecords(startIdx + 1, items, 18);
                    }
                };
                SmsAppUtils.getExecutor().execute(loadTask);
            }

            // Unloaded entries get nothing beyond super and the prefetch scheduling above. They
            // are filled in on a later bind once prefetchRecords marks them loaded.
            if (((CallLogEntry) items.get(position)).loaded) {
                final CallLogEntry logEntryItem = (CallLogEntry) items.get(position);
                CallLogViewHolder viewHolder = (CallLogViewHolder) holder;

                // Read from the first bound entry row and then kept, so later resetBackground
                // calls have an accent to restore.
                if (accentColor3 == null) {
                    accentColor3 = SelectableAdapter.getStateColor(viewHolder.rootView);
                }

                final ImageView avatarImage = viewHolder.avatarView;
                final TextView avatarInitial = viewHolder.placeholderText;
                final TextView titleTextView = viewHolder.nameText;
                final ImageView simIconImage = viewHolder.simIcon;
                final TextView durationTextView = viewHolder.durationText;
                final ImageView typeIconImage = viewHolder.typeIcon;
                final ViewGroup badgeViewGroup = viewHolder.badgeGroup;
                final TextView timeTextView = viewHolder.dateText;
                final LinearLayout actionButtonLayout = viewHolder.actionLayout;

                // A null number, or a number equal to the decoded value, shows the no-number text
                // instead of a name, and the default avatar without an initial.
                if (logEntryItem.number == null || logEntryItem.number.equals(StringDecoder.decode(-105909863770105L))) {
                    titleTextView.setText(StringRes.no_number);
                    avatarImage.setImageDrawable(defaultAvatar);
                    avatarInitial.setVisibility(4);
                } else if (logEntryItem.contact != null) {
                    titleTextView.setText(logEntryItem.contact.displayName);
                    if (logEntryItem.contact.photo != null) {
                        if (logEntryItem.contact.photoBitmap == null) {
                            Bitmap decodedBitmap = AppUtils.toRoundedBitmap(
                                    AppUtils.decodeBitmapForView(logEntryItem.contact.photo, avatarImage));
                            logEntryItem.contact.photoBitmap = decodedBitmap;
                        }
                        avatarImage.setImageBitmap(logEntryItem.contact.photoBitmap);
                        avatarInitial.setVisibility(4);
                    } else {
                        avatarImage.setImageDrawable(defaultAvatar);
                        avatarInitial.setVisibility(0);
                        avatarInitial.setText(SmsAppUtils.getContactInitial(logEntryItem.contact));
                    }
                } else {
                    // No matching contact: the raw number becomes the title, and a decoded
                    // placeholder string is shown as the initial.
                    avatarImage.setImageDrawable(defaultAvatar);
                    avatarInitial.setVisibility(0);
                    avatarInitial.setText(StringDecoder.decode(-105922748671993L));
                    titleTextView.setText(logEntryItem.number);
                }

                avatarInitial.setTextColor(textColor);
                // Grouped calls append the count to whatever title was set above through a decoded
                // format pattern; a single call keeps the plain title.
                if (logEntryItem.count > 1) {
                    titleTextView.setText(String.format(StringDecoder.decode(-105931338606585L), titleTextView.getText(), logEntryItem.count));
                }

                // The SIM icon is shown only when more than one phone account was mapped. With one
                // or none it is set to GONE (8), and an account id missing from the map gives a
                // null drawable.
                if (simSlotIcons.size() > 1) {
                    simIconImage.setImageDrawable((Drawable) simSlotIcons.get(logEntryItem.accountId));
                } else {
                    simIconImage.setVisibility(8);
                }

                // duration is split in milliseconds with integer division. For 3,725,000: hours =
                // 1, hourMillis = 3,600,000, minutes = 125,000 / 60,000 = 2 and seconds = 5,000 /
                // 1000 = 5. The hours format is used only when hours is above 0.
                int hours = logEntryItem.duration / 1000 / 60 / 60;
                int hourMillis = 3600000 * hours;
                int minutes = (logEntryItem.duration - hourMillis) / 1000 / 60;
                int seconds = (logEntryItem.duration - hourMillis - 60000 * minutes) / 1000;

                if (hours > 0) {
                    durationTextView.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-105965698344953L), hours, minutes, seconds));
                } else {
                    durationTextView.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-106030122854393L), minutes, seconds));
                }

                // Missed and voicemail calls hide the duration with INVISIBLE (4), which keeps its
                // space so the row layout does not shift. Every other type shows it with VISIBLE
                // (0).
                if (!CallType.MISSED.value().equals(logEntryItem.type)
                        && !CallType.VOICEMAIL.value().equals(logEntryItem.type)) {
                    durationTextView.setVisibility(0);
                } else {
                    durationTextView.setVisibility(4);
                }

                // An unrecognised type clears the icon, so a recycled row never keeps the previous
                // entry's call type icon.
                if (CallType.INCOMING.value().equals(logEntryItem.type)) {
                    typeIconImage.setImageDrawable(incomingIcon);
                } else if (CallType.OUTGOING.value().equals(logEntryItem.type)) {
                    typeIconImage.setImageDrawable(outgoingIcon);
                } else if (CallType.MISSED.value().equals(logEntryItem.type)) {
                    typeIconImage.setImageDrawable(missedIcon);
                } else if (CallType.VOICEMAIL.value().equals(logEntryItem.type)) {
                    typeIconImage.setImageDrawable(voicemailIcon);
                } else if (CallType.BLOCKED.value().equals(logEntryItem.type)) {
                    typeIconImage.setImageDrawable(blockedIcon);
                } else {
                    typeIconImage.setImageDrawable(null);
                }

                // removeAllViews runs before adding, so a recycled row never accumulates badges.
                // The block list takes precedence over the whitelist.
                if (CallState.getBlockedNumbers().containsKey(logEntryItem.normalizedNumber)) {
                    badgeViewGroup.setVisibility(0);
                    badgeViewGroup.removeAllViews();
                    ImageView badgeImage = new ImageView(context);
                    badgeImage.setImageDrawable(whitelistBadge);
                    badgeViewGroup.addView(badgeImage, badgeLayoutParams);
                } else if (CallState.getAllowedNumbers().containsKey(logEntryItem.normalizedNumber)) {
                    badgeViewGroup.setVisibility(0);
                    badgeViewGroup.removeAllViews();
                    ImageView badgeImage = new ImageView(context);
                    badgeImage.setImageDrawable(blacklistBadge);
                    badgeViewGroup.addView(badgeImage, badgeLayoutParams);
                } else {
                    badgeViewGroup.setVisibility(8);
                }

                // Compares the call date with the fixed midnight boundaries and fills timeTextView
                // using dayFormat or timeFormat.
                SmsAppUtils.setRelativeTime(logEntryItem.date, todayStart, yesterdayStart, timeTextView, dayFormat, timeFormat);

                // Only the row at expandedPosition shows action buttons; its strip is rebuilt on
                // every bind of that position.
                if (position == expandedPosition) {
                    actionButtonLayout.setVisibility(0);
                    addActionButtons(logEntryItem, actionButtonLayout);
                } else {
                    actionButtonLayout.setVisibility(8);
                }

                // With a custom accent, the time text gets the same hue with saturation scaled by
                // 0.618, e.g. 0.8 becomes 0.4944. Without one, no text colours are set here.
                if (customColor != null) {
                    titleTextView.setTextColor(customColor.intValue());
                    durationTextView.setTextColor(customColor.intValue());
                    float[] hsvArray = AppUtils.colorToHsv(customColor);
                    hsvArray[1] = hsvArray[1] * 0.618F;
                    timeTextView.setTextColor(Color.HSVToColor(hsvArray));
                }

                // The listener keeps the position from this bind, which the expand toggle compares
                // with expandedPosition.
                viewHolder.rootView.setOnClickListener(new RowClickListener(this, viewHolder, logEntryItem, position));
                // Returning true consumes the long press, so no click follows it; the press
                // toggles selection and enters selection mode first if needed.
                viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        toggleSelection(view, logEntryItem);
                        return true;
                    }
                });

                // Without a contact, the avatar opens the same flow as the add-contact button.
                // With one, the contact is looked up by number and its lookup key is queried from
                // Contacts. Only when a row comes back is an edit intent started with request code
                // 0. The cursor is closed in finally even if starting fails.
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            if (logEntryItem.contact == null) {
                                exportContact(logEntryItem);
                                return;
                            }
                            ContactMatch contactMatch = PhoneContacts.findContactByNumber(logEntryItem.contact.number, false);
                            if (contactMatch != null) {
                                Cursor cursor = mainActivity.getContentResolver().query(
                                        ContactsContract.Contacts.CONTENT_URI,
                                        new String[]{
                                                StringDecoder.decode(-104024373127161L),
                                                StringDecoder.decode(-104041552996345L)
                                        },
                                        StringDecoder.decode(-104071617767417L) + contactMatch.contactId,
                                        null, null);

                                try {
                                    if (cursor.moveToNext()) {
                                        String lookupKey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-104093092603897L)));
                                        Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactMatch.contactId.longValue(), lookupKey);
                                        Intent editIntent = new Intent(StringDecoder.decode(-104123157374969L));
                                        editIntent.setDataAndType(lookupUri, StringDecoder.decode(-104239121491961L));
                                        editIntent.putExtra(StringDecoder.decode(-104376560445433L), true);
                                        mainActivity.startActivityForResult(editIntent, 0);
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        } catch (ActivityNotFoundException e) {
                            // Silently ignore
                        } catch (Exception e) {
                            logger.error(StringDecoder.decode(-104505409464313L), e);
                        }
                    }
                });

                // A selected entry bound to a recycled view is re-pointed to that view and
                // re-tinted. Every other row is reset, so a tint left by a previous entry does not
                // carry over.
                if (selectedItems.containsKey(logEntryItem)) {
                    selectedItems.put(logEntryItem, (View) viewHolder.rootView);
                    tintSelected((View) viewHolder.rootView);
                } else {
                    resetBackground((View) viewHolder.rootView);
                }
            }
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Deletes only the first ContactBlockStore record matching normalizedNumber and drops it from
     * SmsAppUtils. When nothing matches, it returns before clearing selection or showing a toast.
     */
    void unblockContact(CallLogEntry logEntryItem) {
        AppUtils.showDialogWithId(StringRes.remove_from_blacklist_confirm, StringRes.confirm, new Action() {
            public void run() {
                ContactBlockQuery blockQuery = new ContactBlockQuery();
                blockQuery.normalizedNumber = logEntryItem.normalizedNumber;

                Collection templates = ContactBlockStore.getInstance().query(blockQuery);
                if (templates.isEmpty()) {
                    return;
                }

                BlockTemplate blockTemplate = (BlockTemplate) templates.iterator().next();
                ContactBlockStore.getInstance().delete(blockTemplate);
                SmsAppUtils.removeBlockedSender(blockTemplate);

                clearSelection3();
                notifyItemChanged(items.indexOf(logEntryItem));
                AppUtils.showSuccessToast(StringRes.removed_from_list);
            }
        }, mainActivity);
    }

    /**
     * Uses the normalized number and targets the default SMS app when one is set; otherwise the
     * system picks a handler.
     */
    void sendSms(CallLogEntry logEntryItem) {
        Intent smsIntent = new Intent(StringDecoder.decode(-106073072527353L));
        smsIntent.setData(Uri.parse(StringDecoder.decode(-106189036644345L) + logEntryItem.normalizedNumber));
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(CallState.getAppContext());
        if (defaultSmsPackage != null) {
            smsIntent.setPackage(defaultSmsPackage);
        }
        context.startActivity(smsIntent);
    }

    /**
     * ContactValidator counterpart of unblockContact: deletes only the first matching BlockEntry,
     * then removes its cached rule and reloads the activity's spam list. With no match, nothing
     * else runs.
     */
    void unblockNumber(CallLogEntry logEntryItem) {
        AppUtils.showDialogWithId(StringRes.remove_from_whitelist_confirm, StringRes.confirm, new Action() {
            public void run() {
                BlockEntryFilter blockFilter = new BlockEntryFilter();
                blockFilter.normalizedNumber = logEntryItem.normalizedNumber;

                Collection blockEntries = ContactValidator.getInstance().query(blockFilter);
                if (blockEntries.isEmpty()) {
                    return;
                }

                BlockEntry blockEntry = (BlockEntry) blockEntries.iterator().next();
                ContactValidator.getInstance().delete(blockEntry);
                SmsAppUtils.removeBlockRule(blockEntry);

                clearSelection3();
                notifyItemChanged(items.indexOf(logEntryItem));
                mainActivity.reloadSpamList();
                AppUtils.showSuccessToast(StringRes.removed_from_list);
            }
        }, mainActivity);
    }

    /**
     * Header holders are aligned to the text direction and show defaultAvatar. Types other than
     * header or entry get a holder from createHolder with placeholder texts. Entry rows are
     * inflated with attachToRoot false, since RecyclerView attaches item views itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_NUM_ENTRY) {
            BaseItemHolder headerHolder = (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
            if (AppUtils.isRtlLayout()) {
                headerHolder.titleText.setGravity(Gravity.RIGHT);
            } else {
                headerHolder.titleText.setGravity(Gravity.LEFT);
            }
            headerHolder.iconView.setImageDrawable(defaultAvatar);
            return headerHolder;
        } else if (viewType != ITEM_TYPE_ENTRY) {
            BaseItemHolder baseItemHolder = createHolder(parent);
            SmsAppUtils.setPlaceholderTexts(baseItemHolder);
            return baseItemHolder;
        } else {
            View entryView = inflater.inflate(rowLayoutRes, parent, false);
            return new CallLogViewHolder(entryView);
        }
    }

    /**
     * Holds the adapter, holder, entry and bind-time position, so each click runs against the row
     * as it was bound.
     */
    class RowClickListener implements View.OnClickListener {

        final CallLogEntry entry;
        final CallLogAdapter adapter;
        final int position;
        final CallLogViewHolder holder;

        RowClickListener(CallLogAdapter adapter, CallLogViewHolder holder, CallLogEntry entry, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.entry = entry;
            this.position = position;
        }

        /**
         * The click work is handed to AppUtils.runSafely wrapped in an Action instead of running
         * inline.
         */
        public void onClick(View view) {
            AppUtils.runSafely(new ClickDelayCallback(this));
        }

        class ClickDelayCallback implements Action {

            final RowClickListener rowClickListener;

            ClickDelayCallback(RowClickListener rowClickListener) {
                this.rowClickListener = rowClickListener;
            }

            /**
             * In selection mode a tap toggles the entry. Otherwise the row's expansion toggles,
             * the whole list is rebound so any previously expanded row collapses, and
             * selectionLocked stays true until the runnable clears it 180 ms later.
             */
            public void run() {
                if (rowClickListener.adapter.selectionMode) {
                    rowClickListener.adapter.toggleSelection(rowClickListener.holder.rootView, rowClickListener.entry);
                } else {
                    if (rowClickListener.adapter.expandedPosition == rowClickListener.position) {
                        rowClickListener.adapter.expandedPosition = -1;
                    } else {
                        rowClickListener.adapter.expandedPosition = rowClickListener.position;
                    }
                    rowClickListener.adapter.selectionLocked = true;
                    rowClickListener.adapter.notifyDataSetChanged();
                    rowClickListener.holder.rootView.postDelayed(new ResetFlagRunnable(this), 180L);
                }
            }

            /**
             * Posted on the row's root view 180 ms after the expand toggle to set selectionLocked
             * back to false.
             */
            class ResetFlagRunnable implements Runnable {

                final ClickDelayCallback clickDelayCallback;

                ResetFlagRunnable(ClickDelayCallback clickDelayCallback) {
                    this.clickDelayCallback = clickDelayCallback;
                }

                public void run() {
                    clickDelayCallback.rowClickListener.adapter.selectionLocked = false;
                }
            }
        }
    }

    /**
     * Looks up each child view once per inflated row, so binds do not repeat the findViewById
     * calls.
     */
    static class CallLogViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public LinearLayout actionLayout;

        public ImageView typeIcon;

        public TextView placeholderText;

        public View rootView;

        public TextView nameText;

        public TextView dateText;

        public TextView durationText;

        public ImageView simIcon;

        public ViewGroup badgeGroup;

        public CallLogViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (ImageView) itemView.findViewById(ResourceIdsType6.avatar);
            placeholderText = (TextView) itemView.findViewById(ResourceIdsType6.avatar_initial);
            nameText = (TextView) itemView.findViewById(ResourceIdsType6.name);
            simIcon = (ImageView) itemView.findViewById(ResourceIdsType6.sim_icon);
            durationText = (TextView) itemView.findViewById(ResourceIdsType6.duration);
            typeIcon = (ImageView) itemView.findViewById(ResourceIdsType6.call_type_icon);
            badgeGroup = (ViewGroup) itemView.findViewById(ResourceIdsType6.badges);
            dateText = (TextView) itemView.findViewById(ResourceIdsType6.date);
            actionLayout = (LinearLayout) itemView.findViewById(ResourceIdsType6.action_buttons);
        }
    }

    public boolean isSelecting() {
        return isSelectionMode();
    }

    public void exitSelection() {
        clearSelection3();
    }

    /**
     * Adds the selected numbers to the whitelist (header add button).
     */
    public void addSelected() {
        // Delegates to deleteSelected, which writes through deleteContactRecord to
        // ContactBlockStore.
        deleteSelected();
    }

    /**
     * Adds the selected numbers to the block list (header spam button).
     */
    public void reportSelected() {
        // Delegates to blockSelected, which writes through blockContact to ContactValidator.
        blockSelected();
    }
}
