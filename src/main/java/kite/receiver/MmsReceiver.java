/*
 * Receives MMS WAP push broadcasts and drives the download of incoming multimedia messages. A
 * notification push is recorded as a pending row keyed by its content location, and a pool thread
 * then works through the pending rows. On API 21 and newer the platform SmsManager downloads into
 * a cache file and reports to MmsDownloadReceiver; older releases fetch over HTTP through stored
 * or platform APN settings after routing to the MMS host. Each retrieved PDU goes through the spam
 * filter, is stored in the system inbox unless already present, and is answered with a
 * NotifyResponse whose status reflects the outcome. Delivery and read report pushes update the
 * matching stored message, and background work runs under WorkLock.
 */
package kite.receiver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import core.dao.ApnDao;
import core.dao.MmsDao;
import core.errors.MmsNetworkException;
import core.messages.dao.MessageDao;
import core.messages.model.Message;
import core.messages.query.MessageQuery;
import core.model.ApnRecord;
import core.model.PendingMms;
import core.mms.lib.ContentTypes;
import core.mms.lib.MmsException;
import core.mms.lib.pdu.DeliveryReport;
import core.mms.lib.pdu.EncodedStringValue;
import core.mms.lib.pdu.GenericPdu;
import core.mms.lib.pdu.MmsNotification;
import core.mms.lib.pdu.MultimediaMessagePdu;
import core.mms.lib.pdu.NotifyResponse;
import core.mms.lib.pdu.PduBody;
import core.mms.lib.pdu.PduComposer;
import core.mms.lib.pdu.PduParser;
import core.mms.lib.pdu.PduPart;
import core.mms.lib.pdu.PduPersister;
import core.mms.lib.pdu.ReadReport;
import core.mms.lib.pdu.RetrievedMessage;
import core.mms.lib.util.SqlHelper;
import core.net.http.MmsHttpClient;
import core.query.ApnQuery;
import core.query.MmsQuery;
import core.state.ApnSettings;
import core.state.AppState;
import core.types.DeliveryStatus;
import core.types.DownloadStatus;
import core.types.MessageType;
import core.types.ReadStatus;
import core.util.ApnUtils;
import core.util.CallNotifier;
import core.util.NumberUtils;
import core.util.WorkLock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import lib.logging.AppLogger;
import lib.logging.AppLoggerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.renvotra.antinuisance.MmsFileProvider;
import org.renvotra.antinuisance.service.MmsDownloadReceiver;
import org.renvotra.antinuisance.service.SentMessageReceiver;

public class MmsReceiver extends BroadcastReceiver {

    /**
     * Shared "kite" logger; caught failures in this class are reported through it, mostly with an
     * empty message.
     */
    private static AppLogger logger = AppLoggerFactory.getLogger("kite");

    /**
     * Set by onReceive just before the background task starts, and read by handleWapPush on that
     * task; the static paths use AppState.getContext() instead.
     */
    private Context context;
    /**
     * Shared generator for cache file names and PendingIntent request codes, so concurrent
     * transfers get distinct files and intents.
     */
    static Random random = new Random();


    private static final Pattern MESSAGE_ID_PATTERN = Pattern.compile(
            "content://mms/inbox/(\\d+)[/]?");

    /**
     * Brings up the mobile MMS network for older releases and waits for it. The feature request
     * result must be 0 or 1 and the network must end up connected. Polling checks up to 30 times
     * at 900 ms, so a caller can block about 27 seconds. Any exception returns false; an interrupt
     * only stops the waiting, and the state at that moment decides the result.
     */
    public static boolean isMmsEnabled() {
        ConnectivityManager cm =
                (ConnectivityManager) AppState.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        try {
            int result = NumberUtils.startUsingNetworkFeature(cm, 0, "enableMMS");
            NetworkInfo networkInfo = cm.getNetworkInfo
                    (ConnectivityManager.TYPE_MOBILE_MMS);
            // No MMS network type on the device means there is nothing to wait for.
            if (networkInfo == null) {
                return false;
            }
            try {
                int i = 0;
                // Later polls may also return null, which keeps the loop waiting until the
                // attempts run out.
                while (i < 30 && (networkInfo == null || networkInfo.isConnected() == false)) {
                    Thread.sleep(900);
                    networkInfo = cm.getNetworkInfo
                            (ConnectivityManager.TYPE_MOBILE_MMS);
                    i++;
                }
            } catch (InterruptedException e) {
                // Do nothing
            }
            return (result == 0 || result == 1)
                    && networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            logger.error("", e);
            return false;
        }
    }

