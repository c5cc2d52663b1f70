package app.sms2;

import server.MakerServer;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.role.RoleManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import org.renvotra.antinuisance.activity.BaseActivity;
import org.renvotra.antinuisance.activity.MainActivity;
import org.renvotra.antinuisance.provider.MmsFileProvider;
import org.renvotra.antinuisance.receiver.BlockedLogsNotificationReceiver;
import org.renvotra.antinuisance.receiver.DeliveredMessageReceiver;
import org.renvotra.antinuisance.receiver.DoNotDisturbModeStopperReceiver;
import org.renvotra.antinuisance.receiver.SentMessageReceiver;
import org.renvotra.antinuisance.service.AntiNuisanceService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import adapter.BaseItemHolder;
import adtypes.AdFormat;
import app.call.SmsNotifier;
import app.call2.CallState;
import app.call2.LabeledValue;
import app.call2.TimedItem;
import app.db.AnswerStore;
import app.db.BlobStore;
import app.db.BlockingSettingsRepository;
import app.db.CacheQuery;
import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.db.ConversationDao;
import app.db.RecordStore;
import app.db.SmsDao;
import app.db.ThreadStore;
import app.resources.DrawableRes;
import app.resources.StringRes;
import app.sms.PhoneContacts;
import model.AnswerEntry;
import model.AppSettings;
import model.Attachment;
import model.BlockEntry;
import model.BlockTemplate;
import model.CallLogEntry;
import model.Contact;
import app.contacts.ContactMatch;
import model.ConversationEntity;
import model.ListItem;
import model.Message;
import model.SmsEntity;
import nativeads.AdContent;
import nativeads.AdListener;
import nativeads.AdLoader;
import nativeads.AdRequestBuilder;
import pdu.EncodedString;
import pdu.PduBody;
import pdu.PduEncoder;
import pdu.PduPart;
import pdu.SendRequest;
import promo.Action;
import promo.ResultCallback;
import query.BlockEntryFilter;
import query.CallLogFilter;
import query.ContactBlockQuery;
import query.ConversationQuery;
import query.KeywordFilter;
import query.SmsQuery;
import state.AdPeer;
import strings.StringDecoder;
import theme.AdPlacement;
import theme.AdSlot;
import theme.ColorScheme;
import theme.LockType;
import theme.ReadFilter;
import theme.ReviewPolicy;
import theme.StarFilter;
import theme.ThemeMode;

/**
 * The app's runtime services behind static helpers: start-up (state, settings, caches), the
 * background executor, sending SMS and MMS, the notifications it posts, default-app roles, calls,
 * backup and restore, imports from the system providers, ad gates and the colour helpers of the
 * themes. Everything reads the process-wide state from CallState.
 */
public abstract class SmsAppUtils {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(SmsAppUtils.class);

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();

    // Request codes the role screens answer under (see MainActivity/PermissionsScreenActivity).
    public static final int SMS_ROLE_REQUEST = 634634634;
    // Notification ids: the blocked log (cancelled by BlockedLogsNotificationReceiver) and DND.
    public static final int BLOCKED_NOTIFICATION_ID = 7555544;
    public static final int DND_NOTIFICATION_ID = 3456346;
    private static final String BLOCKED_CHANNEL = "blocked_log";
    private static final String STATUS_CHANNEL = "status";
    // Ad slots in lists: the first after this many rows, then one every AD_INTERVAL rows.
    private static final int AD_FIRST = 3;
    private static final int AD_INTERVAL = 15;
    // Network native ads may be shown for one hour after loading.
    private static final long AD_LIFETIME = 3600000L;
    private static final int THUMBNAIL_SIZE = 320;
    private static final String BACKUP_FILE = "antinuisance-backup.db";

    // ---------------------------------------------------------------- start-up

    /** Loads the app state once per process: context, database, settings, theme, lock and caches. */
    public static void initialize(Context context) {
        initialize(context, false);
    }

    /** With reload, the state is loaded again even when it is already there (cold-start receivers). */
    public static synchronized void initialize(Context context, boolean reload) {
        if (CallState.isInitialized() && !reload) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CallState.setAppContext(app);
        RecordStore.openDatabase(app);
        List<AppSettings> rows = BlockingSettingsRepository.getInstance().query(null);
        AppSettings settings;
        if (rows.isEmpty()) {
            settings = new AppSettings();
            settings.blockEnabled = true;
            settings.notificationEnabled = true;
            BlockingSettingsRepository.getInstance().save(settings);
        } else {
            settings = rows.iterator().next();
        }
        CallState.setSettings(settings);
        ThemeMode theme = (ThemeMode) AppUtils.findMatchingItem(ThemeMode.values(), settings.themeValue);
        CallState.setThemeMode(theme != null ? theme : ThemeMode.LIGHT);
        ColorScheme scheme = (ColorScheme) AppUtils.findMatchingItem(ColorScheme.values(), settings.colorSchemeValue);
        CallState.setDefaultScheme(scheme != null ? scheme : ColorScheme.LIGHT_BASE);
        CallState.setTypeface(settings.fontName != null ? Typeface.create(settings.fontName, Typeface.NORMAL) : null);
        // The lock as LockActivity stores it: type, hashed secret and hint.
        SharedPreferences secure = getSecurePrefs();
        CallState.setLockType((LockType) AppUtils.findMatchingItem(LockType.values(),
                secure.getString(StringDecoder.decode(-405556847110137L), null)));
        CallState.setLockSecret(secure.getString(StringDecoder.decode(-405578321946617L), null));
        CallState.setLockHint(secure.getString(StringDecoder.decode(-405604091750393L), null));
        reloadBlockRules();
        reloadBlockList();
        reloadSpamKeywords();
    }

