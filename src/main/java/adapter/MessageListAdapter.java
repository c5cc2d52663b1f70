/*
 * Binds a conversation's messages to RecyclerView rows and carries out the actions on them. The
 * constructor computes shared state once: date formats, tinted status and SIM icons, the
 * conversation avatar, colors and dimensions. onBindViewHolder then reads that state for each row.
 * Rows are null entries, unloaded messages that trigger background loading of older ones, or
 * outgoing and incoming messages. Taps go through BubbleClickListener and MenuItemCallback into
 * the package-private action methods, while long taps build a selection that the public *Selected
 * methods act on; the single-message ones read the first selected message and so need a non-empty
 * selection.
 */
package adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.IconPopupMenu;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import theme.AdSlot;
import theme.CallState;
import theme.ColorScheme;
import theme.ContactSource;
import theme.NetworkType;
import theme.ReadFilter;
import theme.ReadReceiptState;
import theme.StarFilter;
import theme.ThemeMode;

import model.Attachment;
import model.Contact;
import model.Message;
import model.PendingMms;

import promo.Action;

import pl.droidsonroids.gif.GifDrawable;

import query.PendingMmsQuery;

import app.db.BlobStore;
import app.db.MessageRepository;
import db.PendingMmsRepository;

import strings.StringDecoder;

import customview.RecyclingImageView;

import java.io.File;
import java.io.IOException;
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
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.renvotra.antinuisance.activity.ContactSelectionForConversationActivity;
import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.ImageViewerActivity;
import org.renvotra.antinuisance.activity.InfoActivity;
import org.renvotra.antinuisance.activity.MoveToFolderActivity;
import org.renvotra.antinuisance.provider.MmsFileProvider;
import org.renvotra.antinuisance.receiver.MmsDownloadReceiver;
import org.renvotra.antinuisance.receiver.ScheduledMessageReceiver;

/**
 * Implements functionality related to populating the list of messages.
 */
public class MessageListAdapter extends SelectableAdapter {
    /**
     * True from the first selection toggle until clearSelection. While it is set,
     * BubbleClickListener toggles selection instead of opening the popup.
     */
    boolean selectionMode = false;

    /**
     * Contact for the whole conversation. It supplies the fallback avatar and initial, and the
     * address that a delayed resend copies onto the message.
     */
    Contact conversationData;
    /**
     * Set from the theme mode and scheme in the constructor; it stays 0 when the mode is neither
     * light nor dark. It also tints the attachment file icons.
     */
    private int incomingBubbleColor;
    /**
     * Despite the name, this is used as the background color of search-match spans in message
     * bodies.
     */
    int outgoingTextColor;
    /**
     * Accent color, or null. When set, it overrides text colors, the status icon tint and the
     * spinner color.
     */
    private Integer bubbleTextColor;
    List loadedItems = new ArrayList();
    boolean loading = false;
    /**
     * Bubble padding and margins in pixels: narrow values for portrait and wide values for
     * landscape, read once and swapped in by orientation at bind time.
     */
    int paddingTop;
    int paddingSideNarrow;
    int paddingSideWide;
    int marginNarrow;
    int marginWide;
    ColorScheme colorScheme;
    boolean isGroupChat;
    /**
     * These three are static, so every adapter instance shares them and the most recently built
     * adapter's patterns apply to all.
     */
    private static DateFormat fullDateFormat;
    private static DateFormat dateFormat;
    private static DateFormat timeFormat;
    private float textSize;
    private Drawable iconError;
    private Drawable iconMmsPending;
    private Drawable iconProgress;
    private Drawable iconScheduled;
    private Drawable iconSent;
    private Drawable iconNotDelivered;
    private Drawable iconDelivered;
    private Drawable iconSim1;
    private Drawable iconSim2;
    private Drawable iconSim3;
    int unreadIndex = -1;
    /**
     * Maps a phone account id to a SIM icon. It is filled only when more than one subscription is
     * active, so single-SIM devices show no SIM marker.
     */
    private Map simIcons;
    /**
     * Maps each selected message to the bubble view it was last bound to; that view is where its
     * highlight must be cleared. Being a HashMap, its iteration order is not the on-screen order.
     */
    private Map selectedMessages = new HashMap();
    /**
     * Set only for a non-blank query. While it is set, bodies get highlights and background loads
     * skip the full list refresh.
     */
    Pattern searchPattern;
    ThemeMode currentTheme;
    private int bubbleColor;
    /**
     * Caches the color of state child 1 of the first bound bubble background, so
     * clearSelectedBackground can restore it. It stays null until a message row has been bound.
     */
    private Integer selectedTextColor;
    Drawable defaultAttachmentIcon;
    Map attachmentIcons;
    List headerLabels;
    /**
     * Local midnight of today and of yesterday, computed once when the adapter is built.
     */
    private Date todayStart;
    private Date yesterdayStart;
    /**
     * Becomes true after the first landscape bind. Portrait binds reset padding only after that;
     * until then the layout's own values stay in place.
     */
    boolean paddingApplied = false;
    Drawable defaultAvatar;
    int avatarSize;
    /**
     * Rounded conversation photo, decoded once at avatar size; null when the contact has no photo.
     */
    private Bitmap avatarBitmap;
    /**
     * First character of the contact's name, or of the phone number; null when both are blank.
     */
    private String avatarInitial;
    Handler uiHandler;
    /**
     * The popup most recently opened by BubbleClickListener; MenuItemCallback hides it after a
     * choice.
     */
    IconPopupMenu popupMenu;
    boolean showContactIcons = false;
    /**
     * Index of the earliest loaded message in the trailing loaded run of items. Rows bound within
     * three of it load older messages, and a value of zero or below stops that trigger.
     */
    private int firstLoadedIndex = -1;

    ConversationActivity conversationActivity;