    /**
     * Asks the Telephony provider to delete every thread under its obsolete-threads URI, with no
     * selection; called after each parsed, unblocked retrieval.
     */
    @TargetApi(19)
    private static void deleteObsoleteThreads() {
        Context context = AppState.getContext();
        SqlHelper.delete(context,
                    context.getContentResolver(),
                    Telephony.Threads.OBSOLETE_THREADS_URI, null,
                    null);
    }

    /**
     * Runs the pending-download pass on a pool thread. WorkLock is held for the whole pass and
     * released in finally, so an exception during processing is logged and does not leave the lock
     * held.
     */
    public static void scheduleMmsProcessing() {
        CallNotifier.createThreadPool().execute
                (new Runnable() {
                    @Override
                    public void run() {
                        WorkLock.acquire();
                        try {
                            processPendingMms();
                        } catch (Exception e) {
                            logger.error("", e);
                        } finally {
                            WorkLock.release();
                        }
                    }
                });
    }

    /**
     * Delegates to downloadPendingMessages.
     */
    static void processPendingMms() {
        downloadPendingMessages();
    }

    /**
     * Works through every PENDING row, oldest first. On API 21 and newer each row is handed to the
     * platform downloader, which completes asynchronously, so its status is left for the result
     * receiver to settle. Below 21 the download runs inline, and a row is marked FAILED when every
     * APN attempt fails.
     */
    private static void downloadPendingMessages() {
        // Releases up to 19 need the MMS network enabled first; if that fails the whole pass is
        // skipped and rows stay PENDING for a later run.
        if (Build.VERSION.SDK_INT <= 19 && !isMmsEnabled()) {
            return;
        }

        Context context = AppState.getContext();
        PduPersister manager = PduPersister.getInstance(context);

        MmsQuery mmsQuery = new MmsQuery();
        mmsQuery.status = DownloadStatus.PENDING.getCode();
        mmsQuery.ascending = true;

        List<PendingMms>
                mms = MmsDao.getInstance().find(mmsQuery);

        for (PendingMms mm : mms) {
            if (Build.VERSION.SDK_INT >= 21) {
                downloadMmsPdu(mm);
            } else {
                if (!tryDownloadMessage(mm, manager)) {
                    mm.status = DownloadStatus.FAILED.getCode();
                    MmsDao.getInstance().update(mm);
                }
            }
        }
    }