    /** After boot or an update: starts the keep-alive service and writes a backup to the chosen folder. */
    public static void warmUp(Context context) {
        Intent service = new Intent(context, AntiNuisanceService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                writeBackup();
            }
        });
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    private static Context ctx() {
        return CallState.getAppContext();
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ctx());
    }

    /** The private store of the lock secret, recovery data and the premium flag. */
    public static SharedPreferences getSecurePrefs() {
        return ctx().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // ---------------------------------------------------------------- block rules and lists

    /** Exact numbers go to the block list under their E.164 form, patterns to the blocked patterns. */
    public static void cacheBlockRule(BlockEntry entry) {
        String rule = ruleText(entry);
        if (rule == null) {
            return;
        }
        if (isPattern(rule)) {
            CallState.getBlockedPatterns().put(rule, entry);
        } else {
            CallState.getBlockedNumbers().put(normalize(rule), entry);
        }
    }

    public static void removeBlockRule(BlockEntry entry) {
        String rule = ruleText(entry);
        if (rule != null) {
            CallState.getBlockedPatterns().remove(rule);
            CallState.getBlockedNumbers().remove(normalize(rule));
        }
        // An entry edited since it was cached sits under its old key.
        removeEntry(CallState.getBlockedPatterns(), entry.id);
        removeEntry(CallState.getBlockedNumbers(), entry.id);
    }

    public static void reloadBlockRules() {
        CallState.getBlockedNumbers().clear();
        CallState.getBlockedPatterns().clear();
        for (BlockEntry entry : ContactValidator.getInstance().query(new BlockEntryFilter())) {
            cacheBlockRule(entry);
        }
    }

    /** The whitelist (allowed senders and callers) is cached by E.164 number. */
    public static void cacheSetting(BlockTemplate template) {
        if (template.number != null) {
            CallState.getAllowedNumbers().put(normalize(template.number), allowed(template));
        }
    }

    public static void removeBlockedSender(BlockTemplate template) {
        if (template.number != null) {
            CallState.getAllowedNumbers().remove(normalize(template.number));
        }
        removeEntry(CallState.getAllowedNumbers(), template.id);
    }

    public static void reloadBlockList() {
        CallState.getAllowedNumbers().clear();
        for (BlockTemplate template : ContactBlockStore.getInstance().query(new ContactBlockQuery())) {
            cacheSetting(template);
        }
    }

    /** Each keyword set becomes a group of lower-case words that must all occur in a message. */
    public static void reloadSpamKeywords() {
        List<String[]> groups = CallState.getBlockedKeywords();
        groups.clear();
        for (AnswerEntry entry : AnswerStore.getInstance().query(new KeywordFilter())) {
            if (entry.text != null && !entry.text.trim().isEmpty()) {
                groups.add(entry.text.trim().toLowerCase(Locale.CANADA).split("\\s+"));
            }
        }
    }

    /** The whitelist is in force whether the block switch is on or off: a whitelisted sender's message is always kept. */
    public static boolean isAllowListEnabled() {
        return true;
    }

    private static String ruleText(BlockEntry entry) {
        return entry.number;
    }

    private static boolean isPattern(String rule) {
        // A number as contacts format it, e.g. (555) 123-4567, is no pattern either.
        if (rule.replaceAll("[\\s()-]", "").matches("\\+?\\d+")) {
            return false;
        }
        // The leading '+' of an international number is no pattern sign.
        for (char c : rule.substring(rule.startsWith("+") ? 1 : 0).toCharArray()) {
            if (".*+?[](){}^$|\\".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String number) {
        String normalized = AppUtils.toE164PhoneNumber(number);
        return normalized != null ? normalized : number;
    }

    private static BlockEntry allowed(BlockTemplate template) {
        BlockEntry entry = new BlockEntry();
        entry.id = template.id;
        entry.name = template.name;
        entry.number = template.number;
        entry.normalizedNumber = normalize(template.number);
        return entry;
    }

    private static void removeEntry(Map<String, BlockEntry> map, Long id) {
        if (id != null) {
            map.values().removeIf(e -> id.equals(e.id));
        }
    }

    // ---------------------------------------------------------------- default apps and roles

    public static boolean isDefaultSmsApp() {
        Context c = ctx();
        return c != null && c.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(c));
    }

    public static boolean needsRoleRequest() {
        return !isDefaultSmsApp();
    }

    public static boolean isDefaultDialer(Activity activity) {
        TelecomManager telecom = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
        return telecom != null && activity.getPackageName().equals(telecom.getDefaultDialerPackage());
    }

    /** Asks to become the default SMS app; the answer arrives under request code SMS_ROLE_REQUEST. */
    public static void requestDefaultSmsApp(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, SMS_ROLE_REQUEST);
    }

    // ---------------------------------------------------------------- calls

    /** Calls the number; the second value picks the phone account when it is one's id. */
    public static void callNumberWithName(String number, String accountId, Activity activity) {
        callNumberWithCallback(number, accountId, null, activity);
    }

    public static void callNumberWithCallback(String number, String accountId, Runnable onPlaced, Activity activity) {
        Bundle extras = new Bundle();
        PhoneAccountHandle handle = findAccount(accountId, null);
        if (handle != null) {
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        telecom().placeCall(Uri.fromParts("tel", number, null), extras);
        if (onPlaced != null) {
            onPlaced.run();
        }
    }

    /** Calls the number on the SIM in the given slot (null: the default account). */
    public static void placeCall(String number, Integer simSlot, Runnable onPlaced, Runnable onFailed, Activity activity) {
        Bundle extras = new Bundle();
        PhoneAccountHandle handle = findAccount(null, simSlot);
        if (handle != null) {
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        try {
            telecom().placeCall(Uri.fromParts("tel", number, null), extras);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            logger.error("placeCall", e);
            if (onFailed != null) {
                onFailed.run();
            }
            return;
        }
        if (onPlaced != null) {
            onPlaced.run();
        }
    }

    /** Opens the dialer with the number filled in. */
    public static void dialNumber(String number, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    private static TelecomManager telecom() {
        return (TelecomManager) ctx().getSystemService(Context.TELECOM_SERVICE);
    }

    private static PhoneAccountHandle findAccount(String accountId, Integer simSlot) {
        if (accountId == null && simSlot == null) {
            return null;
        }
        try {
            String slotKey = null;
            if (simSlot != null) {
                SubscriptionInfo info = subscriptions().getActiveSubscriptionInfoForSimSlotIndex(simSlot);
                if (info == null) {
                    return null;
                }
                slotKey = getPhoneAccountId(info);
                accountId = info.getIccId();
            }
            for (PhoneAccountHandle handle : telecom().getCallCapablePhoneAccounts()) {
                if (handle.getId().equals(accountId) || handle.getId().equals(slotKey)) {
                    return handle;
                }
            }
        } catch (SecurityException e) {
            logger.warn("phone accounts", e);
        }
        return null;
    }

    // ---------------------------------------------------------------- SIMs and SmsManager

    private static SubscriptionManager subscriptions() {
        return (SubscriptionManager) ctx().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    /** The key messages and call rows carry for their SIM: the subscription id as text. */
    public static String getPhoneAccountId(SubscriptionInfo info) {
        return String.valueOf(info.getSubscriptionId());
    }

    /** The slot of the active SIM a call's account id names (as getPhoneAccountId, or its ICC id); null when none does. */
    public static Integer getSimSlot(String accountId) {
        try {
            List<SubscriptionInfo> active = subscriptions().getActiveSubscriptionInfoList();
            for (SubscriptionInfo info : active != null ? active : new ArrayList<SubscriptionInfo>()) {
                if (accountId != null && (accountId.equals(getPhoneAccountId(info)) || accountId.equals(info.getIccId()))) {
                    return info.getSimSlotIndex();
                }
            }
        } catch (SecurityException e) {
            logger.warn("phone accounts", e);
        }
        return null;
    }

    public static String subscriptionToString(Integer subscriptionId) {
        return subscriptionId == null ? null : String.valueOf(subscriptionId);
    }

    /** The SmsManager of the SIM a message names (null: the default); null when that SIM is gone. */
    public static SmsManager getSmsManagerForAddress(String subscription) {
        if (subscription == null || subscription.isEmpty()) {
            return SmsManager.getDefault();
        }
        try {
            List<SubscriptionInfo> active = subscriptions().getActiveSubscriptionInfoList();
            if (active != null) {
                for (SubscriptionInfo info : active) {
                    if (subscription.equals(getPhoneAccountId(info)) || subscription.equals(info.getIccId())) {
                        return SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
                    }
                }
            }
            return null;
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE the id is taken as it is.
            try {
                return SmsManager.getSmsManagerForSubscriptionId(Integer.parseInt(subscription));
            } catch (NumberFormatException notAnId) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- sending

    /** Sends an SMS (or, with attachments, an MMS) and marks it as sending. */
    public static void sendMessage(Message message) {
        Context c = ctx();
        message.status = theme.CallState.SENDING.value();
        MessageRepository.getInstance().update(message);
        Collection<Attachment> attachments = (Collection<Attachment>) message.attachments;
        if (attachments != null && !attachments.isEmpty()) {
            try {
                sendMms(buildMmsPdu(message), message);
            } catch (IOException e) {
                logger.error("sendMms", e);
                markFailed(message);
            }
            return;
        }
        SmsManager smsManager = getSmsManagerForAddress(message.subscriptionId != null ? message.subscriptionId : message.simAddress);
        if (smsManager == null || message.address == null) {
            markFailed(message);
            return;
        }
        ArrayList<String> parts = smsManager.divideMessage(message.body != null ? message.body : "");
        // Sent and delivered reports go to the receivers under the keys they read.
        Intent sent = new Intent(c, SentMessageReceiver.class);
        sent.putExtra(StringDecoder.decode(-427744648161273L), message.id);
        sent.putExtra(StringDecoder.decode(-427766122997753L), message.threadId);
        Intent delivered = new Intent(c, DeliveredMessageReceiver.class);
        delivered.putExtra(StringDecoder.decode(-395596817950713L), message.id);
        delivered.putExtra(StringDecoder.decode(-395618292787193L), message.threadId);
        for (String address : recipients(message.address)) {
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(PendingIntent.getBroadcast(c, random.nextInt(), sent, PendingIntent.FLAG_IMMUTABLE));
                deliveredIntents.add(PendingIntent.getBroadcast(c, random.nextInt(), delivered, PendingIntent.FLAG_IMMUTABLE));
            }
            smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, deliveredIntents);
        }
    }

    /** Encodes the message as an MMS send request: its text, then its attachments. */
    public static byte[] buildMmsPdu(Message message) {
        SendRequest request = new SendRequest();
        List<EncodedString> to = new ArrayList<>();
        for (String address : recipients(message.address)) {
            to.add(new EncodedString(address.getBytes(StandardCharsets.UTF_8)));
        }
        request.setTo(to.toArray(new EncodedString[0]));
        PduBody body = new PduBody();
        if (message.body != null && !message.body.isEmpty()) {
            PduPart text = part("text/plain", "text.txt", message.body.getBytes(StandardCharsets.UTF_8));
            text.setCharset(106); // UTF-8 (IANA MIBenum)
            body.addPart(text);
        }
        Collection<Attachment> attachments = (Collection<Attachment>) message.attachments;
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                byte[] data = attachment.data != null ? attachment.data
                        : attachment.file != null ? AppUtils.readFileBytes(attachment.file) : null;
                if (data != null) {
                    String type = attachment.mimeType != null ? attachment.mimeType : attachment.contentType;
                    body.addPart(part(type != null ? type : "application/octet-stream",
                            attachment.fileName != null ? attachment.fileName : "part" + attachment.position, data));
                }
            }
        }
        request.setBody(body);
        return new PduEncoder(ctx(), request).encode();
    }

    private static PduPart part(String contentType, String name, byte[] data) {
        PduPart part = new PduPart();
        part.setContentType(contentType);
        part.setName(name);
        part.setContentId(("<" + name + ">").getBytes(StandardCharsets.UTF_8));
        part.setContentLocation(name);
        part.setData(data);
        return part;
    }

    /** Writes the PDU to a cache file served by MmsFileProvider and hands it to the SIM's SmsManager. */
    public static void sendMms(byte[] pdu, Message message) throws IOException {
        Context c = ctx();
        File file = new File(c.getCacheDir(), "send-" + Math.abs(random.nextLong()) + ".pdu");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pdu);
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(MmsFileProvider.class.getName()).path(file.getAbsolutePath()).build();
        SmsManager smsManager = getSmsManagerForAddress(message.subscriptionId != null ? message.subscriptionId : message.simAddress);
        if (smsManager == null) {
            file.delete();
            markFailed(message);
            return;
        }
        Intent sent = new Intent(c, SentMessageReceiver.class);
        sent.putExtra(StringDecoder.decode(-427744648161273L), message.id);
        sent.putExtra(StringDecoder.decode(-427766122997753L), message.threadId);
        sent.putExtra(SentMessageReceiver.EXTRA_KIND, ReadFilter.MMS.value()).putExtra(SentMessageReceiver.EXTRA_FILE, file.getAbsolutePath());
        smsManager.sendMultimediaMessage(c, uri, null, null,
                PendingIntent.getBroadcast(c, random.nextInt(), sent, PendingIntent.FLAG_MUTABLE)); // mutable: the MMS service fills in EXTRA_MMS_DATA (the send-conf)
    }

    private static void markFailed(Message message) {
        message.status = theme.CallState.FAILED.value();
        MessageRepository.getInstance().update(message);
    }

    private static List<String> recipients(String addresses) {
        List<String> list = new ArrayList<>();
        if (addresses != null) {
            for (String a : addresses.split("[,;]")) {
                if (!a.trim().isEmpty()) {
                    list.add(a.trim());
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- MMS data

    /** The thread of a group: the group contact of these members and its id (the thread id). */
    public static Pair<Contact, Long> findOrCreateThread(long[] contactIds) {
        Contact group = ThreadStore.getInstance().findOrCreateGroup(contactIds);
        return new Pair<>(group, group.id);
    }

    public static int getThumbnailSize() {
        return THUMBNAIL_SIZE;
    }

    /** A small JPEG of a stored picture or video attachment, null for other kinds. */
    public static byte[] getThumbnail(Attachment attachment) {
        String type = attachment.mimeType != null ? attachment.mimeType : attachment.contentType;
        if (attachment.file == null || type == null) {
            return null;
        }
        if (type.startsWith("image/")) {
            return AppUtils.decodeScaledJpegBytes(attachment.file, THUMBNAIL_SIZE);
        }
        if (type.startsWith("video/")) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(attachment.file.getAbsolutePath(),
                    android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
            return frame != null ? AppUtils.toJpegBytes(frame) : null;
        }
        return null;
    }

    public static Bitmap decodeThumbnail(byte[] thumbnail) {
        return thumbnail == null ? null : BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
    }

    public static Bitmap decodeImage(byte[] data) {
        return data == null ? null : AppUtils.decodeSampledBitmap(data, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /** The formatted name (FN, else N) of a vCard. */
    public static String extractContactName(byte[] vcard) {
        if (vcard == null) {
            return null;
        }
        String name = null;
        for (String line : new String(vcard, StandardCharsets.UTF_8).split("\r?\n")) {
            String upper = line.toUpperCase(Locale.ENGLISH);
            if (upper.startsWith("FN:") || upper.startsWith("FN;")) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
            if (name == null && (upper.startsWith("N:") || upper.startsWith("N;"))) {
                name = line.substring(line.indexOf(':') + 1).replace(';', ' ').trim();
            }
        }
        return name;
    }

    // ---------------------------------------------------------------- names

    /** The first letter of the contact's name, upper case; empty without a name. */
    public static String getContactInitial(Contact contact) {
        String name = contact != null ? contact.name : null;
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        return name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** The first letters of the first and last word of the contact's name. */
    public static String getInitials(Contact contact) {
        String name = contact != null ? contact.name : null;
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase(Locale.getDefault());
    }

    public static String joinNames(Collection members) {
        Set<String> names = new LinkedHashSet<>();
        if (members != null) {
            for (Object member : members) {
                names.add(member instanceof Contact ? displayName((Contact) member) : String.valueOf(member));
            }
        }
        return String.join(", ", names);
    }

    /** The senders of a group's messages, each once, in order. */
    public static String buildGroupTitle(Collection messages) {
        Set<String> names = new LinkedHashSet<>();
        if (messages != null) {
            for (Object o : messages) {
                Message m = (Message) o;
                names.add(m.contact != null ? displayName(m.contact) : m.contactName != null ? m.contactName : m.address);
            }
        }
        names.remove(null);
        return String.join(", ", names);
    }

    /** The contact names (or numbers) of the addresses of a group row. */
    public static String buildRecipientNames(String addresses) {
        List<String> names = new ArrayList<>();
        for (String address : recipients(addresses)) {
            ContactMatch match = PhoneContacts.findContactByNumber(address, false);
            names.add(match != null && match.name != null ? match.name : address);
        }
        return String.join(", ", names);
    }

    private static String displayName(Contact contact) {
        return contact.name != null ? contact.name : contact.number != null ? contact.number : contact.address;
    }

    // ---------------------------------------------------------------- list rows loaded on demand

    // Rows come from the stores without their contact (messages, call rows) or photo (contacts);
    // the adapters load them in windows as they scroll.
    private static void loadRange(List items, int from, int count) {
        for (int i = Math.max(0, from); i < from + count && i < items.size(); i++) {
            loadItem(items.get(i));
        }
    }

    private static void loadItem(Object item) {
        if (item instanceof Message) {
            Message m = (Message) item;
            if (!m.loaded) {
                if (m.contact == null && m.contactId != null) {
                    CallLogFilter filter = new CallLogFilter();
                    filter.id = m.contactId;
                    m.contact = RecordStore.first(CallLogRepository.getInstance().query(filter));
                }
                m.loaded = true;
            }
        } else if (item instanceof CallLogEntry) {
            CallLogEntry e = (CallLogEntry) item;
            if (!e.loaded) {
                if (e.contact == null && e.number != null) {
                    CallLogFilter filter = new CallLogFilter();
                    filter.number = e.number;
                    e.contact = RecordStore.first(CallLogRepository.getInstance().query(filter));
                }
                e.loaded = true;
            }
        } else if (item instanceof Contact) {
            Contact c = (Contact) item;
            if (!c.prefetched) {
                if (c.photo == null && c.number != null) {
                    ContactMatch match = PhoneContacts.findContactByNumber(c.number, true);
                    if (match != null && match.photo != null) {
                        c.photo = match.photo;
                        c.photo = match.photo;
                    }
                }
                c.prefetched = true;
                c.loaded = true;
            }
            // The pickers' rows show the number as detail and take ticks only once it is loaded.
            if (c.phoneNumber == null) c.phoneNumber = c.number;
            if (c.detail == null) c.detail = c.phoneNumber;
            c.detailsLoaded = true;
        } else if (item instanceof ListItem) {
            ((ListItem) item).loaded = true;
        }
    }

    public static void prefetchRecords(int from, List items, int count) {
        loadRange(items, from, count);
    }

    /** Nine rows from the position (the window an unloaded row starts). */
    public static void prefetchRows(int from, List items) {
        loadRange(items, from, 9);
    }

    /** Loads count rows going back from the index (older messages above the visible ones). */
    public static void loadMessagesBefore(int index, List items, int count) {
        loadRange(items, index - count + 1, count);
    }

    // ---------------------------------------------------------------- imports from the system

    /** Copies new rows of the system SMS and MMS stores into the app's messages; true when any was added. */
    public static boolean syncMessages() {
        Context c = ctx();
        SharedPreferences prefs = getPreferences();
        long since = prefs.getLong("sms_synced_until", 0L);
        long newest = since;
        boolean added = false;
        Cursor cursor = c.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE,
                        Telephony.Sms.READ, Telephony.Sms.SUBSCRIPTION_ID},
                Telephony.Sms.DATE + " > ?", new String[]{String.valueOf(since)}, Telephony.Sms.DATE);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                String address = cursor.getString(0);
                if (address == null) {
                    continue;
                }
                Message m = importedMessage(address, cursor.getLong(2), cursor.getInt(3) == Telephony.Sms.MESSAGE_TYPE_INBOX, cursor, 4);
                m.body = cursor.getString(1);
                MessageRepository.getInstance().insert(m);
                newest = Math.max(newest, cursor.getLong(2));
                added = true;
            }
        } finally {
            cursor.close();
        }
        prefs.edit().putLong("sms_synced_until", newest).apply();
        return syncMms(c, prefs) || added;
    }

    /** A message copied from the system store; the read flag and the subscription are read at column read, read + 1. */
    private static Message importedMessage(String address, long date, boolean incoming, Cursor cursor, int read) {
        Contact contact = SmsNotifier.findOrCreateContact(address, normalize(address));
        Message m = new Message();
        m.contactId = contact.id;
        m.threadId = contact.id;
        m.address = contact.normalizedNumber != null ? contact.normalizedNumber : address;
        m.name = contact.name;
        m.date = new Date(date);
        m.starState = (incoming ? StarFilter.RECEIVED : StarFilter.SENT).value();
        m.star = StarFilter.NONE.value();
        // The direction, as the message list (MessageListAdapter:887) and the store's type filter read it.
        m.type = (incoming ? StarFilter.INCOMING : StarFilter.OUTGOING).value();
        m.read = cursor.getInt(read) != 0;
        m.seen = m.read;
        m.readStatus = (m.read ? ReadFilter.READ : ReadFilter.UNREAD).value();
        m.subscriptionId = cursor.isNull(read + 1) ? null : String.valueOf(cursor.getInt(read + 1));
        return m;
    }

    /**
     * Copies new MMS of the system store with their parts, stored as a downloaded MMS is (MmsReceiver
     * .handleSendResponse): a text part is the body, the other parts are attachments. The other party is the
     * sender of a received MMS and the recipient of a sent one (the PDU's From and To header codes, 137 and 151).
     */
    private static boolean syncMms(Context c, SharedPreferences prefs) {
        long since = prefs.getLong("mms_synced_until", 0L);
        long newest = since;
        ContentResolver resolver = c.getContentResolver();
        Cursor cursor = resolver.query(Telephony.Mms.CONTENT_URI, new String[]{Telephony.Mms._ID, Telephony.Mms.DATE,
                        Telephony.Mms.MESSAGE_BOX, Telephony.Mms.READ, Telephony.Mms.SUBSCRIPTION_ID},
                Telephony.Mms.DATE + " > ?", new String[]{String.valueOf(since)}, Telephony.Mms.DATE);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                boolean incoming = cursor.getInt(2) == Telephony.Mms.MESSAGE_BOX_INBOX;
                Cursor addresses = resolver.query(Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, id + "/addr"),
                        new String[]{Telephony.Mms.Addr.ADDRESS}, Telephony.Mms.Addr.TYPE + " = ?",
                        new String[]{incoming ? "137" : "151"}, null);
                String address = addresses.moveToFirst() ? addresses.getString(0) : null;
                addresses.close();
                if (address == null) {
                    continue;
                }
                // The store keeps MMS dates in seconds.
                Message m = importedMessage(address, cursor.getLong(1) * 1000, incoming, cursor, 3);
                m.kind = ReadFilter.MMS.value();
                // Complete, so the message list shows its body (MessageListAdapter:621).
                m.status = theme.CallState.COMPLETE.value();
                List<Attachment> attachments = new ArrayList<>();
                Cursor parts = resolver.query(Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part"),
                        new String[]{Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.TEXT,
                                Telephony.Mms.Part.CONTENT_LOCATION},
                        Telephony.Mms.Part.MSG_ID + " = ?", new String[]{id}, Telephony.Mms.Part.SEQ);
                while (parts.moveToNext()) {
                    String type = parts.getString(1);
                    if ("text/plain".equals(type)) {
                        m.body = parts.getString(2);
                    } else if (!"application/smil".equals(type)) {
                        Attachment a = new Attachment();
                        a.data = AppUtils.readUriBytes(
                                Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part/" + parts.getString(0)));
                        a.mimeType = type;
                        a.contentType = type;
                        a.fileName = parts.getString(3);
                        a.position = attachments.size();
                        attachments.add(a);
                    }
                }
                parts.close();
                MessageRepository.getInstance().insert(m);
                for (Attachment a : attachments) {
                    a.messageId = m.id;
                    BlobStore.getInstance().saveBlob(a);
                }
                newest = Math.max(newest, cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
        prefs.edit().putLong("mms_synced_until", newest).apply();
        return newest > since;
    }

    /** The first import after set-up: the system's messages, once this app holds the SMS role. */
    public static void syncSimMessages() {
        if (isDefaultSmsApp()) {
            syncMessages();
        }
    }

    /** Copies new rows of the system call log into the app's call log; true when any was added. */
    public static boolean importScheduledEvents() {
        if (ContextCompat.checkSelfPermission(ctx(), android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return CacheQuery.getInstance().importSystemCallLog(ctx());
    }

    /** Brings the stored contacts (names, lookup keys, photos, stars) up to date with the phone's contacts. */
    public static void syncBlockedContacts() {
        if (ContextCompat.checkSelfPermission(ctx(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            CallLogRepository.getInstance().importSystemContacts(ctx());
        }
    }

    // ---------------------------------------------------------------- backup and restore

    public static DocumentFile getDocument(Uri treeUri) {
        return DocumentFile.fromTreeUri(ctx(), treeUri);
    }

    /** Copies the database into the backup folder chosen in the backup popup (if one is chosen). */
    private static void writeBackup() {
        String folder = getPreferences().getString(StringDecoder.decode(-402649154250745L), null);
        if (folder == null) {
            return;
        }
        try {
            DocumentFile dir = getDocument(Uri.parse(folder));
            if (dir == null || !dir.canWrite()) {
                return;
            }
            DocumentFile old = dir.findFile(BACKUP_FILE);
            DocumentFile target = old != null ? old : dir.createFile("application/octet-stream", BACKUP_FILE);
            File db = ctx().getDatabasePath(RecordStore.DATABASE_NAME);
            try (OutputStream out = ctx().getContentResolver().openOutputStream(target.getUri(), "wt")) {
                out.write(AppUtils.readFileBytes(db));
            }
        } catch (Exception e) {
            logger.error("backup", e);
        }
    }

    /** Replaces the database with the backup read from the stream, then loads the state again. */
    public static void restoreDatabase(InputStream in) {
        Context c = ctx();
        RecordStore.closeDatabase();
        try (InputStream source = in; OutputStream out = new FileOutputStream(c.getDatabasePath(RecordStore.DATABASE_NAME))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        initialize(c, true);
    }

    // ---------------------------------------------------------------- notifications

    private static NotificationManager notifications() {
        return (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Creates or removes the blocked-log channel as the notification setting says. */
    public static void updateNotificationChannel(AppSettings settings) {
        if (!isOreoOrNewer()) {
            return;
        }
        if (settings.notificationEnabled) {
            notifications().createNotificationChannel(new NotificationChannel(BLOCKED_CHANNEL,
                    ctx().getString(StringRes.notification_channel_name), NotificationManager.IMPORTANCE_LOW));
        } else {
            notifications().deleteNotificationChannel(BLOCKED_CHANNEL);
        }
    }

    /**
     * The blocked-log notification: the unread blocked calls and messages, with an action that
     * marks them all read. The unread count is kept where BlockedLogsNotificationReceiver reads it.
     */
    public static void showBlockedNotification() {
        AppSettings settings = CallState.getSettings();
        if (settings == null || !settings.notificationEnabled) {
            return;
        }
        Context c = ctx();
        SmsQuery smsQuery = new SmsQuery();
        smsQuery.unread = true;
        Collection calls = SmsDao.getInstance().queryEntities(smsQuery);
        ConversationQuery conversationQuery = new ConversationQuery();
        conversationQuery.unread = true;
        Collection messages = ConversationDao.getInstance().query(conversationQuery);
        int count = calls.size() + messages.size();
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(StringDecoder.decode(-393913190770681L), count).apply();
        if (count == 0) {
            notifications().cancel(BLOCKED_NOTIFICATION_ID);
            return;
        }
        updateNotificationChannel(settings);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        List<String> numbers = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Object o : calls) {
            SmsEntity e = (SmsEntity) o;
            numbers.add(e.number);
            style.addLine(c.getString(StringRes.state_blocked_call) + ": " + (e.name != null ? e.name : e.number));
        }
        for (Object o : messages) {
            ConversationEntity e = (ConversationEntity) o;
            keys.add(e.getNumberKey());
            style.addLine(c.getString(StringRes.state_blocked_message) + ": " + (e.name != null ? e.name : e.number));
        }
        Intent open = new Intent(c, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent markRead = new Intent(c, BlockedLogsNotificationReceiver.class);
        markRead.setAction(StringDecoder.decode(-393668377634809L));
        markRead.putExtra(StringDecoder.decode(-393694147438585L), numbers.toArray(new String[0]));
        markRead.putExtra(StringDecoder.decode(-393719917242361L), keys.toArray(new String[0]));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, BLOCKED_CHANNEL)
                .setSmallIcon(DrawableRes.notificationIcon)
                .setContentTitle(c.getString(StringRes.blocked))
                .setContentText(String.valueOf(count))
                .setNumber(count)
                .setStyle(style)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(c, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(0, c.getString(StringRes.mark_read),
                        PendingIntent.getBroadcast(c, 0, markRead, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        notifications().notify(BLOCKED_NOTIFICATION_ID, builder.build());
    }

    /** The ongoing do-not-disturb notice, until the given time (null: until turned off), with a stop action. */
    public static void showDoNotDisturbNotification(Date until) {
        Context c = ctx();
        if (isOreoOrNewer()) {
            notifications().createNotificationChannel(new NotificationChannel(STATUS_CHANNEL,
                    c.getString(StringRes.channelName), NotificationManager.IMPORTANCE_LOW));
        }
        Intent stop = new Intent(c, DoNotDisturbModeStopperReceiver.class);
        stop.putExtra(StringDecoder.decode(-394067809593337L), true);
        String text = until != null ? c.getString(StringRes.dnd_until, DateFormat.getTimeInstance(DateFormat.SHORT).format(until))
                : c.getString(StringRes.dnd_until_turned_off);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, STATUS_CHANNEL)
                .setSmallIcon(DrawableRes.notificationIcon)
                .setContentTitle(c.getString(StringRes.dnd_title))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(c, 0, new Intent(c, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, c.getString(StringRes.dnd_stop),
                        PendingIntent.getBroadcast(c, 1, stop, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        notifications().notify(DND_NOTIFICATION_ID, builder.build());
    }

    /** Ends do-not-disturb for a duration and removes its notice. */
    public static void cancelDndNotification(Context context) {
        CallState.setDndActive(false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DND_NOTIFICATION_ID);
    }

    // ---------------------------------------------------------------- do-not-disturb and ringer

    /** True while the app may not change the ringer's do-not-disturb state. */
    public static boolean isDndRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notifications().isNotificationPolicyAccessGranted();
    }

    /** Opens the DND-access settings when needed; the action runs once the activity is back. */
    public static void requestDndAccess(final Activity activity, final Action onReturn) {
        if (!isDndRestricted()) {
            run(onReturn);
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    run(onReturn);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
    }

    private static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            logger.error("action", e);
        }
    }

    /** Sets the ringer mode stored as text (an AudioManager RINGER_MODE_* number). */
    public static void applyRingerSetting(String ringerMode, Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int mode;
        try {
            mode = Integer.parseInt(ringerMode);
        } catch (NumberFormatException e) {
            mode = AudioManager.RINGER_MODE_NORMAL;
        }
        if (!isDndRestricted()) {
            audio.setRingerMode(mode);
        }
    }

    // ---------------------------------------------------------------- premium, ads, prompts

    /** Premium is the flag PremiumActivity stores after a purchase (billing here always answers unpaid). */
    public static boolean isPremium() {
        SharedPreferences secure = getSecurePrefs();
        return secure.getBoolean(StringDecoder.decode(-421053089114105L), false)
                || secure.getBoolean(StringDecoder.decode(-421070268983289L), false);
    }

    public static boolean canShowAds(BaseActivity activity) {
        return !isPremium();
    }

    /** Ads, and with them the consent form, are for users without premium. */
    public static boolean isConsentRequired() {
        return !isPremium();
    }

    public static boolean areInterstitialsEnabled() {
        return !isPremium();
    }

    /** The keyboard listener hides the ad banner while typing; it is needed only with ads. */
    public static boolean usesKeyboardListener(Activity activity) {
        return !isPremium();
    }

    /** Whether lists get ad slots (the conversation list's flag). */
    public static boolean getDateFormat() {
        return !isPremium();
    }

    /** The rate prompt: at least delayDays after install, then at most once every intervalDays. */
    public static boolean shouldShowRatePrompt() {
        long now = System.currentTimeMillis();
        long installed = CallState.getInstallTime();
        SharedPreferences prefs = getPreferences();
        if (installed == 0L || now - installed < ReviewPolicy.delayDays * 86400000L
                || now - prefs.getLong("rate_prompt_shown", 0L) < ReviewPolicy.intervalDays * 86400000L) {
            return false;
        }
        prefs.edit().putLong("rate_prompt_shown", now).apply();
        return true;
    }

    /** The premium upsell, where Play billing exists, at most once every intervalDays (CounterDialog stores its time). */
    public static boolean shouldShowCounter() {
        return !isPremium() && !AppUtils.isAlternativeStore() && !AppUtils.isOtherStore()
                && System.currentTimeMillis() - getPreferences().getLong(StringDecoder.decode(-388827949492217L), 0L)
                >= ReviewPolicy.intervalDays * 86400000L;
    }

    /** The kind of a network native ad in the ad statistics: with media content, SECONDARY. */
    public static AdPlacement toNativeAdType(A1.c_2 ad) {
        return ad.getMediaContent() != null ? AdPlacement.SECONDARY : AdPlacement.LIST;
    }

    /** Loads a native ad into the ad queue; the callback runs on the main thread once one is there. */
    public static void preloadAdsWithCallback(AdSlot placement, final Runnable onLoaded, ViewGroup container) {
        if (isPremium()) {
            return;
        }
        List<AdContent.Type> types = new ArrayList<>();
        types.add(AdContent.Type.NATIVE);
        List<AdFormat> formats = new ArrayList<>();
        formats.add(AdFormat.DEFAULT);
        AdLoader.load(new AdRequestBuilder.Builder(StringDecoder.decode(-400274037336057L), types).setFormats(formats).build(),
                new AdListener() {
                    @Override
                    public void onLoaded(AdContent ad) {
                        CallState.getAdQueue().add(new TimedItem(ad, System.currentTimeMillis()));
                        if (onLoaded != null) {
                            mainHandler.post(onLoaded);
                        }
                    }

                    @Override
                    public void onFailed(com.google.android.libraries.ads.mobile.sdk.common.LoadAdError error) {
                        logger.debug("native ad: no fill");
                    }
                });
    }

    public static void preloadAds(AdSlot placement, ViewGroup container) {
        preloadAdsWithCallback(placement, null, container);
    }

    /** Drops queued network ads older than their lifetime. */
    public static void destroyExpiredAds(Queue<TimedItem> items, ViewGroup container) {
        long now = System.currentTimeMillis();
        for (Iterator<TimedItem> i = items.iterator(); i.hasNext(); ) {
            TimedItem item = i.next();
            if (item.info != null && now - item.time > AD_LIFETIME) {
                i.remove();
            }
        }
    }

    /** Binds the next queued ad to an ad slot of a list and keeps the queue filled. */
    public static void bindAd(RecyclerView.ViewHolder slot, AdSlot placement, int displayMode) {
        TimedItem item = CallState.getAdQueue().poll();
        if (item == null) {
            return;
        }
        BaseItemHolder holder = new BaseItemHolder(slot.itemView);
        if (item.info != null) {
            AppUtils.bindNativeAd(item.info, holder);
        } else if (item.peer != null) {
            AppUtils.bindPromoAd(item.peer, holder);
        }
        if (CallState.getAdQueue().size() < 4) {
            preloadAds(placement, null);
        }
    }

    /** Ad slots (null rows) after the leading rows, the first after AD_FIRST rows, then every AD_INTERVAL. */
    public static void insertAds(List items, int leadingRows, Context context) {
        if (isPremium()) {
            return;
        }
        for (int i = leadingRows + AD_FIRST; i < items.size(); i += AD_INTERVAL + 1) {
            items.add(i, null);
        }
    }

    /** The same slots counted from the end, for lists whose newest rows are at the bottom. */
    public static void insertAdsAfter(List items) {
        if (isPremium()) {
            return;
        }
        for (int i = items.size() - AD_FIRST; i > 0; i -= AD_INTERVAL) {
            items.add(i, null);
        }
    }

    /** Position of each ad slot mapped to its number among the slots. */
    public static Map<Integer, Integer> mapNullPositions(List items) {
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                map.put(i, map.size());
            }
        }
        return map;
    }

    /** An empty ad slot says it is loading until an ad is bound. */
    public static void setPlaceholderTexts(RecyclerView.ViewHolder holder) {
        placeholder(holder.itemView);
    }

    private static void placeholder(View view) {
        if (view instanceof Button) {
            view.setVisibility(View.INVISIBLE);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() == 0) {
                text.setText(StringRes.loading);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                placeholder(group.getChildAt(i));
            }
        }
    }

    /** Asks the maker's server for a house promotion (server.MakerServer stands in for it). */
    public static void requestPromo(final ResultCallback<AdPeer> onResult, final Runnable onFailure) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MakerServer.request(onFailure);
            }
        });
    }

    /** Asks the maker's server for the promoted apps (server.MakerServer stands in for it). */
    public static void fetchAd(final ResultCallback onResult, final Runnable onFailure) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MakerServer.request(onFailure);
            }
        });
    }

    /** Sends the lock-recovery report to the maker's server; its answer comes on the view's thread. */
    public static void sendReport(LabeledValue info, Runnable onSent, final Runnable onFailed, final View view) {
        MakerServer.request(onFailed == null ? null : new Runnable() {
            @Override
            public void run() {
                view.post(onFailed);
            }
        });
    }

    // ---------------------------------------------------------------- theme colours

    private static ColorScheme currentScheme() {
        return CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
    }

    private static boolean darkTheme() {
        return ThemeMode.DARK.equals(CallState.getThemeMode());
    }

    private static int shade(int color, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * value);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int blend(int color, int base, float amount) {
        return Color.rgb((int) (Color.red(color) * (1 - amount) + Color.red(base) * amount),
                (int) (Color.green(color) * (1 - amount) + Color.green(base) * amount),
                (int) (Color.blue(color) * (1 - amount) + Color.blue(base) * amount));
    }

    /** Black or white, whichever reads better on the colour. */
    private static int contrast(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }

    public static int getThemeColor(ColorScheme scheme) {
        return scheme.getColor();
    }

    /** The pressed or selected state: the scheme's darker companion colour. */
    public static int getTextColor(ColorScheme scheme) {
        return scheme.getAccentColor();
    }

    /** Text on a tile of the given colour. */
    public static int getIconColor(int color, ColorScheme scheme) {
        return contrast(color);
    }

    public static int tintForTheme(int color) {
        return contrast(color);
    }

    /** A surface tinted with the scheme for the given theme: deep for DARK, pale for LIGHT. */
    public static int getOutlineColor(ColorScheme scheme, ThemeMode mode) {
        if (ThemeMode.DARK.equals(mode)) {
            return blend(scheme.getColor(), Color.BLACK, 0.6f);
        }
        return ThemeMode.LIGHT.equals(mode) ? blend(scheme.getColor(), Color.WHITE, 0.75f) : scheme.getColor();
    }

    /** A row background of the settings screen: close to the theme's own background. */
    public static int getBorderColor(ColorScheme scheme, ThemeMode mode) {
        if (ThemeMode.DARK.equals(mode)) {
            return blend(scheme.getColor(), Color.BLACK, 0.8f);
        }
        return blend(scheme.getColor(), Color.WHITE, 0.88f);
    }

    public static int getAvatarColor(ColorScheme scheme, ThemeMode mode) {
        return ThemeMode.DARK.equals(mode) ? blend(scheme.getColor(), Color.WHITE, 0.2f) : scheme.getColor();
    }

    public static int getAvatarTextColor(int avatarColor, ColorScheme scheme, ThemeMode mode) {
        return contrast(avatarColor);
    }

    public static int resolveTextColor(int color, ThemeMode mode) {
        return contrast(color);
    }

    /** Text of action buttons: the scheme colour, lighter on the dark theme. */
    public static int getButtonColor(ColorScheme scheme, Context context) {
        return darkTheme() ? blend(scheme.getColor(), Color.WHITE, 0.3f) : scheme.getColor();
    }

    /** The user's own text colour for the current theme, null when none is set. */
    public static Integer getAccentColorId() {
        AppSettings settings = CallState.getSettings();
        if (settings == null) {
            return null;
        }
        // Custom text colours exist for the LIGHT and DARK themes only (SettingsActivity).
        return darkTheme() ? settings.customDarkTextColor
                : ThemeMode.LIGHT.equals(CallState.getThemeMode()) ? settings.customLightTextColor : null;
    }

    /** A two-stop gradient from the colour to a darker shade of it. */
    public static void applyGradient(GradientDrawable drawable, int color) {
        drawable.mutate();
        drawable.setColors(new int[]{color, shade(color, 0.75f)});
    }

    public static void applyTextColor(EditText editText, ColorScheme scheme) {
        int color = scheme.getColor();
        AppUtils.tintEditTextCursor(editText, color);
        if (editText.getBackground() != null) {
            editText.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        editText.setHighlightColor(blend(color, Color.WHITE, 0.5f));
    }

    /** States 0 and 1 of a pressable background in the current scheme (normal and pressed). */
    public static void applyButtonColors(StateListDrawable background) {
        ColorScheme scheme = currentScheme();
        ((GradientDrawable) AppUtils.getStateChild(background, 0)).setColor(getThemeColor(scheme));
        ((GradientDrawable) AppUtils.getStateChild(background, 1)).setColor(getTextColor(scheme));
    }

    public static void tintBackground(View view) {
        if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(getThemeColor(currentScheme()), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintBackground(Drawable drawable, ColorScheme scheme) {
        drawable.mutate().setColorFilter(getThemeColor(scheme), PorterDuff.Mode.SRC_ATOP);
    }

    /** Labels of an action button in the scheme colour; its icon keeps the tint the caller gave it. */
    public static void tintView(ViewGroup group) {
        int color = getThemeColor(currentScheme());
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                tintView((ViewGroup) child);
            }
        }
    }

    /** Pulses a two-layer TransitionDrawable background until stop is set. */
    public static void animateBackground(final View view, final Handler handler, final AtomicBoolean stop) {
        if (!(view.getBackground() instanceof TransitionDrawable)) {
            return;
        }
        final TransitionDrawable transition = (TransitionDrawable) view.getBackground();
        handler.post(new Runnable() {
            boolean forward = true;

            @Override
            public void run() {
                if (stop.get() || !view.isAttachedToWindow() && !forward) {
                    return;
                }
                if (forward) {
                    transition.startTransition(600);
                } else {
                    transition.reverseTransition(600);
                }
                forward = !forward;
                handler.postDelayed(this, 1200);
            }
        });
    }

    /** The list divider of the current theme. */
    public static Drawable getBackgroundDrawable() {
        Drawable divider = ContextCompat.getDrawable(ctx(), DrawableRes.divider).mutate();
        divider.setColorFilter(darkTheme() ? Color.DKGRAY : Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        return divider;
    }

    public static void setRelativeTime(long time, Date todayStart, Date yesterdayStart, TextView view,
                                       java.text.DateFormat todayFormat, java.text.DateFormat olderFormat) {
        setRelativeTime(new Date(time), todayStart, yesterdayStart, view, todayFormat, olderFormat);
    }

    /** Today: the time (first format); yesterday: the word; earlier: the date (second format). */
    public static void setRelativeTime(Date date, Date todayStart, Date yesterdayStart, TextView view,
                                       java.text.DateFormat todayFormat, java.text.DateFormat olderFormat) {
        if (date == null) {
            view.setText("");
        } else if (!date.before(todayStart)) {
            view.setText(todayFormat.format(date));
        } else if (!date.before(yesterdayStart)) {
            view.setText(StringRes.yesterday);
        } else {
            view.setText(olderFormat.format(date));
        }
    }
}