    public MessageListAdapter(Collection items, boolean isGroup, Contact conversationData, ColorScheme theme, String query, boolean sectionLabels, ConversationActivity activity) {
        super(items, LayoutRes.item_message_incoming, LayoutRes.item_ad, sectionLabels, true, 0, AdSlot.CONVERSATION, activity);
        this.conversationData = conversationData;
        byte[] avatar = conversationData.photo;
        isGroupChat = isGroup;
        // May be null, in which case theme-based colors are used everywhere below.
        bubbleTextColor = SmsAppUtils.getAccentColorId();
        textSize = app.call2.CallState.getSettings().fontSize;

        colorScheme = theme;
        firstLoadedIndex = items.size();
        // Scans from the end, skipping null entries, and stops at the first unloaded message.
        // Example: loaded flags [false, true, null, true] end with the marker at 1. If the last
        // message is unloaded, the marker stays at the list size.
        for(int i=this.items.size()-1;i>=0;i--){
            if(this.items.get(i)==null){
                continue;
            }
            if(!((Message)this.items.get(i)).loaded){
                break;
            }
            firstLoadedIndex = i;
        }

        // The lowercased query is compiled as a regular expression and matched against the
        // lowercased body at bind time, so matching ignores case. A query that is not a valid
        // expression is matched as literal text.
        if(query!=null && !query.trim().isEmpty()) {
            try {
                this.searchPattern = Pattern.compile(query.toLowerCase());
            } catch (PatternSyntaxException e) {
                this.searchPattern = Pattern.compile(Pattern.quote(query.toLowerCase()));
            }
        }
        this.conversationActivity = activity;

        // Clearing the time fields gives local midnight. Subtracting one day then gives
        // yesterday's midnight, and Calendar handles month and year boundaries.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        todayStart = cal.getTime();

        cal.add(Calendar.DAY_OF_YEAR, -1);
        yesterdayStart = cal.getTime();

        // Only the country part of the default locale is compared, not the language.
        String locale = Locale.getDefault().getCountry();

        // Four country codes get one pair of time and date patterns and every other country gets
        // the other pair. In both pairs the date pattern depends on whether the device uses a
        // 24-hour clock.
        if(StringDecoder.decode(-114186265749497L).equals(locale) || StringDecoder.decode(-114199150651385L).equals(locale) ||  StringDecoder.decode(-114212035553273L).equals(locale) || StringDecoder.decode(-114224920455161L).equals(locale)) {
            timeFormat =  new SimpleDateFormat(StringDecoder.decode(-114426783918073L));
            if (AppUtils.is24HourClock()) {
                dateFormat =  new SimpleDateFormat(StringDecoder.decode(-114504093329401L));
            } else {
                dateFormat =  new SimpleDateFormat(StringDecoder.decode(-114555632936953L));
            }
        } else {
            timeFormat =  new SimpleDateFormat(StringDecoder.decode(-114237805357049L));
            if (AppUtils.is24HourClock()) {
                dateFormat =  new SimpleDateFormat(StringDecoder.decode(-114315114768377L));
            } else {
                dateFormat =  new SimpleDateFormat(StringDecoder.decode(-114366654375929L));
            }
        }
        // The full pattern, used for each bubble's caption, depends only on the 24-hour setting.
        if (AppUtils.is24HourClock()) {
            fullDateFormat = new SimpleDateFormat(StringDecoder.decode(-114615762479097L));
        } else {
            fullDateFormat = new SimpleDateFormat(StringDecoder.decode(-114641532282873L));
        }

        // The same labels, in the same order, as the fixed popup entries for group and one-to-one
        // chats.
        headerLabels = new ArrayList();

        if(isGroup) {
            headerLabels.add(context.getString(StringRes.archive));
            headerLabels.add(context.getString(StringRes.delete));
        } else {
            headerLabels.add(context.getString(StringRes.copy));
            headerLabels.add(context.getString(StringRes.forward));
            headerLabels.add(context.getString(StringRes.block));
        }
        // A Handler built without arguments binds to the looper of the constructing thread.
        // Background loads post their list refresh through it, so building the adapter on the main
        // thread keeps those refreshes on the UI thread.
        uiHandler = new Handler();
        iconError = context.getResources().getDrawable(DrawableRes.ic_error);
        iconProgress = context.getResources().getDrawable(DrawableRes.ic_progress);
        iconScheduled = context.getResources().getDrawable(DrawableRes.ic_schedule);
        iconSent = context.getResources().getDrawable(DrawableRes.ic_sent);
        iconNotDelivered = context.getResources().getDrawable(DrawableRes.ic_not_delivered);
        iconDelivered = context.getResources().getDrawable(DrawableRes.ic_delivered);
        iconSim1 = context.getResources().getDrawable(DrawableRes.ic_sim1);
        iconSim2 = context.getResources().getDrawable(DrawableRes.ic_sim2);
        iconSim3 = context.getResources().getDrawable(DrawableRes.ic_sim3);
        simIcons = new HashMap();
        // SIM icons are prepared only when this permission is granted; otherwise the map stays
        // empty and no row shows a SIM icon.
        if(ContextCompat.checkSelfPermission(context, StringDecoder.decode(-114675892021241L)) == PackageManager.PERMISSION_GRANTED) {
            SubscriptionManager sm = (SubscriptionManager) app.call2.CallState.getAppContext().getSystemService(StringDecoder.decode(-114830510843897L));
            List activeSubscriptions = sm.getActiveSubscriptionInfoList();
            if (activeSubscriptions == null) {
                activeSubscriptions = new ArrayList();
            }
            // With one or no active subscription there is nothing to tell apart, so no icons are
            // mapped.
            if (activeSubscriptions.size() > 1) {
                for (Iterator i = activeSubscriptions.iterator(); i.hasNext(); ) {
                    SubscriptionInfo curSubInfo = (SubscriptionInfo) i.next();
                    // Only slots 0 to 2 have icons; a subscription in any other slot is skipped.
                    int simSlot = curSubInfo.getSimSlotIndex();
                    String address = SmsAppUtils.getPhoneAccountId(curSubInfo);
                    if (simSlot == 0) {
                        simIcons.put(address, this.iconSim1);
                    } else if (simSlot == 1) {
                        simIcons.put(address, this.iconSim2);
                    } else if (simSlot == 2) {
                        simIcons.put(address, this.iconSim3);
                    }
                }
            }
        }
        // Tint order: the accent color first, then the light or dark tint. Any other mode gives
        // -1, which as an ARGB int is opaque white. getBubbleColor repeats this choice for
        // spinners.
        int iconTint;
        if (bubbleTextColor!=null) {
            iconTint = bubbleTextColor;
        } else  if(ThemeMode.LIGHT.equals(app.call2.CallState.getThemeMode())) {
            iconTint = context.getResources().getColor(ColorRes.icon_tint_light);
        } else if(ThemeMode.DARK.equals(app.call2.CallState.getThemeMode())) {
            iconTint = context.getResources().getColor(ColorRes.icon_tint_dark);
        } else {
            iconTint = -1;
        }
        // Each icon is mutated before its color filter is set. This keeps the tint on this copy
        // and stops it reaching other users of the same drawable resource.
        iconError.mutate();
        iconProgress.mutate();
        iconScheduled.mutate();
        iconSent.mutate();
        iconNotDelivered.mutate();
        iconDelivered.mutate();
        iconSim1.mutate();
        iconSim2.mutate();
        iconSim3.mutate();
        // The error and delivered icons keep fixed colors; every other status icon and SIM icon
        // takes the common tint.
        iconError.setColorFilter(ContextCompat.getColor(context, ColorRes.icon_error), PorterDuff.Mode.SRC_ATOP);
        iconProgress.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        iconScheduled.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        iconSent.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        iconNotDelivered.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        iconDelivered.setColorFilter(ContextCompat.getColor(context, ColorRes.icon_delivered), PorterDuff.Mode.SRC_ATOP);
        iconSim1.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        iconSim2.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        iconSim3.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);