    /**
     * Initializes shared state if needed, does nothing on API 19 and newer unless this app is the
     * default SMS app, and processes only WAP_PUSH_DELIVER, off the main thread and under
     * WorkLock.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        // A broadcast can arrive before AppState is set up, and the later steps read settings and
        // the context from it.
        if (!AppState.isInitialized()) {
            CallNotifier.initialize(
                    context.getApplicationContext());
        }

        if (Build.VERSION.SDK_INT >= 19 &&
                !CallNotifier.isDefaultSmsApp()) {
            return;
        }

        if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_DELIVER")) {
            // Kept for handleWapPush, which runs on the pool thread after onReceive has returned.
            this.context = context;

            CallNotifier.createThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    WorkLock.acquire();

                    try {
                        handleWapPush(intent);
                    } finally {
                        WorkLock.release();
                    }
                }
            });
        }
    }

    /**
     * Decides whether a retrieved PDU is blocked, returning true to drop it. A sender is not
     * blocked when blocking is off or its normalized number is in the allowed list. Otherwise it
     * is blocked if PhoneCallReceiver.resolveCaller returns an entry for the sender, or if a
     * blocked-word group fully matches the first text part. A block posts a log entry and shows a
     * notification; any exception yields false, so the message is kept.
     */
    private static boolean filterSpam(GenericPdu pdu) {
        try {
            String address = getSenderAddress(pdu);
            String normalizedAddress = NumberUtils.normalize(address);

            if (!AppState
                        .getSettings().blockingEnabled || AppState.getAllowedNumbers().containsKey
                    (normalizedAddress)) {
                return false;
            }

            boolean result = false;
            // Stays empty when there is no text part; then no group containing a non-empty word
            // can match.
            String body = "";

            if (pdu instanceof MultimediaMessagePdu) {
                PduBody mbody = ((MultimediaMessagePdu) pdu).getBody();
                if (mbody != null) {
                    // Only the first part with a text content type is used as the body; later text
                    // parts are not checked.
                    for (int i = 0; i < mbody.getPartCount(); i++) {
                        PduPart part = mbody.getPart(i);
                        if (ContentTypes.isText(PduPersister.getContentType(part))) {
                            body = (new EncodedStringValue(part
                                    .getData())).getString();
                            break;
                        }
                    }
                }
            }

            String cname = null;
            // A non-null entry blocks the message outright; its key becomes the name and its value
            // replaces the address used for the log entry and notification.
            Map.Entry<String, String> contactMap = PhoneCallReceiver.resolveCaller(address);
            if (contactMap != null) {
                result = true;
                cname = contactMap.getKey();
                address = contactMap.getValue();
            }

            if (!result) {
                String lowerBody;
                if (body != null) {
                    // Only the body is lowercased; the blocked words are compared exactly as
                    // stored.
                    lowerBody = body.toLowerCase(Locale.CANADA);
                } else {
                    lowerBody = "";
                }

                // a group matches only when every one of its words is found in the body
                for (String[] blockedWords : AppState.getBlockedWordGroups()) {
                    // Reset for each group; the first group whose words all match ends the search.
                    // If no group matches, the last group leaves result false, and with no groups
                    // it stays false.
                    result = true;
                    // Example: group {free, prize} against "You won a FREE Prize!" lowercases to
                    // "you won a free prize!", both words are found, and the message is blocked.
                    for (String blockedWord : blockedWords) {
                        // Substring mode lets the word win match "you are a winner"; bounded mode
                        // rejects it because the following n is a letter, while "win!" would
                        // match.
                        if (NumberUtils.matchWithoutSpaces()) {
                            if (!lowerBody.contains(blockedWord)) {
                                result = false;
                            }
                        } else {
                            // The word must not be joined to a letter or digit on either side.
                            if (!Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(blockedWord) + "(?![\\p{L}\\p{N}])").matcher(lowerBody).find()) {
                                result = false;
                            }
                        }
                    }
                    if (result) {
                        break;
                    }
                }
            }

            if (result)
            {
                // Reached only for blocked messages; address here may be the value returned by
                // resolveCaller.
                SmsReceiver.postLogEntry(address,
                        cname, body);
                SmsReceiver.showBlockedNotification(cname, address);
            }

            return result;
        }
        catch (Exception e) {
            logger.error("", e);
            return false;
        }
    }

    /**
     * Parses a raw WAP push and acts on three PDU types, named by the casts: 130 notifications,
     * 134 delivery reports and 136 read reports; any other type is logged and ignored. Every
     * exception is caught and logged, so none escapes the pool thread, and a runtime error caused
     * by a connect timeout is logged only as a warning.
     */
    private void handleWapPush(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Subscription id from the broadcast extras, possibly null; it is used only for new
            // notifications, to find the SIM's ICC ID.
            Long subId = SmsReceiver.getSubscriptionId2(extras);

            byte[] pushData = intent.getByteArrayExtra("data");
            PduParser parser = new PduParser(pushData);
            GenericPdu headers = parser.parse();

            // Unparsable push data ends handling without any reply.
            if (headers == null) {
                return;
            }

            PduPersister manager = PduPersister.getInstance(context);
            ContentResolver resolver = context.getContentResolver();
            int messageType = headers.getMessageType();

            switch (messageType) {
                case 130:
                    MmsNotification sendPdu =
                            (MmsNotification) headers;
                    // The content location, decoded as UTF-8, is both the download URL and the key
                    // that detects a repeated notification.
                    String deviceMmsId =
                                new String(sendPdu.getContentLocation(), Charset.forName("UTF-8"));

                    MmsQuery mmsQuery =
                                new MmsQuery();
                    mmsQuery.location = deviceMmsId;
                    List<PendingMms> mms =
                                MmsDao.getInstance().find(mmsQuery);

                    // A notification whose location is already recorded is ignored, so a repeated
                    // push does not insert a second row or start another pass.
                    if (mms.isEmpty()) {
                        String iccId = null;
                        // The ICC ID stays null unless the push carried a subscription id, the
                        // release is API 22 or newer, and the READ_PHONE_STATE check returns
                        // PERMISSION_GRANTED.
                        if (subId != null) {
                            if (Build.VERSION.SDK_INT >= 22) {
                                if (androidx.core.content.a.a(AppState.getContext(),
                                        Manifest.permission.READ_PHONE_STATE) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    SubscriptionManager subsManager =
                                            (SubscriptionManager)
                                                    context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                    List<SubscriptionInfo> subsInfo =
                                                subsManager.getActiveSubscriptionInfoList();
                                    // Each active subscription's id is compared with the push's
                                    // Long id after unboxing.
                                    for (SubscriptionInfo info : subsInfo) {
                                        if (info.getSubscriptionId() == subId) {
                                            iccId = info.getIccId();
                                        }
                                    }
                                }
                            }
                        }

                        PendingMms appMms =
                                    new PendingMms();
                        appMms.location = deviceMmsId;
                        // The transaction id is kept as a UTF-8 string and turned back into bytes
                        // when the response PDU is built.
                        appMms.transactionId = new String(sendPdu.getTransactionId(), Charset.forName("UTF-8"));
                        appMms.status = DownloadStatus.PENDING.getCode();
                        appMms.iccId = iccId;
                        appMms.date = new Date();

                        MmsDao.getInstance().insert(appMms);

                        // The download starts right away on a pool thread; the row stays PENDING
                        // until that pass or a later one settles it.
                        scheduleMmsProcessing();
                    }

                    break;

                case 134:
                    DeliveryReport deliveryIndPdu =
                            (DeliveryReport) headers;
                    String messageId =
                                new String(deliveryIndPdu.getMessageId(), Charset.forName("UTF-8"));
                    // The raw status code is mapped to a DeliveryStatus through
                    // NumberUtils.fromCode.
                    int deliveryStatus = deliveryIndPdu.getStatus();
                    DeliveryStatus
                            status =
                            NumberUtils.fromCode(DeliveryStatus.values(), deliveryStatus);

                    MessageQuery smsmsQuery = new MessageQuery();
                    smsmsQuery.messageId = messageId;
                    Collection<Message>
                            smsmsList = MessageDao.find(smsmsQuery);
                    // The report is applied to the first stored message with the same message id.
                    Message smsms =
                                smsmsList.iterator().next();

                    smsms.messageId = messageId;
                    smsms.deliveryStatus = status;

                    MessageDao.updateDeliveryStatus(smsms);

                    // The "pv" broadcast to SentMessageReceiver is sent only when that message's
                    // thread is the one open on screen.
                    if (smsms.threadId == AppState.getOpenThreadId()) {
                        Intent newIntent = new Intent(SentMessageReceiver.class.getName());
                        newIntent.putExtra("pv", true);
                        context.sendBroadcast(newIntent);
                    }

                    break;

                case 136:
                    ReadReport readRecPdu =
                            (ReadReport) headers;
                    messageId =
                                new String(readRecPdu.getMessageId(), Charset.forName("UTF-8"));
                    int readStatus = readRecPdu.getReadStatus();
                    // Read reports follow the same path as delivery reports, setting the read
                    // status instead.
                    ReadStatus readState =
                                NumberUtils.fromCode(ReadStatus.values(), readStatus);

                    smsmsQuery = new MessageQuery();
                    smsmsQuery.messageId = messageId;
                    smsmsList = MessageDao.find(smsmsQuery);
                    smsms =
                                smsmsList.iterator().next();

                    smsms.messageId = messageId;
                    smsms.readStatus =
                                readState;

                    MessageDao.updateReadStatus(smsms);

                    if (smsms.threadId == AppState.getOpenThreadId()) {
                        Intent newIntent = new Intent(SentMessageReceiver.class.getName());
                        newIntent.putExtra("pv", true);
                        context.sendBroadcast(newIntent);
                    }

                    break;

                default:
                    logger.info("Received unrecognized PDU.");
                    break;
            }

        }
        catch (MmsNetworkException e) {
            logger.error("", e);
        }
        catch (MmsException e) {
            logger.error("", e);
        }
        catch (SecurityException e) {
            logger.error("", e);
        }
        catch (RuntimeException e) {
            if (e.getCause() instanceof ConnectTimeoutException) {
                logger.warn("", e);
            } else {
                logger.error("", e);
            }
        }
        catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Fetches the message over HTTP on releases below 21. It routes to the MMS host, requests the
     * location with no body through the APN's proxy and port, and passes the response to
     * handleRetrievedPdu with the same credentials, so the reply goes out through the same APN.
     * Failures propagate so tryDownloadMessage can try the next APN.
     */
    private static void downloadMessage(final ApnSettings credentials, final PendingMms mms, final PduPersister manager) throws MmsException, IOException, URISyntaxException {
        Context context = AppState.getContext();
        String url = mms.location;

        checkNetworkRoute(url, credentials);
        byte[] resp =
                    MmsHttpClient.execute(context, -1L, url, null,
                            2, credentials.proxy,
                            credentials.port);

        handleRetrievedPdu(resp, mms, credentials);
    }

    /**
     * Entry for a PDU downloaded by the platform; null credentials make every reply go through
     * SmsManager, and any failure is only logged.
     */
    public static void processRetrievedPdu(byte[] data, PendingMms mms) {

        try {
            handleRetrievedPdu(data, mms, null);
        } catch (Exception e) {
            logger.error("", e);
        }

    }

    /**
     * Finishes a download by parsing the data, blocking or storing the message, and answering with
     * a response PDU built from the transaction id. The status sent depends on the outcome: 131
     * for no data, 132 for a missing or wrong-type PDU, 130 for a blocked message, 129 after
     * success. Replies use the given APN credentials, or SmsManager when credentials are null.
     */
    private static void handleRetrievedPdu(byte[] data, PendingMms mms, ApnSettings credentials) throws MmsException, IOException, URISyntaxException {
        byte[] deviceMmsId =
                    mms.transactionId.getBytes(Charset.forName("UTF-8"));
        String iccId = mms.iccId;

        Context context = AppState.getContext();
        PduPersister manager =
                    PduPersister.getInstance(context);

        // With no data the reply is still sent, but the row's status is left unchanged.
        if (data == null) {
            if (credentials != null) {
                sendPduViaApn(131,
                        deviceMmsId, credentials);
            } else {
                sendMmsPdu(131, deviceMmsId,
                            iccId);
            }

            return;
        }

        PduParser parser = new PduParser(data);
        GenericPdu resp = parser.parse();

        // Any PDU other than type 132, which the code then casts to RetrievedMessage, counts as a
        // failed download.
        if (resp == null ||
                resp.getMessageType() != 132) {
            if (credentials != null) {
                sendPduViaApn(132,
                        deviceMmsId, credentials);
            } else {
                sendMmsPdu(132, deviceMmsId,
                            iccId);
            }

            mms.status = DownloadStatus.FAILED.getCode();
            MmsDao.getInstance().update(mms);

            return;
        }

        // Blocked messages are not written to the inbox, and the row is marked FAILED.
        if (filterSpam(resp)) {
            if (credentials != null) {
                sendPduViaApn(130,
                            deviceMmsId,
                            credentials);
            } else {
                sendMmsPdu(130, deviceMmsId,
                            iccId);
            }

            mms.status = DownloadStatus.FAILED.getCode();
            MmsDao.getInstance().update(mms);

            return;
        }

        Collection<Message> smsMms =
                    new ArrayList<>();
        RetrievedMessage retRecPdu = (RetrievedMessage) resp;
        MessageQuery smsmsQuery = null;

        // If the retrieved message id already exists in the store, storing is skipped, but the
        // success reply and status update still happen.
        if (retRecPdu != null &&
                retRecPdu.getMessageId() != null) {
            smsmsQuery = new MessageQuery();
            smsmsQuery.messageId = new String(retRecPdu.getMessageId(),
                        Charset.forName("UTF-8"));
            smsMms = MessageDao.find(smsmsQuery);
        }

        if (smsMms.isEmpty()) {
            Integer defaultSubId =
                        CallNotifier.getSubscriptionId(iccId);
            // Stores the PDU in the system inbox under the subscription found from the ICC ID,
            // then updates the returned URI with the current time and the seen flag.
            Uri messageUri =
                        manager.persist(resp, Uri.parse("content://mms/inbox"),
                            true, false,
                            null, defaultSubId);
            ContentValues seenValues = new ContentValues();
            seenValues.put(Telephony.BaseMmsColumns.DATE,
                        System.currentTimeMillis() / 1000L);
            seenValues.put(Telephony.BaseMmsColumns.SEEN, true);

            SqlHelper.update(context, context.getContentResolver(),
                        messageUri, seenValues, null, null);

            // Queries by message id again to find the stored row and its thread; without a message
            // id, no notification or broadcast follows.
            if (retRecPdu != null &&
                        retRecPdu.getMessageId() != null) {
                smsMms = MessageDao.find(smsmsQuery);
            }

            if (!smsMms.isEmpty() &&
                        AppState.getOpenThreadId() ==
                                (smsMms.iterator().next()).threadId) {
                AudioManager audioManager = (AudioManager)
                            context.getSystemService(Context.AUDIO_SERVICE);
                // A normal ringer adds "pns" and vibrate adds "pv"; in silent mode neither is
                // added, but the broadcast is still sent.
                int ringerMode = audioManager.getRingerMode();

                Intent newIntent = new Intent(SentMessageReceiver.class.getName());
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    newIntent.putExtra("pns", true);
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    newIntent.putExtra("pv", true);
                }
                context.sendBroadcast(newIntent);
            } else if (!smsMms.isEmpty()) {
                SmsReceiver.showMessageNotification(
                            (smsMms.iterator().next()).id, MessageType.MMS);
            }
        }

        // Runs after every parsed, unblocked retrieval, duplicates included.
        deleteObsoleteThreads();

        if (credentials != null) {
            sendPduViaApn(129, deviceMmsId,
                        credentials);
        } else {
            sendMmsPdu(129, deviceMmsId,
                        iccId);
        }

        // SUCCESS is stored only after the reply was sent; if sending throws, the row keeps its
        // previous status.
        mms.status = DownloadStatus.SUCCESS.getCode();
        MmsDao.getInstance().update(mms);
    }

    /**
     * Hands the download to the platform on API 21 and newer. The result goes to a cache file
     * whose content URI is served under the MmsFileProvider authority, and the PendingIntent tells
     * MmsDownloadReceiver the file path ("mdf") and the pending row id ("mdni"). Nothing is
     * awaited here.
     */
    @TargetApi(21)
    private static void downloadMmsPdu(PendingMms mms) {
        Context context = AppState.getContext();
        String location = mms.location;

        String fileName = "download." + Math.abs
                    (random.nextLong()) + ".dat";
        final File downloadedFile = new File(context.getCacheDir(),
                    fileName);
        Uri contentUri = new Uri.Builder()
                    .authority(MmsFileProvider.class.getName())
                    .path(downloadedFile.getAbsolutePath())
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .build();

        Intent intent = new Intent(context, MmsDownloadReceiver.class);
        intent.putExtra("mdf", downloadedFile.getAbsolutePath());
        intent.putExtra("mdni", mms.id);

        // A random request code keeps each PendingIntent distinct; with equal intents and the same
        // code, flag 0 would return the existing PendingIntent with its old extras.
        PendingIntent downloadedIntent = PendingIntent.getBroadcast
                    (context, random.nextInt(), intent, 0);
        SmsManager smsManager = CallNotifier.getSmsManager(
                    mms.iccId);
        smsManager.downloadMultimediaMessage(context, location,
                    contentUri, null, downloadedIntent);
    }

    /**
     * Tries APN settings in order until a download succeeds, returning true; false means every
     * setting failed. Stored active records are tried first, and on success a record whose version
     * differs from the data version is bumped, so data version 4 and record version 2 give 5. Then
     * platform APNs from ApnUtils.loadApns() are tried, and the first that works is stored as a
     * new record at the data version plus one.
     */
    private static boolean tryDownloadMessage(final PendingMms mms, final PduPersister manager) {
        try {
            ApnQuery mmsQuery = new ApnQuery();
            mmsQuery.active = true;
            List<ApnRecord>
                    credentialsList = ApnDao.getInstance().find(mmsQuery);

            for (final ApnRecord innerCredentials : credentialsList) {
                try {
                    downloadMessage(new ApnSettings(innerCredentials.name,
                                    innerCredentials.mmsc,
                                    innerCredentials.proxy,
                                    innerCredentials.port,
                                    innerCredentials.mcc,
                                    innerCredentials.mnc),
                            mms, manager);

                    int dataVersion = ApnDao.getInstance().getDataVersion();
                    if (innerCredentials.version != dataVersion) {
                        dataVersion += 1;
                        innerCredentials.version = dataVersion;
                        ApnDao.getInstance().update(innerCredentials);
                    }

                    return true;
                } catch (Exception e) {
                        /* Ignore and try the next credentials */
                }
            }

            Collection<ApnSettings> platformCredentialsList =
                        ApnUtils.loadApns();
            int position = -1;

            for (final ApnSettings innerCredentials : platformCredentialsList) {
                position++;

                try {
                    downloadMessage(innerCredentials, mms, manager);

                    int dataVersion = ApnDao.getInstance().getDataVersion();
                    ApnRecord platformCredentials =
                                new ApnRecord();
                    platformCredentials.name = innerCredentials.name;
                    platformCredentials.mmsc = innerCredentials.mmsc;
                    platformCredentials.proxy = innerCredentials.proxy;
                    platformCredentials.port = innerCredentials.port;
                    platformCredentials.mcc = innerCredentials.mcc;
                    platformCredentials.mnc = innerCredentials.mnc;
                    platformCredentials.version = dataVersion + 1;
                    ApnDao.getInstance().insert(platformCredentials);

                    return true;
                } catch (Exception e) {
                    // Only the last platform APN's failure is logged; earlier failures are silent,
                    // and nothing is logged here when there are no platform APNs.
                    if (position == platformCredentialsList.size() - 1) {
                        logger.error("", e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }

        return false;
    }

    /**
     * Sends a response PDU by HTTP to the APN's MMSC through its proxy and port, after routing on
     * releases below 21; the server's response is ignored.
     */
    private static void sendPduViaApn(int messageType, byte[] deviceMmsId, final ApnSettings credentials) throws MmsException, IOException, URISyntaxException {
        Context context = AppState.getContext();

        byte[] pduData = encodePdu(messageType, deviceMmsId);

        checkNetworkRoute(credentials.mmsc, credentials);
        MmsHttpClient.execute(context, -1L, credentials.mmsc,
                pduData, 1, credentials.proxy,
                credentials.port);
    }

    /**
     * Writes the encoded response PDU to a random cache file and has the SmsManager for the ICC ID
     * send it through an MmsFileProvider content URI. No sent intent is passed, so the outcome is
     * not reported back. The stream is closed quietly in finally whether or not sending succeeds.
     */
    @TargetApi(21)
    public static void sendMmsPdu(int messageType, byte[] deviceMmsId, String iccId) throws MmsException, IOException {
        Context context = AppState.getContext();
        byte[] pduData = encodePdu(messageType, deviceMmsId);

        String fileName = "send." + String
                    .valueOf(Math.abs(random.nextLong())) + ".dat";
        File sendFile = new File(context.getCacheDir(), fileName);
        Uri contentUri = new Uri.Builder()
                    .authority(MmsFileProvider.class.getName())
                    .path(sendFile.getAbsolutePath())
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .build();

        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(sendFile);
            writer.write(pduData);

            SmsManager smsManager = CallNotifier.getSmsManager(iccId);
            smsManager.sendMultimediaMessage(context, contentUri, null, null,
                        null);
        } finally {
            NumberUtils.closeQuietly(writer);
        }
    }

    /**
     * Builds a NotifyResponse carrying the transaction id and status, with 18 as its first
     * argument, and encodes it; a null result from the composer becomes an MmsException.
     */
    private static byte[] encodePdu(int messageType, byte[] deviceMmsId) throws MmsException, IOException {
        Context context = AppState.getContext();
        NotifyResponse sendPdu =
                    new NotifyResponse(18, deviceMmsId,
                            messageType);
        PduComposer composer =
                    new PduComposer(context, sendPdu);
        byte[] pduData = composer.make();

        if (pduData == null) {
            throw new MmsException();
        }
        return pduData;
    }

    /**
     * Below API 21, requests a route over the MMS network to the host the traffic will reach: the
     * proxy when ApnUtils accepts it, otherwise the host in location. It throws
     * MmsNetworkException when neither is available, when the host cannot be resolved, or when the
     * route is refused.
     */
    private static void checkNetworkRoute(String location, final ApnSettings credentials) throws IOException {
        Context context = AppState.getContext();
        if (Build.VERSION.SDK_INT >= 21) {
            /* No manual routing is done on Lollipop and newer */
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        String hostName;

        if (ApnUtils.isValidProxy(credentials.proxy)) {
            hostName = credentials.proxy;
        } else if (location != null) {
            Uri uri = Uri.parse(location);
            hostName = uri.getHost();
        } else {
            throw new MmsNetworkException();
        }

        int addr;
        try {
            addr = resolveIpv4Address(hostName);
        }
        catch (UnknownHostException e) {
            throw new MmsNetworkException(e);
        }

        if (!NumberUtils.requestRouteToHost(cm, ConnectivityManager.TYPE_MOBILE_MMS, addr)) {
            throw new MmsNetworkException();
        }
    }

    /**
     * Packs the resolved address into an int with the first byte in the low byte, for
     * NumberUtils.requestRouteToHost; bytes 1, 2, 3, 4 give 0x04030201. The & 0xFF masks keep
     * negative bytes from sign-extending over the other bytes.
     */
    private static int resolveIpv4Address(String hostName) throws UnknownHostException {
        int addr;
        InetAddress ipv4Address = InetAddress.getByName(hostName);
        byte[] addrBytes = ipv4Address.getAddress();
        addr = ((addrBytes[3] & 0xFF) << 24) |
                ((addrBytes[2] & 0xFF) << 16) |
                ((addrBytes[1] & 0xFF) << 8) |
                (addrBytes[0] & 0xFF);

        return addr;
    }

    /**
     * Returns the sender text from the From header, or an empty string when the PDU has none;
     * filterSpam normalizes and matches it.
     */
    private static String getSenderAddress(GenericPdu pdu) {
        EncodedStringValue fromStr = pdu.getFrom();
        if (fromStr == null) {
            return "";
        }
        return fromStr.getString();
    }

}