        defaultAvatar = ContextCompat.getDrawable(context, DrawableRes.ic_contact);
        avatarSize = context.getResources().getDimensionPixelSize(DimenRes.avatar_size);
        // Decoded once as an avatarSize square and rounded. Rows without a per-message recipient
        // reuse it instead of decoding again.
        if(avatar!=null) {
            avatarBitmap = AppUtils.toRoundedBitmap(AppUtils.decodeSampledBitmap(avatar, avatarSize, avatarSize));
        }
        // The name wins over the phone number. When both are blank the initial stays null and rows
        // show a fixed fallback text instead.
        if(conversationData.name!=null && !conversationData.name.trim().isEmpty()) {
            avatarInitial = conversationData.name.substring(0, 1);
        } else if (!AppUtils.isBlank(conversationData.phoneNumber)) {
            avatarInitial = conversationData.phoneNumber.substring(0, 1);
        }
        currentTheme = app.call2.CallState.getThemeMode();
        // Used as the bubble background color in the selected and default states.
        bubbleColor = SmsAppUtils.getThemeColor(theme);
        // In light mode, schemes from the light list get the light label color and other schemes
        // use their own color. Dark mode gets the dark label color, and any other mode leaves 0.
        if(ThemeMode.LIGHT.equals(currentTheme) && app.call2.CallState.getLightSchemes().contains(theme)) {
            incomingBubbleColor = context.getResources().getColor(ColorRes.label_light);
        } else if(ThemeMode.LIGHT.equals(currentTheme)) {
            incomingBubbleColor = theme.getColor();
        }else if(ThemeMode.DARK.equals(currentTheme)) {
            incomingBubbleColor = context.getResources().getColor(ColorRes.label_dark);
        }
        // Highlight color for search matches, chosen by theme mode; any other mode leaves it 0.
        if(ThemeMode.LIGHT.equals(currentTheme)) {
            outgoingTextColor = ContextCompat.getColor(context, ColorRes.highlight_light);
        } else if(ThemeMode.DARK.equals(currentTheme)) {
            outgoingTextColor = ContextCompat.getColor(context, ColorRes.highlight_dark);
        }
        if(ThemeMode.LIGHT.equals(currentTheme)) {
            outgoingTextColor = ContextCompat.getColor(context, ColorRes.highlight_light);
        } else if(ThemeMode.DARK.equals(currentTheme)) {
            outgoingTextColor = ContextCompat.getColor(context, ColorRes.highlight_dark);
        }
        paddingTop = context.getResources().getDimensionPixelSize(DimenRes.bubble_padding_vertical);
        paddingSideNarrow = context.getResources().getDimensionPixelSize(DimenRes.bubble_padding_horizontal);
        paddingSideWide = context.getResources().getDimensionPixelSize(DimenRes.bubble_padding_horizontal_landscape);
        marginNarrow = context.getResources().getDimensionPixelSize(DimenRes.bubble_margin);
        marginWide = context.getResources().getDimensionPixelSize(DimenRes.bubble_margin_landscape);
        // Two MIME type prefixes with their own file icons. Types matching neither fall back to
        // defaultAttachmentIcon, and all of these are tinted with incomingBubbleColor.
        attachmentIcons = new HashMap();
        attachmentIcons.put(StringDecoder.decode(-114963654830073L), ContextCompat.getDrawable(context, DrawableRes.ic_attachment_primary));
        attachmentIcons.put(StringDecoder.decode(-114993719601145L), ContextCompat.getDrawable(context, DrawableRes.ic_attachment_secondary));
        for(Iterator i=attachmentIcons.values().iterator();i.hasNext();) {
            Drawable cur = (Drawable) i.next();
            cur.setColorFilter(this.incomingBubbleColor, PorterDuff.Mode.SRC_ATOP);
        }
        defaultAttachmentIcon = ContextCompat.getDrawable(context, DrawableRes.ic_attachment);
        defaultAttachmentIcon.setColorFilter(this.incomingBubbleColor, PorterDuff.Mode.SRC_ATOP);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Controls whether incoming bubbles show per-message avatars and sender names; off unless
        // the preference is set.
        showContactIcons = prefs.getBoolean(StringDecoder.decode(-115023784372217L), false);
    }

    /**
     * Creates a holder for each of the three type codes that getItemViewType returns. Null entries
     * get the superclass holder; outgoing and incoming messages get ViewHolder, each with its own
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeId) {
        if(viewTypeId==345801289) {
            BaseItemHolder holder = (BaseItemHolder) super.onCreateViewHolder(parent, viewTypeId);
            // The null-entry holder is tinted once, at creation, with the incoming formula and the
            // adapter's scheme, because binding never tints it again.
            tintBubble(StarFilter.INCOMING, colorScheme, holder.avatar, holder.rootView.findViewById(IdRes.item_background));
            if(bubbleTextColor!=null) {
                TextView authorLabel = holder.authorLabel;
                TextView messageBody = holder.messageBody;
                TextView timestamp = holder.timestamp;
                TextView statusText = holder.statusText;
                authorLabel.setTextColor(bubbleTextColor);
                messageBody.setTextColor(bubbleTextColor);
                statusText.setTextColor(bubbleTextColor);
                // The timestamp uses the accent with its saturation scaled by 0.618. Example: HSV
                // (210, 0.80, 0.90) becomes (210, 0.49, 0.90).
                float[] hsv = AppUtils.colorToHsv(bubbleTextColor);
                hsv[1]*=0.618f;
                timestamp.setTextColor(Color.HSVToColor(hsv));
            }
            return holder;
        } else if(viewTypeId==548943) {
            View sentItem = inflater.inflate(LayoutRes.item_message_outgoing, parent, false);
            MessageListAdapter.ViewHolder holder = new MessageListAdapter.ViewHolder(sentItem);
            return holder;
        } else if(viewTypeId==35475689) {
            View receivedItem = inflater.inflate(LayoutRes.item_message_incoming, parent, false);
            MessageListAdapter.ViewHolder holder = new MessageListAdapter.ViewHolder(receivedItem);
            return holder;
        }


        // Any other type code gets the superclass's item layout, filled with placeholder texts.
        View itemView = inflater.inflate(itemLayoutRes, parent, false);
        BaseItemHolder holder = new BaseItemHolder(itemView);
        SmsAppUtils.setPlaceholderTexts(holder);
        return holder;
    }

    /**
     * Binds a message row in a fixed order: loading triggers, an early exit for unloaded messages,
     * orientation padding, avatar, day header, body, SIM icon, attachments, status icon,
     * listeners, colors and selection. Holders are recycled between messages, so each view is set
     * or reset on every pass.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The superclass binds first. Null entries get only that binding, because the type checks
        // below do nothing more for them.
        super.onBindViewHolder(viewHolder, i);
        if(getItemViewType(i)==345801289) {
            BaseItemHolder holder = (BaseItemHolder) viewHolder;
            if(((ViewGroup)holder.rootView).getChildCount()==0) {
                return;
            }
            ((ViewGroup)holder.rootView).getChildAt(0);
        }
        if((getItemViewType(i)==548943) || getItemViewType(i)==35475689) {
            MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) viewHolder;
            // Read from the first message bubble bound, before any selection can recolor it, so
            // clearSelectedBackground has a color to restore.
            if(selectedTextColor == null) {
                int sentTextColor = SelectableAdapter.getStateColorAt(holder.bubble, 1);
                selectedTextColor = sentTextColor;
            }

            // Close to the top of the loaded range: load older messages in the background
            if(i<this.firstLoadedIndex+3 && this.firstLoadedIndex>0) {
                // Example: with the marker at 30, asks for 9 messages before index 29 and moves
                // the marker to 21. Near the start the marker goes negative, which ends loading
                // because the trigger needs a positive marker. The marker moves here, before the
                // task runs, so later binds do not queue the same messages again.
                final int previousIndex = this.firstLoadedIndex;
                this.firstLoadedIndex = previousIndex - 9;
                // Runs on the shared executor. The refresh is posted back through uiHandler
                // because RecyclerView may only be updated on the UI thread.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        SmsAppUtils.loadMessagesBefore(previousIndex - 1, MessageListAdapter.this.items, 9);
                        MessageListAdapter.this.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The full refresh is skipped while a search pattern is set.
                                // Either way the list is made visible again, undoing the hiding
                                // done when the last row was still unloaded.
                                if (MessageListAdapter.this.searchPattern == null) {
                                    MessageListAdapter.this.notifyDataSetChanged();
                                }
                                if (MessageListAdapter.this.conversationActivity.messageList.getVisibility() != View.VISIBLE) {
                                    MessageListAdapter.this.conversationActivity.messageList.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                };
                SmsAppUtils.getExecutor().execute(task);
            }



            final ImageView avatar = holder.avatar;
            final TextView initials = holder.avatarText;
            final TextView bodyText = holder.bodyText;
            final View loadingContainer = holder.container;
            final TextView dateText = holder.dateText;
            final ViewGroup bubble = holder.bubble;
            final ViewGroup attachmentsGroup = holder.attachmentsGroup;
            final ImageView statusIcon = holder.statusIcon;
            final ImageView simIcon = holder.lockView;
            final TextView date = holder.captionText;
            // An unloaded message leaves the recycled views as they were. If it is the last row,
            // the whole list is hidden until a background load makes it visible again.
            if(!((Message)items.get(i)).loaded) {
                if(i==items.size()-1) {
                    conversationActivity.messageList.setVisibility(View.INVISIBLE);
                }
                return;
            }
            final Message item = (Message) items.get(i);
            // Landscape uses the wide padding and margin. Incoming rows in left-to-right layouts
            // and outgoing rows in right-to-left layouts get the margin on the right; the others
            // get it on the left. Only that one side is changed.
            if(this.context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
                int itemType = getItemViewType(i);
                holder.bubbleWrapper.setPadding(paddingSideWide, paddingTop, paddingSideWide, paddingTop);
                if(holder.subtitle!=null) {
                    holder.subtitle.setPadding(paddingSideWide, 0, paddingSideWide, 0);
                }
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.bubbleWrapper.getLayoutParams();
                if (itemType == 35475689 && !AppUtils.isRtlLayout() || itemType == 548943 && AppUtils.isRtlLayout()) {
                    marginParams.rightMargin = marginWide;
                }else{
                    marginParams.leftMargin = marginWide;
                }
                paddingApplied = true;
            } else if (paddingApplied){
                int itemType = getItemViewType(i);
                holder.bubbleWrapper.setPadding(paddingSideNarrow, paddingTop, paddingSideNarrow, paddingTop);
                if(holder.subtitle!=null) {
                    holder.subtitle.setPadding(paddingSideNarrow, 0, paddingSideNarrow, 0);
                }
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.bubbleWrapper.getLayoutParams();
                if (itemType == 35475689 && !AppUtils.isRtlLayout() || itemType == 548943 && AppUtils.isRtlLayout()) {
                    marginParams.rightMargin = marginNarrow;
                }else{
                    marginParams.leftMargin = marginNarrow;
                }
            }

            // Incoming rows only. The avatar block is hidden unless the preference is on. With it
            // on, a per-message recipient shows that contact's name (or number) and photo or
            // initials. Without a recipient, the conversation's avatar or initial is shown.
            if(getItemViewType(i)==35475689) {
                if (!showContactIcons) {
                    holder.statusGroup.setVisibility(View.GONE);
                } else {
                    if (item.recipient != null) {
                        holder.subtitle.setText(item.recipient.contact.name == null ? item.recipient.contact.phoneNumber : item.recipient.contact.name);
                        if (item.recipient.contact.photo != null) {
                            Bitmap bitmap = item.recipient.contact.photoBitmap;
                            // The decoded photo is stored on the contact, so later rows that share
                            // the same contact object reuse it.
                            if (bitmap == null) {

                                bitmap = AppUtils.toRoundedBitmap(AppUtils.decodeSampledBitmap(item.recipient.contact.photo, avatarSize, avatarSize));
                            }
                            item.recipient.contact.photoBitmap = bitmap;

                            avatar.setImageBitmap(bitmap);
                            initials.setVisibility(View.INVISIBLE);
                        } else {
                            avatar.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ic_contact));
                            {
                                initials.setVisibility(View.VISIBLE);
                                initials.setText(SmsAppUtils.getInitials(item.recipient.contact));
                            }
                        }
                    } else {
                        if (avatarBitmap != null) {
                            avatar.setImageBitmap(avatarBitmap);
                            initials.setVisibility(View.INVISIBLE);
                        } else {
                            avatar.setImageDrawable(defaultAvatar);
                            initials.setVisibility(View.VISIBLE);
                            if (avatarInitial != null) {
                                initials.setText(avatarInitial);
                            } else {
                                // Fallback text used when the conversation has neither a name nor
                                // a phone number.
                                initials.setText(StringDecoder.decode(-115040964241401L));
                            }
                        }
                    }
                }
            }
            // Stops any spinner left running by showLoading or showPlaceholder from the message
            // this holder showed before.
            statusIcon.clearAnimation();
            // If the row just above is an unloaded message, two messages are loaded directly here
            // rather than on the executor, so the day check below can compare with real data.
            // Example: at i = 10 it asks for 2 messages before index 9 and sets the marker to 8.
            if(i>0 && items.get(i-1)!=null && !((Message)items.get(i-1)).loaded) {
                SmsAppUtils.loadMessagesBefore(i-1, items, 2);
                firstLoadedIndex = i-2;
            }
            // Picks the previous message for the day check. It is the row above, or the one two
            // rows up when the row above is a null entry. It is null when no message precedes.
            Message prev = i>0 && items.get(i-1)!=null ? (Message)items.get(i-1) : ((i>1 && items.get(i-1)==null) ? (Message)items.get(i-2) : null);
            // The day header shows on the first row and wherever the day changes from the previous
            // message; its text uses timeFormat.
            if(i!=0 && prev!=null && AppUtils.isSameDay(item.date, prev.date)) {
                loadingContainer.setVisibility(View.GONE);
            } else {
                dateText.setText(timeFormat.format(item.date));

                loadingContainer.setVisibility(View.VISIBLE);
            }
            if(searchPattern!=null) {
                // Matches are found on the lowercased body but placed on the original body at the
                // same offsets. Example: query "ok" on "OK, ok" marks 0–2 and 4–6.
                SpannableStringBuilder body = new SpannableStringBuilder(item.body);
                Matcher matcher = searchPattern.matcher(item.body.toLowerCase());
                while (matcher.find()) {
                    body.setSpan(new BackgroundColorSpan(outgoingTextColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                bodyText.setText(body);
            }else {
                bodyText.setText(item.body);
            }
            // For an incoming MMS that is not complete, the body is replaced by an italic notice
            // that depends on whether its status is pending or failed.
            if(ReadFilter.MMS.value().equals(item.kind) && StarFilter.INCOMING.value().equals(item.type) && !CallState.COMPLETE.value().equals(item.status)) {
                String text = null;
                if(CallState.PENDING.value().equals(item.status)) {
                    text = context.getString(StringRes.mms_not_downloaded);
                } else if(CallState.FAILED.value().equals(item.status)) {
                    text = context.getString(StringRes.download_failed);
                }
                Spannable spannableString = new SpannableStringBuilder(text);
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bodyText.setText(spannableString);
            }
            // The high-contrast scheme in light mode uses fixed text colors. An accent color
            // applied later in this method still overrides the body color.
            if(ColorScheme.HIGH_CONTRAST.equals(this.colorScheme) && ThemeMode.LIGHT.equals(currentTheme)) {
                if(initials != null) {
                    initials.setTextColor(ContextCompat.getColor(context, ColorRes.scheme_avatar_text));
                }
                bodyText.setTextColor(ContextCompat.getColor(context, ColorRes.scheme_body_text));
            }
            // Looked up by the message's subscription id. INVISIBLE, unlike GONE, keeps the icon's
            // space in the layout.
            Drawable simIconDrawable = (Drawable) simIcons.get(item.subscriptionId);
            if(simIconDrawable!=null) {
                simIcon.setVisibility(View.VISIBLE);
                simIcon.setImageDrawable(simIconDrawable);
            } else {
                simIcon.setVisibility(View.INVISIBLE);
            }

            // Recycled holders still contain the previous message's attachment views.
            if(attachmentsGroup.getChildCount()>0) {
                attachmentsGroup.removeAllViews();
            }

            // count is the number of attachment views added so far. Each one after the first gets
            // the spacing as its top margin, so three attachments get 0, spacing, spacing.
            int count = 0;
            for (Iterator j = item.attachments.iterator(); j.hasNext(); ) {
                final Attachment attachment = (Attachment) j.next();
                String mimeType = attachment.mimeType;
                // Attachments with a thumbnail become images. The rest become a file card, or a
                // contact card for one specific MIME type.
                if(attachment.thumbnail!=null) {
                    ImageView imageView = null;
                    // Types containing this substring are shown animated from the full data, which
                    // is loaded once and kept on the attachment. Any failure is logged and falls
                    // back to the static thumbnail.
                    if(mimeType.contains(StringDecoder.decode(-115049554175993L))) {
                        try {
                            if (attachment.data == null) {
                                attachment.data = BlobStore.getInstance().loadData(attachment);
                            }
                            imageView = new ImageView(context);
                            imageView.setImageDrawable(new GifDrawable(attachment.data));
                        } catch (Exception e) {
                            SelectableAdapter.logger.error(StringDecoder.decode(-115066734045177L), e);
                            imageView = new RecyclingImageView(context);
                            // The thumbnail bitmap is decoded once and cached on the attachment,
                            // and decoded again if it has been recycled.
                            if (attachment.bitmap == null || attachment.bitmap.isRecycled()) {
                                attachment.bitmap = SmsAppUtils.decodeThumbnail(attachment.thumbnail);
                            }
                            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), attachment.bitmap));
                        }
                    } else {
                        imageView = new RecyclingImageView(context);
                        if (attachment.bitmap == null || attachment.bitmap.isRecycled()) {
                            attachment.bitmap = SmsAppUtils.decodeThumbnail(attachment.thumbnail);

                        }
                        imageView.setImageDrawable(new BitmapDrawable(context.getResources(), attachment.bitmap));

                    }
                    // The height is capped by a dimension resource, and adjusting view bounds
                    // keeps the width in proportion.
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(context.getResources().getDimensionPixelSize(DimenRes.attachment_max_height));
                    attachmentsGroup.addView(imageView);
                    // A LinearLayout supplies layout params only when the view is added, so the
                    // margin is set after addView.
                    if(count>0) {
                        LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        ll2.topMargin = context.getResources().getDimensionPixelSize(DimenRes.attachment_spacing);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For a failed message, a click on the image acts as a tap on the
                            // bubble. Debug builds open the image anyway.
                            if (CallState.FAILED.value().equals(item.status) && !app.call2.CallState.isDebugBuild()) {
                                bubble.performClick();
                                return;
                            }
                            MessageListAdapter.this.openAttachment(attachment);
                        }
                    });
                    count++;
                } else if(!mimeType.equalsIgnoreCase(StringDecoder.decode(-115071029012473L))){
                    final View fileAttachment = inflater.inflate(LayoutRes.item_attachment_file, null);
                    ImageView fileIcon = (ImageView) fileAttachment.findViewById(IdRes.file_icon);
                    TextView fileName = (TextView) fileAttachment.findViewById(IdRes.file_name);
                    String finalMimeType = mimeType;
                    Drawable d = null;
                    // The first prefix that the type starts with picks the icon; if none matches,
                    // the default icon is used.
                    for(Iterator k=attachmentIcons.keySet().iterator();k.hasNext();) {
                        String cur = (String) k.next();
                        if(finalMimeType.startsWith(cur)) {
                            d = (Drawable) attachmentIcons.get(cur);
                            break;
                        }
                    }
                    if(d==null) {
                        d = defaultAttachmentIcon;
                    }
                    fileIcon.setImageDrawable(d);
                    fileName.setText(attachment.fileName);
                    attachmentsGroup.addView(fileAttachment);
                    // File and contact cards are squares 90 dp on each side, converted to pixels;
                    // at density 2 that is 180 px.
                    int size = (int) AppUtils.dpToPx(90, context);
                    LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) fileAttachment.getLayoutParams();
                    if(count>0) {
                        ll2.topMargin = context.getResources().getDimensionPixelSize(DimenRes.attachment_spacing);
                    }
                    ll2.height = ll2.width = size;
                    fileAttachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For a failed message, file cards always pass the click to the
                            // bubble, whatever the build type.
                            if (CallState.FAILED.value().equals(item.status)) {
                                bubble.performClick();
                                return;
                            }
                            MessageListAdapter.this.openAttachment(attachment);
                        }
                    });
                    count++;
                    SmsAppUtils.tintBackground(fileAttachment.getBackground(), this.colorScheme);
                } else {
                    // The raw data is loaded once and kept on the attachment, because the contact
                    // name is parsed from it. An empty or missing name falls back to a fixed text.
                    if(attachment.data==null) {
                        attachment.data = BlobStore.getInstance().loadData(attachment);
                    }
                    final View fileAttachment = inflater.inflate(LayoutRes.item_attachment_contact, null);
                    ColorScheme theme = this.colorScheme;
                    String contactName = SmsAppUtils.extractContactName(attachment.data);
                    if(contactName==null || contactName.isEmpty()) {
                        contactName = StringDecoder.decode(-115126863587321L);
                    }
                    ImageView fileIcon = (ImageView) fileAttachment.findViewById(IdRes.avatar);
                    TextView fileName = (TextView) fileAttachment.findViewById(IdRes.avatar_initials);
                    TextView filePath = (TextView) fileAttachment.findViewById(IdRes.contact_name);
                    GradientDrawable fileIconBg = (GradientDrawable) context.getResources().getDrawable(DrawableRes.bg_circle);
                    // Mutated so this card's scheme color does not change the shared circle
                    // drawable.
                    fileIconBg.mutate();
                    int labelColor = ThemeMode.LIGHT.equals(app.call2.CallState.getThemeMode())?
                            ContextCompat.getColor(app.call2.CallState.getAppContext(), ColorRes.label_light):
                            ContextCompat.getColor(app.call2.CallState.getAppContext(), ColorRes.label_dark);
                    fileIconBg.setColor(SmsAppUtils.getThemeColor(theme));
                    fileName.setTextColor(labelColor);
                    fileIcon.setImageDrawable(fileIconBg);
                    // The circle shows the first character of the name, and the full name is shown
                    // beside it.
                    fileName.setText(contactName.substring(0, 1));
                    filePath.setText(contactName);
                    SmsAppUtils.tintBackground(fileAttachment.getBackground(), this.colorScheme);
                    attachmentsGroup.addView(fileAttachment);
                    int size = (int) AppUtils.dpToPx(90, context);
                    LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) fileAttachment.getLayoutParams();
                    if(count>0) {
                        ll2.topMargin = context.getResources().getDimensionPixelSize(DimenRes.attachment_spacing);
                    }
                    ll2.height = ll2.width = size;
                    fileAttachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CallState.FAILED.value().equals(item.status)) {
                                bubble.performClick();
                                return;
                            }
                            MessageListAdapter.this.openAttachment(attachment);
                        }
                    });
                    count++;
                }
            }
            // The caption under the bubble gets the full date and time.
            bindDateHeader(item.date, todayStart, yesterdayStart, date, fullDateFormat, dateFormat);
            // The first matching case wins: pending incoming MMS, pending outgoing MMS (spinner),
            // failed, scheduled, outgoing with a receipt or network status, and outgoing complete.
            // Anything else hides the icon.
            if(ReadFilter.MMS.value().equals(item.kind) && StarFilter.INCOMING.value().equals(item.type) && CallState.PENDING.value().equals(item.status)) {
                statusIcon.setImageDrawable(iconMmsPending);
                statusIcon.setVisibility(View.VISIBLE);
            } else if(ReadFilter.MMS.value().equals(item.kind) && StarFilter.OUTGOING.value().equals(item.type) && CallState.PENDING.value().equals(item.status)) {
                MessageListAdapter.this.showLoading(holder);
            } else if(CallState.FAILED.value().equals(item.status)) {
                statusIcon.setImageDrawable(iconError);
                statusIcon.setVisibility(View.VISIBLE);
            } else if(CallState.SCHEDULED.value().equals(item.status)) {
                statusIcon.setImageDrawable(iconScheduled);
                statusIcon.setVisibility(View.VISIBLE);
            } else if((item.networkStatus!=null||item.receiptStatus!=null)&&StarFilter.OUTGOING.value().equals(item.type)){
                // The delivery receipt decides first, so a delivered receipt shows as delivered
                // even when the network status is failed. A failed or undeliverable network status
                // shows not-delivered, and any other combination shows the error icon.
                if(item.receiptStatus!=null&&ReadReceiptState.DELIVERED.getCode().equals(item.receiptStatus)){
                    statusIcon.setImageDrawable(iconDelivered);
                }else if(item.receiptStatus!=null&&ReadReceiptState.NOT_DELIVERED.getCode().equals(item.receiptStatus)){
                    statusIcon.setImageDrawable(iconNotDelivered);
                }else if(NetworkType.FAILED.value().equals(item.networkStatus)||NetworkType.UNDELIVERABLE.value().equals(item.networkStatus)){
                    statusIcon.setImageDrawable(iconNotDelivered);
                }else {
                    statusIcon.setImageDrawable(iconError);
                }
                statusIcon.setVisibility(View.VISIBLE);
            } else if(StarFilter.OUTGOING.value().equals(item.type) && CallState.COMPLETE.value().equals(item.status)) {
                statusIcon.setImageDrawable(iconSent);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.GONE);
            }

            // This runs after the status chain, so a download in progress replaces both the body
            // and the status icon.
            if(item.downloading) {
                showPlaceholder(holder);
            }
            // Listeners are set on every bind because the holder may now show a different message;
            // each one captures the current item.
            bubble.setOnClickListener(new BubbleClickListener(MessageListAdapter.this, bubble, item, holder));
            bubble.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press, so no click follows it.
                public boolean onLongClick(View parentView) {
                    MessageListAdapter.this.toggleSelection(bubble, item);
                    return true;
                }
            });
            bodyText.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // When the text is a SpannableString and the finger lifts (masked action 1)
                    // over a URL span, the link opens. Every other touch goes to the bubble, so
                    // taps and long presses on the text act like taps on the bubble.
                    if (((TextView) bodyText).getText() instanceof SpannableString && (event.getAction() & 255) == 1) {
                        URLSpan link = MessageListAdapter.this.findUrlSpan((Spannable) ((TextView) bodyText).getText(), event, (TextView) bodyText);
                        if (link != null) {
                            link.onClick((TextView) bodyText);
                            return true;
                        }
                    }
                    return bubble.onTouchEvent(event);
                }
            });
            // The bubble tint follows the recipient's own scheme when the message has one.
            tintBubbleFor(item, holder);
            // The accent color overrides the earlier text colors. Captions and sender names get it
            // with saturation scaled by 0.618.
            if(bubbleTextColor!=null) {
                if(getItemViewType(i)==35475689) {
                    initials.setTextColor(bubbleTextColor);
                }
                bodyText.setTextColor(bubbleTextColor);
                float[] hsv = AppUtils.colorToHsv(bubbleTextColor);
                hsv[1]*=0.618f;
                date.setTextColor(Color.HSVToColor(hsv));
                if(holder.subtitle!=null) {
                    holder.subtitle.setTextColor(Color.HSVToColor(hsv));
                }
            }
            bodyText.setTextSize(textSize);

            // A selected message may now sit in a different bubble, so the stored view is replaced
            // before the highlight is applied; clearSelection later resets that view.
            if(selectedMessages.containsKey(item)) {
                selectedMessages.put(item, holder.bubble);
                setSelectedBackground(item, holder.bubble);
            } else {
                clearSelectedBackground(item, holder.bubble);
            }
        }
    }

    /**
     * Returns one of three type codes: one for null entries, one for outgoing messages, and one
     * for every other message type, which is drawn with the incoming layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.get(position) == null) {
            return 345801289;
        }
        if(((Message)this.items.get(position)).type.equals(StarFilter.OUTGOING.value())) {
            return 548943;
        }
        ((Message)this.items.get(position)).type.equals(StarFilter.INCOMING.value());
        return 35475689;
    }

    /**
     * Shows a spinning progress icon in the status slot. The drawable is fresh, mutated and tinted
     * like the other status icons. It rotates about its centre once every 900 ms at a constant
     * rate and repeats until clearAnimation runs on the next bind.
     */
    private void showLoading(MessageListAdapter.ViewHolder holder) {

        Drawable spinner = context.getResources().getDrawable(DrawableRes.ic_progress);
        int color = getBubbleColor();
        spinner.mutate();
        spinner.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ImageView statusIcon = holder.statusIcon;
        statusIcon.setImageDrawable(spinner);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(900);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        statusIcon.startAnimation(rotateAnimation);
        statusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The same spinner but with the download icon, plus an italic downloading notice in place of
     * the body.
     */
    private void showPlaceholder(MessageListAdapter.ViewHolder holder) {
        TextView bodyText = holder.bodyText;
        ImageView statusIcon = holder.statusIcon;
        Drawable spinner = context.getResources().getDrawable(DrawableRes.ic_download_progress);
        int color = getBubbleColor();
        spinner.mutate();
        spinner.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        String text = context.getString(StringRes.downloading);
        Spannable spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bodyText.setText(spannableString);
        statusIcon.setImageDrawable(spinner);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(900);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        statusIcon.startAnimation(rotateAnimation);
        statusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same order as the constructor's icon tint (accent, light, dark, otherwise opaque
     * white), but reads the theme mode fresh on each call.
     */
    private int getBubbleColor() {
        if(bubbleTextColor!=null) {
            return bubbleTextColor;
        }
        if(ThemeMode.LIGHT.equals(app.call2.CallState.getThemeMode())) {
            return context.getResources().getColor(ColorRes.icon_tint_light);
        } else if(ThemeMode.DARK.equals(app.call2.CallState.getThemeMode())) {
            return context.getResources().getColor(ColorRes.icon_tint_dark);
        }
        return -1;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * The bubble background must be a StateListDrawable whose child at index 1 is a
     * GradientDrawable. Selecting paints that child with bubbleColor, after mutating it so other
     * bubbles keep their colors.
     */
    private void setSelectedBackground(Message item, View bubbleView) {
        StateListDrawable bubbleDrawable = (StateListDrawable) bubbleView.getBackground();
        GradientDrawable selectedDrawable = (GradientDrawable) AppUtils.getStateChild(bubbleDrawable, 1);
        selectedDrawable.mutate();
        selectedDrawable.setColor(bubbleColor);
    }

    /**
     * Undoes the selection: child 0 gets bubbleColor and child 1 gets the color cached at the
     * first bind. selectedTextColor is unboxed here, so a message row must have been bound before
     * the first call.
     */
    private void clearSelectedBackground(Message item, View bubbleView) {
        StateListDrawable bubbleDrawable = (StateListDrawable) bubbleView.getBackground();
        GradientDrawable defaultDrawable = (GradientDrawable) AppUtils.getStateChild(bubbleDrawable, 0);
        defaultDrawable.mutate();
        GradientDrawable pressedDrawable = (GradientDrawable) AppUtils.getStateChild(bubbleDrawable, 1);
        pressedDrawable.mutate();
        defaultDrawable.setColor(bubbleColor);

        pressedDrawable.setColor(selectedTextColor.intValue());
    }

    /**
     * Rebuilds the activity's action set for the current selection. Group chats get only archive
     * and delete. One-to-one chats always get copy, share and block. A single selection adds
     * forward and info, plus send now and reschedule for a scheduled outgoing message, or resend
     * for a failed one. Example: two selected messages give copy, share and block.
     */
    private void showActions() {
        Collection actions = new ArrayList();
        if(isGroupChat) {
            actions.add(ContactSource.ARCHIVE);
            actions.add(ContactSource.DELETE);
            conversationActivity.updateMenuVisibility(actions);
            return;
        }
        actions.add(ContactSource.COPY);
        actions.add(ContactSource.SHARE);
        if(selectedMessages.size()==1) {
            actions.add(ContactSource.FORWARD);
            Message message = (Message) selectedMessages.keySet().iterator().next();
            if(CallState.SCHEDULED.value().equals(message.status) && StarFilter.OUTGOING.value().equals(message.type)) {
                actions.add(ContactSource.SEND_NOW);
                actions.add(ContactSource.RESCHEDULE);
            }
            if(CallState.FAILED.value().equals(message.status) && StarFilter.OUTGOING.value().equals(message.type)) {
                actions.add(ContactSource.RESEND);
            }
        }
        actions.add(ContactSource.BLOCK);
        if(selectedMessages.size()==1) {
            actions.add(ContactSource.INFO);
        }
        conversationActivity.updateMenuVisibility(actions);
    }


    /**
     * Derives a bubble color from the scheme color in HSV and applies it as a color filter to the
     * bubble background, and on incoming rows to a non-bitmap avatar. Color.HSVToColor pins
     * out-of-range values. Example: an incoming light bubble with value 0.5 becomes 1.0 after
     * ×2.5, and saturation 0.6 becomes 0.216. A mode other than light or dark, or a type other
     * than incoming or outgoing, leaves -1 (opaque white).
     */
    private void tintBubble(StarFilter filter, ColorScheme theme, ImageView avatar, View bubbleView) {
        int bubbleColor = -1;
        if(filter.equals(StarFilter.INCOMING)) {
            if(ThemeMode.LIGHT.equals(currentTheme)) {
                float[] hsv = AppUtils.colorToHsv(theme.getColor());
                hsv[1]*=0.36f;
                hsv[2]*=2.5f;
                bubbleColor = Color.HSVToColor(hsv);
            } else if(ThemeMode.DARK.equals(currentTheme)){
                float[] hsv = AppUtils.colorToHsv(theme.getColor());
                hsv[1]*=0.95f;
                hsv[2]*=0.5f;
                bubbleColor = Color.HSVToColor(hsv);
            }
        } else if(filter.equals(StarFilter.OUTGOING)) {
            if(ThemeMode.LIGHT.equals(currentTheme)) {
                float[] hsv = AppUtils.colorToHsv(theme.getColor());
                hsv[1]*=0.09f;
                hsv[2]*=3.6f;
                bubbleColor = Color.HSVToColor(hsv);
            } else if(ThemeMode.DARK.equals(currentTheme)){
                float[] hsv = AppUtils.colorToHsv(theme.getColor());
                hsv[1]*=1.8f;
                hsv[2]*=0.25f;
                bubbleColor = Color.HSVToColor(hsv);
            }
        }
        if(filter.equals(StarFilter.INCOMING)) {
            // Photo bitmaps stay untinted, while the default contact icon and other drawables take
            // the bubble color. An empty avatar is given the default icon.
            Drawable avatarDrawable = avatar.getDrawable();
            if(avatarDrawable==null) {
                avatarDrawable = ContextCompat.getDrawable(context, DrawableRes.ic_contact);
            }
            avatarDrawable.mutate();
            if(!(avatarDrawable instanceof BitmapDrawable)) {
                avatarDrawable.setColorFilter(bubbleColor, PorterDuff.Mode.SRC_ATOP);
            }
            avatar.setImageDrawable(avatarDrawable);
        }
        // The background is mutated only when a row uses a scheme other than the adapter's, so a
        // per-recipient tint stays on that row's copy.
        if(!theme.equals(this.colorScheme) && bubbleView.getBackground()!=null) {
            bubbleView.getBackground().mutate();
        }
        if(bubbleView.getBackground()!=null) {
            bubbleView.getBackground().setColorFilter(bubbleColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Uses the recipient's stored scheme when present, otherwise the adapter's, and tints the
     * bubble wrapper. The message type picks the incoming or the outgoing formula.
     */
    private void tintBubbleFor(Message item, ViewHolder holder) {
        ColorScheme itemTheme = this.colorScheme;
        if(item.recipient!=null && item.recipient.colorScheme!=null) {
            itemTheme = (ColorScheme) AppUtils.findByValue(ColorScheme.values(), item.recipient.colorScheme);
        }
        tintBubble((StarFilter)AppUtils.findByValue(StarFilter.values(), item.type), itemTheme, holder.avatar, holder.bubbleWrapper);
    }

    /**
     * Puts plain text on the clipboard through the legacy text clipboard service, then confirms
     * with a toast.
     */
    final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(StringDecoder.decode(-115144043456505L));
        clipboard.setText(text);
        AppUtils.showSuccessToast(StringRes.copied);
    }

    /**
     * Stores the message on the activity before starting the contact picker, so it is there when
     * the picker's result returns to the activity.
     */
    final void forwardToContact(Message message) {

        conversationActivity.currentMessage = message;
        Intent i = new Intent(conversationActivity, ContactSelectionForConversationActivity.class);
        conversationActivity.startActivityForResult(i, 5976);
    }

    /**
     * Starts an MMS download for the message's pending record. Airplane mode or no mobile data
     * only shows an error. With no pending record, the message is marked failed and saved.
     * Otherwise the system downloads to a new file in the cache directory and notifies
     * MmsDownloadReceiver. If there is no SmsManager for the subscription, both the record and the
     * message are marked failed. Past the network checks, the row is refreshed in every case.
     */
    final void downloadMms(Message message, ViewHolder holder) {
        Context c = app.call2.CallState.getAppContext();

        Random r = new Random();

        if(AppUtils.isAirplaneModeOn()) {
            AppUtils.showErrorToast(StringRes.error_airplane_mode);
            return;
        }

        if(!AppUtils.isMobileNetworkConnected()) {
            AppUtils.showErrorToast(StringRes.error_no_mobile_data);
            return;
        }

        PendingMmsQuery pmq = new PendingMmsQuery();
        pmq.messageId = message.id;
        Collection pendingMmsCollection = PendingMmsRepository.getInstance().find(pmq);
        if(pendingMmsCollection.isEmpty()) {
            AppUtils.showErrorToast(StringRes.download_failed);
            message.status = CallState.FAILED.value();
            MessageRepository.getInstance().update(message);
            notifyItemChanged(items.indexOf(message));
            return;
        }

        // Only the first pending record found is used.
        PendingMms pendingMms = (PendingMms) pendingMmsCollection.iterator().next();
        // A random number makes the file name differ between downloads.
        String fileName = StringDecoder.decode(-115857008027641L)+ Math.abs(r.nextLong()) + StringDecoder.decode(-115899957700601L);
        File outputFile = new File(c.getCacheDir(), fileName);
        // A content URI whose authority is the provider's class name and whose path is the file's
        // absolute path.
        Uri outputUri = new Uri.Builder().authority(MmsFileProvider.class.getName())
                .path(outputFile.getAbsolutePath())
                .scheme(StringDecoder.decode(-115921432537081L)).build();

        Intent i = new Intent(c, MmsDownloadReceiver.class);
        i.putExtra(StringDecoder.decode(-115955792275449L), outputFile.getAbsolutePath());
        i.putExtra(StringDecoder.decode(-115972972144633L), pendingMms.id);
        i.putExtra(StringDecoder.decode(-115994446981113L), true);
        // A random request code keeps concurrent downloads as separate PendingIntents. Intents
        // that differ only in their extras would otherwise count as the same PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(c, r.nextInt(), i, PendingIntent.FLAG_IMMUTABLE );
        SmsManager smsm = SmsAppUtils.getSmsManagerForAddress(message.subscriptionId);
        if(smsm!=null) {
            smsm.downloadMultimediaMessage(c, pendingMms.contentLocation, outputUri, null, pi);
            // The message is marked as downloading only after the request is handed over. The next
            // bind then shows the placeholder, and taps on the bubble are ignored.
            message.downloading = true;
        } else {
            pendingMms.status = CallState.FAILED.value();
            PendingMmsRepository.getInstance().update(pendingMms);

            message.status = CallState.FAILED.value();
            MessageRepository.getInstance().update(message);

        }
        notifyItemChanged(items.indexOf(message));
    }

    /**
     * Blocks the message in the repository, drops its row from the list and confirms with a toast.
     * archiveMessage and deleteMessage follow the same three steps.
     */
    final void blockMessage(Message message) {
        MessageRepository.getInstance().block(message);
        removeItem(message);
        AppUtils.showSuccessToast(StringRes.blocked);
    }

    /**
     * Asks for confirmation first. On confirm, ScheduledRetryTask marks the message pending and
     * sends it again after a delay.
     */
    final void confirmResend(Message message) {
        AppUtils.showDialogWithId(StringRes.resend, StringRes.are_you_sure, new ScheduledRetryTask(this, message), context);
    }

    final void reschedule(Message message) {
        conversationActivity.rescheduleMessage(message);
    }

    /**
     * Reached straight from the group-chat popup, with no confirmation dialog.
     */
    final void archiveMessage(Message message) {
        MessageRepository.getInstance().archive(message);
        removeItem(message);
        AppUtils.showSuccessToast(StringRes.archived);
    }

    /**
     * Sends a scheduled message at once. The date becomes now and the status pending; both are
     * saved before the message leaves the schedule and is sent. The alarm is then cancelled
     * through a PendingIntent whose request code is the message id. Cancel removes only an alarm
     * whose PendingIntent matches that request code and intent; extras are not compared.
     */
    final void sendNow(Message message) {
        message.date = new Date();
        message.status = CallState.PENDING.value();
        MessageRepository.getInstance().update(message);

        MessageRepository.getInstance().unschedule(message);

        SmsAppUtils.sendMessage(message);

        AlarmManager am = (AlarmManager) conversationActivity.getSystemService(StringDecoder.decode(-115208467965945L));
        Intent i = new Intent(app.call2.CallState.getAppContext(), ScheduledMessageReceiver.class);
        i.putExtra(StringDecoder.decode(-115234237769721L), message.id);
        PendingIntent scheduledIntent = PendingIntent.getBroadcast(app.call2.CallState.getAppContext(), message.id.intValue(), i, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(scheduledIntent);
        notifyItemChanged(items.indexOf(message));
    }

    /**
     * Called by DeleteAction after the user confirms.
     */
    final void deleteMessage(Message message) {
        MessageRepository.getInstance().delete(message);
        removeItem(message);
        AppUtils.showSuccessToast(StringRes.deleted);
    }

    public static void bindDateHeader(Date date, Date todayStart, Date yesterdayStart, TextView dateText, DateFormat fullDateFormat, DateFormat dateFormat) {
        dateText.setText(fullDateFormat.format(date));
    }

    /**
     * Adds a message to the selection or removes it, recolors its bubble and rebuilds the action
     * set. Removing the last one ends selection mode through clearSelection, and the counter then
     * shows 0.
     */
    final void toggleSelection(View bubble, Message message) {
        if(!selectionMode) {
            enableSelectionMode();
        }
        if(selectedMessages.containsKey(message)) {
            selectedMessages.remove(message);
            clearSelectedBackground(message, bubble);
            this.showActions();
            if(selectedMessages.isEmpty()) {
                clearSelection();
            }
        } else {
            selectedMessages.put(message, bubble);
            setSelectedBackground(message, bubble);
            this.showActions();
        }
        conversationActivity.setCount(selectedMessages.size());
    }
    /**
     * The counter is shown and the flag set; from then on, taps on bubbles toggle selection.
     */
    private void enableSelectionMode() {
        conversationActivity.showCounter();
        selectionMode=true;
    }

    /**
     * Resets the bubble each selected message was last bound to, empties the map, hides the action
     * menus and leaves selection mode.
     */
    public void clearSelection() {
        for(Iterator i=selectedMessages.keySet().iterator();i.hasNext();) {
            Message message = (Message)i.next();
            clearSelectedBackground(message, (View) selectedMessages.get(message));
        }
        selectedMessages.clear();
        conversationActivity.hideAllMenus();
        selectionMode=false;
    }

    /**
     * Archives without a confirmation dialog, unlike block and delete. The rows are removed before
     * the selection is cleared, because removeItems is given the live key set, which
     * clearSelection empties.
     */
    public void archiveSelected() {
        for(Iterator i=selectedMessages.keySet().iterator();i.hasNext();) {
            Message message = (Message)i.next();
            MessageRepository.getInstance().archive(message);
        }
        removeItems(selectedMessages.keySet());
        clearSelection();
        AppUtils.showSuccessToast(StringRes.archived);
    }

    /**
     * Sends the first selected message's folder to the folder picker as the current one; this
     * needs a non-empty selection.
     */
    public void moveSelectedToFolder() {
        Message message = (Message) selectedMessages.keySet().iterator().next();
        Long selectedFolderId = message.getFolderId();
        Intent i = new Intent(context, MoveToFolderActivity.class);
        i.putExtra(StringDecoder.decode(-115186993129465L), selectedFolderId);
        conversationActivity.startActivityForResult(i, 41200000);
    }

    /**
     * After confirmation, blocks every selected message, removes their rows and marks the
     * activity's result as changed. The superclass selectionLocked flag stays set for 180 ms after
     * the removal, while clearSelection runs right away.
     */
    public void blockSelected() {
        Action blockAction = new Action() {
            @Override
            public void run() {

                for(Iterator i= selectedMessages.keySet().iterator();i.hasNext();) {
                    Message message = (Message) i.next();
                    MessageRepository.getInstance().block(message);
                }
                MessageListAdapter.this.selectionLocked = true;
                removeItems(selectedMessages.keySet());
                ((ConversationActivity)context).resultChanged = true;
                MessageListAdapter.this.uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        MessageListAdapter.this.selectionLocked = false;
                    }
                }, 180L);
                clearSelection();
                AppUtils.showSuccessToast(StringRes.blocked);
            }
        };
        AppUtils.showDialogWithId(StringRes.block, StringRes.are_you_sure, blockAction, context);
    }

    /**
     * Same confirmation and removal as blockSelected, but without the lock or the result flag.
     */
    public void deleteSelected() {
        Action deleteAction = new Action() {
            @Override
            public void run() {

                for(Iterator i= selectedMessages.keySet().iterator();i.hasNext();) {
                    Message message = (Message) i.next();
                    MessageRepository.getInstance().delete(message);
                }
                removeItems(selectedMessages.keySet());
                clearSelection();
                AppUtils.showSuccessToast(StringRes.deleted);
            }
        };

        AppUtils.showDialogWithId(StringRes.delete, StringRes.are_you_sure, deleteAction, context);
    }

    /**
     * Compares the chosen folder with the first selected message's folder only. Example: choosing
     * no folder (null) when that message also has none shows the error and keeps the selection.
     * Otherwise all selected messages move, their rows are removed and the selection is cleared.
     */
    public void applyFolderToSelected(Long selectedFolderId) {
        Message message = (Message) selectedMessages.keySet().iterator().next();
        Long currentFolderId = message.getFolderId();
        if((selectedFolderId==null && currentFolderId==null) || (selectedFolderId!=null && selectedFolderId.equals(currentFolderId))) {
            AppUtils.showErrorToast(StringRes.already_in_folder);
            return;
        }
        MessageRepository.getInstance().moveToFolder(selectedMessages.keySet(), selectedFolderId);
        removeItems(selectedMessages.keySet());
        AppUtils.showSuccessToast(StringRes.moved);
        clearSelection();
    }

    /**
     * The single-message actions use the first selected message, and showActions offers them only
     * when exactly one message is selected. Each one then ends selection mode.
     */
    public void confirmResendSelected() {
        final Message message = (Message) selectedMessages.keySet().iterator().next();
        // Only the dialog is shown here. The selection is cleared at once, and the confirmed task
        // keeps its own reference to the message.
        confirmResend(message);
        clearSelection();
    }

    public void rescheduleSelected() {
        final Message message = (Message) selectedMessages.keySet().iterator().next();
        reschedule(message);
        clearSelection();
    }

    public void forwardSelected() {
        final Message message = (Message) selectedMessages.keySet().iterator().next();
        forwardToContact(message);
        clearSelection();
    }

    /**
     * Joins the bodies with a separator between them, in HashMap order rather than screen order.
     * Example: three selected messages give body, separator, body, separator, body.
     */
    public void copySelectedText() {
        StringBuilder text = new StringBuilder();
        int blockCount = 0;
        for(Iterator i=selectedMessages.keySet().iterator();i.hasNext();) {
            Message block = (Message) i.next();
            if(blockCount>0) {
                text.append(StringDecoder.decode(-115135453521913L));
            }
            text.append(block.body);
            ++blockCount;
        }
        copyToClipboard(text.toString());
        clearSelection();
    }

    /**
     * Opens the info screen for the first selected message; unlike the other actions, the
     * selection stays.
     */
    public void copySelectedInfo() {
        final Message message = (Message) selectedMessages.keySet().iterator().next();
        Intent i = new Intent(conversationActivity, InfoActivity.class);
        i.putExtra(StringDecoder.decode(-115539180447737L), message.id);
        conversationActivity.startActivity(i);
    }

    /**
     * Joins the bodies the same way as copySelectedText and sends them as a text intent through
     * the system chooser.
     */
    public void shareSelected() {
        StringBuilder text = new StringBuilder();
        int blockCount = 0;
        for (Iterator i = selectedMessages.keySet().iterator(); i.hasNext(); ) {
            Message block = (Message) i.next();
            if(blockCount>0) {
                text.append(StringDecoder.decode(-115255712606201L));
            }
            text.append(block.body);
            ++blockCount;
        }
        Intent i = new Intent(StringDecoder.decode(-115264302540793L));
        i.setType(StringDecoder.decode(-115380266657785L));
        i.putExtra(StringDecoder.decode(-115427511298041L), text.toString());
        conversationActivity.startActivity(Intent.createChooser(i, conversationActivity.getString(StringRes.share)));
        clearSelection();
    }

    public void sendNowSelected() {
        final Message message = (Message) selectedMessages.keySet().iterator().next();
        sendNow(message);
        clearSelection();
    }

    /**
     * Maps a touch point to a character offset and returns the first URLSpan at that offset, or
     * null. The coordinates move into text-layout space by subtracting the total padding and
     * adding the scroll. Example: a touch at x = 120 with 16 px left padding and no scroll becomes
     * 104.
     */
    private URLSpan findUrlSpan(Spannable buffer, MotionEvent event, TextView textView) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // The point must fall inside the drawn text of its line, so a tap to the right of a short
        // line's end does not pick the span at its last character.
        RectF lineBounds = new RectF();
        lineBounds.left = layout.getLineLeft(line);
        lineBounds.top = layout.getLineTop(line);
        lineBounds.right = lineBounds.left + layout.getLineWidth(line);
        lineBounds.bottom = layout.getLineBottom(line);
        if (lineBounds.contains(x, y)) {
            ClickableSpan[] link = (ClickableSpan[]) buffer.getSpans(off, off, ClickableSpan.class);
            for (int i=0;i<link.length;i++) {
                if(link[i] instanceof URLSpan) {
                    return (URLSpan) link[i];
                }
            }
        }
        return null;
    }

    /**
     * Writes the attachment's bytes to a new file in the cache directory and opens it. Image types
     * open in the in-app viewer; other types open through an intent carrying a FileProvider URI
     * and read permission. Any failure, including a path that would leave the cache directory,
     * ends in an error toast.
     */
    public void openAttachment(Attachment attachment) {
        try {
            if (attachment.data == null) {
                attachment.data = BlobStore.getInstance().loadData(attachment);
            }
            File cacheDir = this.context.getCacheDir();
            // The name combines the current time with the attachment's file name, with '/'
            // replaced so the name cannot add directory levels. A null file name becomes the text
            // "null".
            File targetFile = new File(cacheDir.getAbsolutePath() + StringDecoder.decode(-115560655284217L) + System.currentTimeMillis() + StringDecoder.decode(-115586425087993L) + String.valueOf(attachment.fileName).replace('/', '_'));
            // This check runs before any bytes are written.
            ensureInsideDirectory(cacheDir, targetFile);
            AppUtils.writeBytesToFile(attachment.data, targetFile);
            targetFile.deleteOnExit();
            String name = context.getPackageName() + StringDecoder.decode(-115595015022585L);
            Uri internalUri = FileProvider.getUriForFile(this.context.getApplicationContext(), name, targetFile);
            String mime = attachment.mimeType;
            // The lowercased type is used for both the image check and the intent.
            String mimeType = mime.toLowerCase();
            if(mimeType!=null && mimeType.startsWith(StringDecoder.decode(-115655144564729L))) {
                Intent openImageViewIntent = new Intent(this.context, ImageViewerActivity.class);
                openImageViewIntent.putExtra(StringDecoder.decode(-115680914368505L), targetFile.getAbsolutePath());
                openImageViewIntent.putExtra(StringDecoder.decode(-115702389204985L), attachment.fileName);
                openImageViewIntent.putExtra(StringDecoder.decode(-115719569074169L), mimeType);
                this.context.startActivity(openImageViewIntent);
                return;
            }
            
            Intent chooserIntent = new Intent();
            chooserIntent.setAction(StringDecoder.decode(-115741043910649L));
            chooserIntent.setDataAndType(internalUri, mimeType);
            chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.context.startActivity(chooserIntent);
        } catch (Exception e) {
            AppUtils.showErrorToast(StringRes.error_opening_attachment);
        }
    }
    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
     * trailing separator stops a sibling directory that shares the prefix from passing: with base
     * /a/cache, /a/cache2/f fails while /a/cache/f passes. A mismatch throws IOException.
     */
    private static void ensureInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Attachment path outside of cache directory");
        }
    }

    /**
     * Looks up each row view by id once, so binding does not search the tree again. One holder
     * class serves both the incoming and the outgoing layout. A view missing from a layout stays
     * null, which is why subtitle is checked before use.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;
        ImageView avatar;
        TextView avatarText;

        public TextView bodyText;

        public RelativeLayout container;

        public TextView dateText;

        public TextView captionText;

        public ViewGroup statusGroup;

        public ImageView statusIcon;

        public ViewGroup bubble;

        public ViewGroup bubbleWrapper;
        public LinearLayout attachmentsGroup;

        public ImageView lockView;

        public View rootView;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.avatar = (ImageView) view.findViewById(IdRes.avatar);
            this.avatarText = (TextView) view.findViewById(IdRes.avatar_initials);
            this.subtitle = (TextView) view.findViewById(IdRes.sender_name);
            this.bodyText = (TextView) view.findViewById(IdRes.message_body);
            this.container = (RelativeLayout) view.findViewById(IdRes.date_header);
            this.dateText = (TextView) view.findViewById(IdRes.date_header_text);
            this.captionText = (TextView) view.findViewById(IdRes.message_time);
            this.statusGroup = (ViewGroup) view.findViewById(IdRes.avatar_container);
            this.bubble = (ViewGroup) view.findViewById(IdRes.bubble);
            this.bubbleWrapper = (ViewGroup) view.findViewById(IdRes.bubble_wrapper);
            this.attachmentsGroup = (LinearLayout) view.findViewById(IdRes.attachments);
            this.lockView = (ImageView) view.findViewById(IdRes.sim_icon);
            this.statusIcon = (ImageView) view.findViewById(IdRes.status_icon);
        }
    }
}
