/*
 * Handles incoming MMS broadcasts and the later download and storage of their content. onReceive
 * matches one action, aborts the broadcast, keeps the context and runs handleIntent on the shared
 * executor under a wake lock. handleIntent parses the PDU bytes and sends notifications to
 * handleSms, delivery reports to handleDeliveryReport and read reports to handleReadReport.
 * handleSms screens the sender with checkBlocked, stores a placeholder message and a pending-MMS
 * row, then calls downloadPendingMms, which asks SmsManager to fetch each pending item into a
 * cache file. handleSendResponse turns a fetched PDU into message content through processMessage,
 * applies keyword blocking and saves the result, all through the repository singletons and values
 * held in app.call2.CallState.
 */
package app.call;

import app.db.BlobStore;
import app.db.CallLogRepository;
import app.db.MessageRepository;
import db.PendingMmsRepository;
import app.db.SubscriptionRepository;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.sms2.WakeLockHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import strings.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import theme.CallState;
import theme.ReadFilter;
import theme.ReadReceiptState;
import theme.StarFilter;
import theme.NetworkType;

import pdu.DeliveryInd;
import pdu.EncodedString;
import pdu.GenericPdu;
import pdu.NotificationInd;
import pdu.PduBody;
import pdu.PduData;
import pdu.PduEncoder;
import pdu.PduParser;
import pdu.PduPart;
import pdu.PduUtils;
import pdu.ReadReport;
import pdu.RetrieveConf;
import pdu.SendRequest;

import media.MediaTranscoder;
import media.MediaTypes;

import model.Attachment;
import model.BlockEntry;
import model.Contact;
import model.ContactFilters;
import model.Message;
import model.PendingMms;
import model.Subscription;
import model.CallRuleKind;

import query.CallLogFilter;
import query.MessageFilter;
import query.PendingMmsFilter;
import query.SubscriptionFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.renvotra.antinuisance.provider.MmsFileProvider;
import org.renvotra.antinuisance.receiver.MmsDownloadReceiver;
import org.renvotra.antinuisance.receiver.BaseReceiver;
import org.renvotra.antinuisance.receiver.SentMessageReceiver;

/**
 * Abstract receiver whose static methods are also called directly, without an instance. Only
 * onReceive and handleIntent use instance state.
 */
public abstract class MmsReceiver extends BaseReceiver {

    /**
     * One logger shared by the static helpers and by the executor tasks started from onReceive.
     */
    private static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-24988384946169L));

    /**
     * Set in onReceive before handleIntent is queued. handleIntent reads it only to initialize the
     * app when app.call2.CallState is not yet initialized.
     */
    private Context receiverContext;

    /**
     * Downloads pending MMS list.
     */
    static void downloadPending() {
        // Runs the whole pending-download pass on the caller's thread. scheduleDownloads is the
        // variant that moves it onto the executor.
        downloadPendingMms();
    }

    /**
     * Encodes a PDU of the given type carrying the given value.
     *
     * @param type        message type
     * @param destination value encoded into the PDU
     * @return encoded PDU
     */
    private static byte[] buildPdu(int type, String destination) {
        // Uses the application context held by app.call2.CallState, so the app must be initialized
        // before this is called.
        Context context = app.call2.CallState.getAppContext();
        // The destination string is turned into bytes with a fixed charset and wrapped together
        // with the given PDU type. PduEncoder then serializes the result.
        PduData pduData = new PduData(18, destination.getBytes(Charset.forName(StringDecoder.decode(-24292600244217L))), type);
        byte[] bytes = new PduEncoder(context, pduData).encode();
        // A null from the encoder means encoding failed. It is raised as an unchecked exception
        // with no message, and sendMms lets it pass to its caller.
        if (bytes == null) throw new RuntimeException();
        return bytes;
    }

    /**
     * Starts downloading the pending MMS list on the background executor.
     */
    public static void scheduleDownloads() {
        // Returns at once. The pass runs later on the shared executor from SmsAppUtils, so callers
        // cannot see its outcome or its errors.
        SmsAppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The wake lock keeps the device awake for the whole pass. The finally block
                // releases it even when the pass throws, and the exception is only logged.
                WakeLockHelper.acquire(app.call2.CallState.getAppContext());
                try {
                    downloadPending();
                } catch (Exception e) {
                    log.error(StringDecoder.decode(-25117233965049L), e);
                } finally {
                    WakeLockHelper.release();
                }
            }
        });
    }

    /**
     * Downloads content of pending MMS list.
     */
    private static void downloadPendingMms() {
        // A single Random supplies both the cache file names and the PendingIntent request codes
        // for every row in this pass.
        Context context = app.call2.CallState.getAppContext();
        Random random = new Random();
        PendingMmsFilter pendingMmsFilter = new PendingMmsFilter();
        // Only rows that are still pending are selected. Rows already marked FAILED further down
        // are not requested again on later passes.
        pendingMmsFilter.status = CallState.PENDING.value();
        pendingMmsFilter.pendingOnly = true;
        // The repository returns a raw collection, so an unchecked cast is used here. Each row is
        // handled on its own, and one row's failure branch does not stop the loop.
        for (PendingMms pendingMms : (Collection<PendingMms>) PendingMmsRepository.getInstance().query(pendingMmsFilter)) {
            MessageFilter messageFilter = new MessageFilter();
            messageFilter.fields = new ArrayList<>();
            messageFilter.fields.add(ContactFilters.Type.BASIC.value);
            messageFilter.fields.add(ContactFilters.Type.SUBSCRIPTION.value);
            messageFilter.id = pendingMms.messageId;
            Collection<Message> messages = MessageRepository.getInstance().query(messageFilter);
            // The pending row points at a message that no longer exists. The orphan row is deleted
            // so later passes stop picking it up.
            if (messages.isEmpty()) {
                PendingMmsRepository.getInstance().delete(pendingMms);
                continue;
            }
            Message message = messages.iterator().next();
            // Builds a random name so that several downloads in flight never write to the same
            // cache file.
            String fileName = StringDecoder.decode(-23682714888185L)
                    + Math.abs(random.nextLong()) + StringDecoder.decode(-23725664561145L);
            File outputFile = new File(context.getCacheDir(), fileName);
            // The content URI uses the MmsFileProvider class name as its authority and the
            // absolute cache path as its path. SmsManager writes the downloaded PDU through this
            // URI.
            Uri outputUri = new Uri.Builder().authority(MmsFileProvider.class.getName()).path(outputFile.getAbsolutePath())
                    .scheme(StringDecoder.decode(-23747139397625L)).build();
            // The callback intent carries the output file path and the message id.
            // MmsDownloadReceiver needs both to find the downloaded bytes and the message they
            // belong to.
            Intent intent = new Intent(context, MmsDownloadReceiver.class);
            intent.putExtra(StringDecoder.decode(-23781499135993L), outputFile.getAbsolutePath());
            intent.putExtra(StringDecoder.decode(-23798679005177L), pendingMms.messageId);
            // A random request code keeps this PendingIntent separate from earlier ones for the
            // same component. Without it the system would hand back an existing PendingIntent with
            // stale extras. FLAG_IMMUTABLE stops the receiver side from changing the intent.
            PendingIntent callbackPendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent,
                    PendingIntent.FLAG_IMMUTABLE);
            // The SmsManager is chosen by the subscription stored on the message. A null manager
            // or a missing permission sends the row to the failure branch.
            SmsManager smsManager = SmsAppUtils.getSmsManagerForAddress(message.subscriptionId);
            if (smsManager != null &&
                    ContextCompat.checkSelfPermission(context, StringDecoder.decode(-23820153841657L)) ==
                            PackageManager.PERMISSION_GRANTED) {
                // The download runs asynchronously. Its result arrives only through
                // callbackPendingIntent, and the rows stay PENDING until that callback handles
                // them.
                smsManager.downloadMultimediaMessage(context, pendingMms.contentLocation, outputUri, null,
                        callbackPendingIntent);
            } else {
                // Both the pending row and its message are marked FAILED together, so the
                // conversation shows the failure and this row leaves the pending query.
                CallState state = CallState.FAILED;
                pendingMms.status = state.value();
                PendingMmsRepository.getInstance().update(pendingMms);
                message.status = state.value();
                MessageRepository.getInstance().saveMessage(message);
            }
        }
    }

    /**
     * Parses message object from the MMS PDU.
     *
     * @param pdu generic PDU of message
     * @return message object
     */
    public static Message processMessage(GenericPdu pdu) {
        // Only SendRequest PDUs are parsed. For any other type the result keeps the decoded
        // default body and an empty attachment list, with no thread set.
        Context context = app.call2.CallState.getAppContext();
        Random random = new Random();
        Message received = new Message();
        received.body = StringDecoder.decode(-24318370047993L);
        Collection<Attachment> attachments = new ArrayList<Attachment>();
        received.attachments = attachments;
        // parse the PDU
        if (pdu instanceof SendRequest) {
            SendRequest sendRequest = (SendRequest) pdu;
            // With more than one recipient the message belongs to a group thread. The device's own
            // numbers must be removed from the participants first.
            if (sendRequest.getTo() != null && sendRequest.getTo().length > 1) {
                String sender = getSenderAddress(sendRequest);
                String senderNormalized = AppUtils.toE164PhoneNumber(sender);
                List<String> normalizedSelfAddress = new ArrayList<String>();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Own numbers come from a preference set filled in by the single-recipient branch
                // below. The numbers of active SIMs are added when the phone-state permission is
                // granted.
                Set<String> selfAddress = preferences.getStringSet(StringDecoder.decode(-24322665015289L), new HashSet<>());
                for (String addr : selfAddress) {
                    normalizedSelfAddress.add(AppUtils.toE164PhoneNumber(addr));
                }
                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(StringDecoder.decode(-24344139851769L));
                if (context.checkSelfPermission(StringDecoder.decode(-24477283837945L)) ==
                        PackageManager.PERMISSION_GRANTED) {
                    List<SubscriptionInfo> activeSubscriptions = subscriptionManager.getActiveSubscriptionInfoList();
                    // getActiveSubscriptionInfoList can return null when no SIM is active. In that
                    // case an empty list is used.
                    List<SubscriptionInfo> subscriptionInfos = activeSubscriptions == null ?
                            new ArrayList<>() : activeSubscriptions;
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                        String number = subscriptionInfo.getNumber();
                        if (number != null && !number.trim().isEmpty()) {
                            normalizedSelfAddress.add(AppUtils.toE164PhoneNumber(number));
                        }
                    }
                }
                List<Contact> recipients = new ArrayList<Contact>();
                for (EncodedString encodedString : sendRequest.getTo()) {
                    if (encodedString != null) {
                        String addr = encodedString.getString();
                        // Null or blank addresses are skipped, so they never become contacts.
                        if (addr == null || addr.trim().isEmpty()) {
                            continue;
                        }
                        String temp = AppUtils.toE164PhoneNumber(addr);
                        boolean exclude = false;
                        // Comparison uses E.164 forms, so the same number written in different
                        // formats still counts as one of the device's own numbers.
                        for (String self : normalizedSelfAddress) {
                            if (self.equals(temp)) {
                                exclude = true;
                                break;
                            }
                        }
                        if (!exclude) {
                            Contact c = SmsNotifier.findOrCreateContact(addr, temp);
                            recipients.add(c);
                        }
                    }
                }
                // The sender is added only after at least one other participant has survived the
                // filter. Example: To = [A, B, own number] and sender S gives the participants A,
                // B and S, and the thread is found or created for those three contact ids. If
                // every To entry is an own number, threadId stays unset.
                if(!recipients.isEmpty()) {
                    recipients.add(SmsNotifier.findOrCreateContact(sender, senderNormalized));
                    long[] recipientIds = new long[recipients.size()];
                    int index = 0;
                    for (Contact address : recipients) {
                        recipientIds[index] = address.id;
                        index++;
                    }
                    received.threadId = SmsAppUtils.findOrCreateThread(recipientIds).second;
                }
            } else if (sendRequest.getTo() != null && sendRequest.getTo().length == 1) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored set is copied first, because the set returned by getStringSet must
                // not be modified in place.
                Set<String> selfAddress = new HashSet<>(preferences.getStringSet(StringDecoder.decode(-24657672464377L),
                        new HashSet<>()));
                String address = sendRequest.getTo()[0].getString();
                if (address != null && !address.trim().isEmpty()) {
                    selfAddress.add(address);
                }
                // apply writes asynchronously. The new own address is visible in memory at once,
                // but may not be on disk yet if the process dies.
                preferences.edit().putStringSet(StringDecoder.decode(-24679147300857L), selfAddress).apply();
            }
            // parse the body
            PduBody body = sendRequest.getBody();
            if (body != null) {
                int partsNum = body.size();
                // Parts are handled in order. Each part has its own streams and transcoder, and
                // the finally block releases them before the next part starts.
                for (int i = 0; i < partsNum; ++i) {
                    PduPart part = body.getPart(i);
                    String contentId = null;
                    InputStream stream = null;
                    ByteArrayOutputStream outputStream = null;
                    MediaTranscoder mediaTranscoder = null;
                    try {
                        if (part.getContentId() != null) {
                            contentId = new String(part.getContentId(), Charset.forName(StringDecoder.decode(-24700622137337L)));
                        }
                        String contentType = PduUtils.contentTypeOf(part);
                        byte[] data = part.getData();
                        // Text parts replace the body each time, so when several text parts are
                        // present the last one wins.
                        if (StringDecoder.decode(-24726391941113L).equals(contentType) || StringDecoder.decode(-24773636581369L).equals(contentType)) {
                            if (data != null) {
                                String bodyText = new EncodedString(data).getString();
                                received.body = bodyText;
                            }
                        } else if (StringDecoder.decode(-24816586254329L).equals(contentType)) {
                            // ignore
                        } else {
                            // Transcoder creation failing, or a null transcode result, throws an
                            // unchecked exception. This is not caught here and aborts the whole
                            // message, not just this part.
                            boolean transcode = MediaTypes.needsTranscoding(contentType);
                            if (transcode) {
                                mediaTranscoder = MediaTranscoder
                                        .create(app.call2.CallState.getAppContext(), contentType);
                                if (mediaTranscoder == null) {
                                    throw new RuntimeException();
                                }
                            }
                            if (data != null) {
                                byte[] output;
                                // Inline data is transcoded in one call over the full array.
                                if (transcode) {
                                    output = mediaTranscoder.transcode(data, data.length);
                                    if (output == null) {
                                        throw new RuntimeException();
                                    }
                                    data = output;
                                }
                            } else {
                                // A part without inline data is read from its content URI in
                                // 8192-byte chunks. With transcoding on, each chunk is transcoded
                                // separately and the outputs are joined.
                                Uri partUri = part.getUri();
                                if (partUri != null) {
                                    outputStream = new ByteArrayOutputStream();
                                    stream = app.call2.CallState.getAppContext().getContentResolver().openInputStream(partUri);
                                    byte[] buffer = new byte[8192];
                                    int n = 0;
                                    while (-1 != (n = stream.read(buffer))) {
                                        if (!transcode) {
                                            outputStream.write(buffer, 0, n);
                                        } else {
                                            byte[] output = mediaTranscoder.transcode(buffer, n);
                                            if (output == null) {
                                                throw new RuntimeException();
                                            }
                                            outputStream.write(output, 0, output.length);
                                        }
                                    }
                                    data = outputStream.toByteArray();
                                } else {
                                    // A part with neither data nor a URI is skipped. The continue
                                    // still runs the finally block, so the per-part resources are
                                    // released.
                                    continue;
                                }
                            }
                            Attachment attachment = new Attachment();
                            attachment.contentType = contentType;
                            // Without a content id, a name is built from the decoded prefix, a
                            // random number, a separator and the extension MimeTypeMap gives for
                            // the content type.
                            if (contentId == null) {
                                contentId = StringDecoder.decode(-24893895665657L) +
                                        random.nextLong() +
                                        StringDecoder.decode(-24915370502137L) +
                                        MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                            }
                            attachment.fileName = contentId;
                            File cacheDir = app.call2.CallState.getAppContext().getCacheDir();
                            // The file name can come from the PDU's content id, so the joined path
                            // may point outside the cache directory.
                            File file = new File(cacheDir.getAbsolutePath() + File.separator + attachment.fileName);
                            // A name that resolves outside the cache directory is replaced with a
                            // random one. Example: cache /data/cache with content id ../x.jpg
                            // resolves to /data/x.jpg, which does not start with /data/cache/, so
                            // a generated name is used instead.
                            if (!isInsideFolder(cacheDir, file)) {
                                attachment.fileName = StringDecoder.decode(-24893895665657L) +
                                        Math.abs(random.nextLong()) +
                                        StringDecoder.decode(-24915370502137L) +
                                        MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                                file = new File(cacheDir, attachment.fileName);
                            }
                            AppUtils.writeBytesToFile(data, file);
                            attachment.file = file;
                            // The thumbnail is built after the file is written, because
                            // getThumbnail is given the attachment whose file field now points at
                            // the written bytes.
                            attachment.thumbnail = SmsAppUtils.getThumbnail(attachment);
                            // Position is the zero-based index among the attachments kept so far.
                            // Skipped and text parts leave no gaps.
                            attachment.position = attachments.size();
                            attachments.add(attachment);
                        }
                    } catch (IOException e) {
                        // I/O errors while reading or writing a part are rethrown unchecked, which
                        // aborts processing of the remaining parts.
                        throw new RuntimeException(e);
                    } finally {
                        AppUtils.closeQuietly(outputStream);
                        AppUtils.closeInputStream(stream);
                        if (mediaTranscoder != null) {
                            mediaTranscoder.release(StringDecoder.decode(-24923960436729L));
                        }
                    }
                }
            }
        }
        return received;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison. Getting a
     * canonical path can throw IOException.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        // A trailing separator is added to the base so a sibling with a shared prefix does not
        // pass. Example: /data/cache2/x does not start with /data/cache/.
        return file.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * A PDU without a From field yields a decoded default string instead of null.
     */
    private static String getSenderAddress(GenericPdu pdu) {
        EncodedString fromField = pdu.getFrom();
        if (fromField == null) {
            return StringDecoder.decode(-24206700898297L);
        } else {
            return fromField.getString();
        }
    }

    /**
     * Checks whether specified source address is blocked, first by the cached
     * entries and then by the block patterns.
     *
     * @param address source address
     * @return entry whose key is true if the address is blocked and whose value is the matching description
     */
    public static Map.Entry<Boolean, String> checkBlocked(String address) {
        // Every lookup below uses the E.164 form. The pattern step also tries the raw address with
        // its separators stripped.
        String normalizedAddress = AppUtils.toE164PhoneNumber(address);
        // Session entries win over everything and report not blocked. After that the checks run in
        // order: exact block list, then user contacts, then regex patterns.
        if (app.call2.CallState.getAllowedNumbers().containsKey(normalizedAddress)) {
            // A number in the allowed map ends the check at once, even if it also appears in the
            // blocked map or matches a pattern.
            return new AbstractMap.SimpleEntry<Boolean, String>(false, null);
        } else {
            Map<String, BlockEntry> blockedNumbers = app.call2.CallState.getBlockedNumbers();
            if (blockedNumbers.containsKey(normalizedAddress)) {
                // An exact match returns the name of the block entry as its description.
                return new AbstractMap.SimpleEntry<Boolean, String>(true, blockedNumbers.get(normalizedAddress).name);
            }
            // try to match the contact first before using rules
            CallLogFilter callLogFilter = new CallLogFilter();
            callLogFilter.normalizedAddress = normalizedAddress;
            callLogFilter.fields = new ArrayList<>();
            callLogFilter.fields.add(CallRuleKind.Type.BASIC.value);
            callLogFilter.fields.add(CallRuleKind.Type.NUMBER.value);
            // The contact query asks only for the basic and number fields, which is all the
            // condition below needs.
            Collection<Contact> matchedContacts = CallLogRepository.getInstance().query(callLogFilter);
            // Patterns are tried only for a non-null normalized address, and only when no contact
            // matched or the first match has no number. A saved contact with a number is never
            // pattern-blocked.
            if (normalizedAddress != null && ((matchedContacts.isEmpty()) || matchedContacts.iterator().next().number == null)) {
                // did not match a number in user contacts so check the block patterns
                Map<String, BlockEntry> blockedPatterns = app.call2.CallState.getBlockedPatterns();
                for (String pattern : blockedPatterns.keySet()) {
                    // String.matches needs the whole string to match the regex. When several
                    // patterns match, the keySet iteration order decides which description is
                    // returned.
                    if (normalizedAddress.matches(pattern) || AppUtils.stripSeparators(address).matches(pattern)) {
                        return new AbstractMap.SimpleEntry<Boolean, String>(true, blockedPatterns.get(pattern).name);
                    }
                }
            }
            // Reached when no rule applies, including a saved contact with a number.
            return new AbstractMap.SimpleEntry<Boolean, String>(false, null);
        }
    }

    /**
     * Updates status of sent message by the delivery report.
     *
     * @param deliveryReport delivery report
     */
    private static void handleDeliveryReport(DeliveryInd deliveryReport) {
        Context context = app.call2.CallState.getAppContext();
        // The report's message id bytes are decoded with a fixed charset so they can be compared
        // with stored PDU ids.
        String messageId = new String(deliveryReport.getMessageId(), Charset.forName(StringDecoder.decode(-23502326261753L)));
        Message message = null;
        MessageFilter messageFilter = new MessageFilter();
        messageFilter.fields = new ArrayList<>();
        messageFilter.fields.add(ContactFilters.Type.BASIC.value);
        if (app.call2.CallState.isDebugBuild()) {
            messageFilter.fields.add(ContactFilters.Type.EXTRA.value);
        }
        messageFilter.fields.add(ContactFilters.Type.STATUS.value);
        SubscriptionFilter subscriptionFilter = new SubscriptionFilter();
        subscriptionFilter.pduMessageId = messageId;
        // The subscription table maps a PDU message id to a local message id. When an entry
        // exists, the exact message is looked up by id.
        Collection<Subscription> subscriptions = SubscriptionRepository.getInstance().query(subscriptionFilter);
        if (!subscriptions.isEmpty()) {
            messageFilter.id = subscriptions.iterator().next().messageId;
        } else {
            // Without a mapping, the code searches for a sent MMS to the report's first recipient
            // that asked for a delivery report, at the matching date.
            messageFilter.address = deliveryReport.getTo()[0].getString();
            messageFilter.starFilter = StarFilter.SENT;
            messageFilter.readFilter = ReadFilter.MMS;
            messageFilter.deliveryReport = true;
            // PDU dates are in seconds and Date takes milliseconds. Example: 60 becomes 60000.
            messageFilter.date = new Date(deliveryReport.getDate() * 1000L);
            messageFilter.matchDate = true;
        }
        Collection<Message> sentMessages = MessageRepository.getInstance().query(messageFilter);
        if (!sentMessages.isEmpty()) {
            message = sentMessages.iterator().next();
            int status = deliveryReport.getStatus();
            // Status 129 maps to DELIVERED, 134 to FORWARDED, 130 to REJECTED and 135 to
            // UNREACHABLE. Every other value maps to OTHER.
            NetworkType networkType = status == 129 ?
                    NetworkType.DELIVERED : (status == 134 ?
                    NetworkType.FORWARDED : (status == 130 ?
                            NetworkType.REJECTED : (status == 135 ?
                                    NetworkType.UNREACHABLE : NetworkType.OTHER)));
            message.deliveryStatus = networkType.value();
            // The delivery date records when the report was handled, not the date carried in the
            // report.
            message.deliveryDate = new Date();
            MessageRepository.getInstance().update(message);
            // The broadcast goes out only when the message's thread equals
            // app.call2.CallState.getOpenThreadId().
            if (message.threadId == app.call2.CallState.getOpenThreadId()) {
                // The broadcast is addressed by the SentMessageReceiver class name used as the
                // action. It carries the message id and two flags so an open conversation can
                // refresh.
                Intent intent = new Intent(SentMessageReceiver.class.getName());
                intent.putExtra(StringDecoder.decode(-23528096065529L), message.id);
                intent.putExtra(StringDecoder.decode(-23549570902009L), true);
                intent.putExtra(StringDecoder.decode(-23571045738489L), true);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Parses the PDU carried by the received intent and handles it by its type.
     *
     * @param intent intent
     */
    private void handleIntent(Intent intent) {
        // A broadcast can arrive before the app has started. In that case initialization uses the
        // context saved in onReceive.
        if (!app.call2.CallState.isInitialized()) {
            SmsAppUtils.initialize(receiverContext, true);
        }
        // The subscription id is read from the broadcast extras and passed only to handleSms.
        Integer subId = SmsNotifier.getSubscriptionId2(intent.getExtras());
        byte[] pdu = intent.getByteArrayExtra(StringDecoder.decode(-23021289924601L));
        // construct generic PDU from byte array
        GenericPdu genericPdu = new PduParser(pdu).parse();
        // Bytes that cannot be parsed are dropped quietly, and nothing is stored.
        if (genericPdu == null) return;
        // Each case casts to the PDU class that matches its type code. Types other than 130, 134
        // and 136 are only logged at info level.
        switch (genericPdu.getType()) {
            case 130:
                handleSms((NotificationInd) genericPdu, subId);
                break;
            case 134:
                handleDeliveryReport((DeliveryInd) genericPdu);
                break;
            case 136:
                handleReadReport((ReadReport) genericPdu);
                break;
            default:
                log.info(StringDecoder.decode(-23042764761081L));
        }
    }

    /**
     * Stores a received MMS notification as a pending MMS and starts
     * downloading its content.
     *
     * @param notificationInd notification that message was sent
     * @param subId           SIM subscription ID
     */
    private static void handleSms(NotificationInd notificationInd, Integer subId) {
        Context context = app.call2.CallState.getAppContext();
        // The sender defaults to a decoded string when the notification has no From field.
        String sender = getSenderAddress(notificationInd);
        // The transaction id becomes the de-duplication key for pending MMS rows.
        String transactionId = new String(notificationInd.getTransactionId(), Charset.forName(StringDecoder.decode(-23068534564857L)));
        Map.Entry<Boolean, String> blocked = checkBlocked(sender);
        // A blocked sender gets only a log entry with the matching description and a fixed body,
        // plus the blocked notification. No pending row is stored and no download starts.
        if (blocked.getKey()) {
            SmsNotifier.storeMessage(sender, blocked.getValue(), StringDecoder.decode(-23094304368633L), subId);
            SmsAppUtils.showBlockedNotification();
        } else {
            PendingMmsFilter pendingMmsFilter = new PendingMmsFilter();
            pendingMmsFilter.transactionId = transactionId;
            // A notification repeated for a transaction that already has a pending row is ignored,
            // so no duplicate message is created.
            if (!PendingMmsRepository.getInstance().query(pendingMmsFilter).isEmpty()) {
                return;
            }
            String normalizedSender = AppUtils.toE164PhoneNumber(sender);
            // A blank sender stores nothing at all.
            if (sender != null && !sender.trim().isEmpty()) {
                Contact contact = SmsNotifier.findOrCreateContact(sender, normalizedSender);
                Message received = new Message();
                // The thread id is taken from the contact id, and the open-thread checks below
                // compare against it.
                received.threadId = contact.id;
                received.address = contact.address;
                received.contactName = contact.number;
                // The body is a decoded placeholder until the download fills in the real content
                // through handleSendResponse.
                received.body = StringDecoder.decode(-23098599335929L);
                received.starState = StarFilter.RECEIVED.value();
                received.status = CallState.PENDING.value();
                received.readState = ReadFilter.MMS.value();
                // Read and seen start true only when the thread equals app.call2.CallState.getOpenThreadId().
                if (received.threadId == app.call2.CallState.getOpenThreadId()) {
                    received.read = true;
                    received.seen = true;
                } else {
                    received.read = false;
                    received.seen = false;
                }
                received.date = new Date();
                // The broadcast subscription id is matched against the active SIMs to store a
                // phone account id. If nothing matches, or the permission is missing,
                // subscriptionId is left unset.
                if (subId != null &&
                        ContextCompat.checkSelfPermission(app.call2.CallState.getAppContext(), StringDecoder.decode(-23102894303225L)) ==
                                PackageManager.PERMISSION_GRANTED) {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(
                            StringDecoder.decode(-23257513125881L));
                    List<SubscriptionInfo> subscriptionInfos =
                            subscriptionManager.getActiveSubscriptionInfoList();
                    subscriptionInfos = subscriptionInfos == null ? new ArrayList<>() : subscriptionInfos;
                    for (SubscriptionInfo s : subscriptionInfos) {
                        if (s.getSubscriptionId() == subId) {
                            received.subscriptionId = SmsAppUtils.getPhoneAccountId(s);
                        }
                    }
                }
                // The message is inserted first because pendingMms.messageId reads received.id
                // just after.
                MessageRepository.getInstance().insert(received);
                PendingMms pendingMms = new PendingMms();
                pendingMms.messageId = received.id;
                pendingMms.transactionId = transactionId;
                pendingMms.contentLocation = new String(notificationInd.getContentLocation(), Charset.forName(StringDecoder.decode(-23390657112057L)));
                pendingMms.status = CallState.PENDING.value();
                // The PDU message id and recipient list start as decoded placeholders.
                // handleSendResponse overwrites them once the retrieved PDU is available.
                pendingMms.pduMessageId = StringDecoder.decode(-23416426915833L);
                // The sender address resolved for this notification is stored.
                pendingMms.from = sender;
                pendingMms.to = StringDecoder.decode(-23425016850425L);
                PendingMmsRepository.getInstance().insert(pendingMms);
                // This runs the full pending pass synchronously on this thread, so other pending
                // rows are requested again as well.
                downloadPendingMms();
                // Alerts need an unmuted contact, the app set as default SMS app, and test mode
                // off.
                if (!contact.muted && SmsAppUtils.isDefaultSmsApp() && !AppUtils.isTestMode()) {
                    if (received.threadId == app.call2.CallState.getOpenThreadId()) {
                        AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(-23433606785017L));
                        int ringerMode = audioManager.getRingerMode();
                        Intent intent = new Intent(SentMessageReceiver.class.getName());
                        intent.putExtra(StringDecoder.decode(-23459376588793L), received.id);
                        intent.putExtra(StringDecoder.decode(-23480851425273L), true);
                        // Normal ringer mode plays the contact's ringtone and vibrate mode
                        // vibrates. Silent mode gives no sound, but the refresh broadcast is still
                        // sent.
                        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            SmsNotifier.playRingtone(contact);
                        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                            SmsNotifier.vibrate();
                        }
                        context.sendBroadcast(intent);
                    } else {
                        // When another thread is open, or none, a system notification is shown
                        // instead of the in-conversation alert.
                        SmsNotifier.showNotifications(received.id);
                    }
                }
            }
        }
    }

    /**
     * Updates sent message by its read status.
     *
     * @param readReport read report
     */
    public static void handleReadReport(ReadReport readReport) {
        Context context = app.call2.CallState.getAppContext();
        MessageFilter messageFilter = new MessageFilter();
        messageFilter.fields = new ArrayList<>();
        messageFilter.fields.add(ContactFilters.Type.BASIC.value);
        if (app.call2.CallState.isDebugBuild()) {
            messageFilter.fields.add(ContactFilters.Type.EXTRA.value);
        }
        messageFilter.fields.add(ContactFilters.Type.STATUS.value);
        messageFilter.fields.add(ContactFilters.Type.DELIVERY.value);
        messageFilter.fields.add(ContactFilters.Type.READ.value);
        // The report's message id is decoded the same way as in delivery reports, so both look up
        // the same subscription entry.
        String messageId = new String(readReport.getMessageId(), Charset.forName(StringDecoder.decode(-23592520574969L)));
        Message readMessage = null;
        SubscriptionFilter subscriptionFilter = new SubscriptionFilter();
        subscriptionFilter.pduMessageId = messageId;
        Collection<Subscription> subscriptions = SubscriptionRepository.getInstance().query(subscriptionFilter);
        if (!subscriptions.isEmpty()) {
            messageFilter.id = subscriptions.iterator().next().messageId;
        } else {
            // The fallback matches on the report's From address, meaning the reader, and requires
            // that a read report was asked for on the sent MMS.
            messageFilter.address = readReport.getFrom().getString();
            messageFilter.starFilter = StarFilter.SENT;
            messageFilter.readFilter = ReadFilter.MMS;
            messageFilter.readReport = true;
            messageFilter.date = new Date(readReport.getDate() * 1000L);
            messageFilter.matchDate = true;
        }
        Collection<Message> readMessages = MessageRepository.getInstance().query(messageFilter);
        if (!readMessages.isEmpty()) {
            readMessage = readMessages.iterator().next();
            // Status 128 means READ and 129 means DELETED. Any other status returns without
            // touching the message.
            ReadReceiptState readStatus = readReport.getStatus() == 128 ?
                    ReadReceiptState.READ : (readReport.getStatus() == 129 ?
                            ReadReceiptState.DELETED : null);
            if (readStatus == null) {
                return;
            }
            // A read or delete report implies the message was delivered. A missing delivery status
            // is therefore filled in first, without overwriting an existing delivery date.
            if (readMessage.deliveryStatus == null) {
                readMessage.deliveryStatus = NetworkType.DELIVERED.value();
                if (readMessage.deliveryDate == null) {
                    readMessage.deliveryDate = new Date();
                }
                MessageRepository.getInstance().update(readMessage);
            }
            // The read fields are set after the delivery update, and saveMessage writes them
            // separately from the update call above.
            readMessage.readStatus = readStatus.value();
            readMessage.readDate = new Date();
            MessageRepository.getInstance().saveMessage(readMessage);
            if (readMessage.threadId == app.call2.CallState.getOpenThreadId()) {
                Intent intent = new Intent(SentMessageReceiver.class.getName());
                intent.putExtra(StringDecoder.decode(-23618290378745L), readMessage.id);
                intent.putExtra(StringDecoder.decode(-23639765215225L), true);
                intent.putExtra(StringDecoder.decode(-23661240051705L), true);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Fills the pending message with the content of a retrieved MMS and stores it,
     * or marks the message as failed if the PDU is not a retrieve confirmation.
     *
     * @param pdu         generic PDU of message
     * @param sentMessage pending message to fill
     * @return true if the PDU was a retrieve confirmation
     */
    public static boolean handleSendResponse(GenericPdu pdu, Message sentMessage) {
        // Only type 132 is treated as retrieved content. A null PDU or any other type marks the
        // message FAILED and returns false.
        if (pdu != null && pdu.getType() == 132) {
            Message sentReceived = processMessage(pdu);
            // message downloaded successfully
            sentMessage.status = CallState.DOWNLOADED.value();
            // A newly downloaded message starts unread and unseen, whichever thread is open.
            sentMessage.seen = false;
            sentMessage.read = false;
            sentMessage.body = sentReceived.body;
            sentMessage.attachments = sentReceived.attachments;
            sentMessage.date = new Date();
            // The thread is replaced only when processMessage resolved a group thread. Otherwise
            // the sender thread set in handleSms stays.
            if (sentReceived.threadId != 0) {
                sentMessage.threadId = sentReceived.threadId;
            }
            for (Attachment sentAttachment : (Collection<Attachment>) sentMessage.attachments) {
                sentAttachment.messageId = sentMessage.id;
            }
            if (pdu instanceof RetrieveConf) {
                RetrieveConf confPdu = (RetrieveConf) pdu;
                PendingMmsFilter pendingMmsFilter = new PendingMmsFilter();
                pendingMmsFilter.messageId = sentMessage.id;
                Collection<PendingMms> pendingMmsList = PendingMmsRepository.getInstance().query(pendingMmsFilter);
                byte[] messageId = confPdu.getData();
                // The pending row is updated only when it exists and the PDU has both an id and a
                // From field. Otherwise its placeholders stay as they are.
                if (!pendingMmsList.isEmpty() && messageId != null && confPdu.getFrom() != null) {
                    PendingMms pendingMms = pendingMmsList.iterator().next();
                    pendingMms.pduMessageId = new String(messageId, Charset.forName(StringDecoder.decode(-24932550371321L)));
                    pendingMms.from = confPdu.getFrom().getString();
                    StringBuilder to = new StringBuilder();
                    if (confPdu.getTo() != null) {
                        // Recipients are joined with a decoded separator placed between entries
                        // only. Example: a, b, c gives a, sep, b, sep, c.
                        for (int i = 0; i < confPdu.getTo().length; i++) {
                            if (i > 0) {
                                to.append(StringDecoder.decode(-24958320175097L));
                            }
                            to.append(confPdu.getTo()[i].getString());
                        }
                    }
                    pendingMms.to = to.toString();
                    PendingMmsRepository.getInstance().save(pendingMms);
                }
            }
            boolean blocked = false;
            // Lower-cases with a fixed locale so the result does not depend on the device locale.
            // Each array from getPendingCalls is a group of terms that must all match, and any one
            // matching group blocks the message. An empty array counts as a match. In strict mode
            // a plain substring is enough. Otherwise a term must appear with the prefixed string
            // before it and the appended one after it, the body being padded with both.
            String body = sentReceived.body.toLowerCase(Locale.CANADA);
            for (String[] pendingBlock : app.call2.CallState.getBlockedKeywords()) {
                boolean blockItem = true;
                for (String match : pendingBlock) {
                    if (AppUtils.isSupportedLanguage() ? !body.contains(match) :
                            !(StringDecoder.decode(-24979795011577L) + body + StringDecoder.decode(-24971205076985L)).contains(StringDecoder.decode(-24979795011577L) + match + StringDecoder.decode(-24971205076985L))) {
                        blockItem = false;
                        break;
                    }
                }
                if (blockItem) {
                    blocked = true;
                    break;
                }
            }
            // A message matching a keyword group is still kept through mergeMessage, but its
            // attachments are not written to the blob store. The remote party gets a log entry and
            // the blocked notification appears.
            if (blocked) {
                // fetch contact
                CallLogFilter callLogFilter = new CallLogFilter();
                // The contact is found through the message's thread id, which may be the group
                // thread chosen above.
                callLogFilter.threadId = sentMessage.threadId;
                callLogFilter.fields = new ArrayList<>();
                callLogFilter.fields.add(CallRuleKind.Type.BASIC.value);
                callLogFilter.fields.add(CallRuleKind.Type.NAME.value);
                callLogFilter.fields.add(CallRuleKind.Type.NUMBER.value);
                Collection<Contact> sentTo = CallLogRepository.getInstance().query(callLogFilter);
                Contact sentContact = sentTo.iterator().next();
                String remoteNumber = sentContact.number;
                SmsNotifier.saveMessageLog(remoteNumber, sentContact.name, sentMessage.body, sentMessage.subscriptionId);
                SmsAppUtils.showBlockedNotification();
                MessageRepository.getInstance().mergeMessage(sentMessage);
            } else {
                // The message is saved before its blobs are written. Each attachment's messageId
                // is set again after the save so the blobs carry the id the saved message holds.
                MessageRepository.getInstance().saveMessage(sentMessage);
                // insert received attachments
                if (sentMessage.attachments != null) {
                    for (Attachment sentAttachment : (Collection<Attachment>) sentMessage.attachments) {
                        sentAttachment.messageId = sentMessage.id;
                        BlobStore.getInstance().saveBlob(sentAttachment);
                    }
                }
            }
        } else {
            sentMessage.status = CallState.FAILED.value();
            MessageRepository.getInstance().saveMessage(sentMessage);
            return false;
        }
        // True means the PDU was retrieved content. It is returned whether or not keyword blocking
        // applied.
        return true;
    }

    /**
     * Sends MMS message using Mms API.
     *
     * @param type        MMS PDU type
     * @param destination value encoded into the PDU
     * @param body        value used to pick the SmsManager
     * @throws IOException if the PDU file cannot be written
     */
    public static void sendMms(int type, String destination, String body) throws IOException {
        Context context = app.call2.CallState.getAppContext();
        // Encoding failures from buildPdu propagate as unchecked exceptions before any file is
        // created.
        byte[] pdu = buildPdu(type, destination);
        // A random cache file name keeps concurrent sends from sharing a file.
        String fileName = StringDecoder.decode(-24210995865593L) +
                String.valueOf(Math.abs(new Random().nextLong())) + StringDecoder.decode(-24236765669369L);
        File outputFile = new File(context.getCacheDir(), fileName);
        Uri outputUri = new Uri.Builder().authority(MmsFileProvider.class.getName()).path(outputFile.getAbsolutePath())
                .scheme(StringDecoder.decode(-24258240505849L)).build();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            // FileOutputStream does not buffer, so the PDU bytes are in the file before SmsManager
            // reads it through the content URI.
            outputStream.write(pdu);
            SmsManager smsManager = SmsAppUtils.getSmsManagerForAddress(body);
            // No sent PendingIntent is passed, so the outcome of the send is not reported back to
            // this code.
            smsManager.sendMultimediaMessage(context, outputUri, null, null, null);
        } finally {
            // Only the stream is closed here. The PDU file stays in the cache directory.
            AppUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // abortBroadcast stops an ordered broadcast from reaching lower-priority receivers. The
        // work itself is done off the main thread.
        if (intent.getAction().equals(StringDecoder.decode(-22639037835257L))) {
            abortBroadcast();
            this.receiverContext = context;
            SmsAppUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The wake lock covers all of handleIntent, including the synchronous download
                    // pass started from handleSms.
                    WakeLockHelper.acquire(context);
                    try {
                        handleIntent(intent);
                    } catch (SecurityException e) {
                        log.error(StringDecoder.decode(-25589680367609L), e);
                    } catch (RuntimeException e) {
                        if (e.getCause() instanceof ConnectTimeoutException) {
                            log.warn(StringDecoder.decode(-25593975334905L), e);
                        } else {
                            log.error(StringDecoder.decode(-25598270302201L), e);
                        }
                    } catch (Exception e) {
                        log.error(StringDecoder.decode(-25602565269497L), e);
                    } finally {
                        // The wake lock is released on every path, because all exceptions are
                        // caught above.
                        WakeLockHelper.release();
                    }
                }
            });
        } else if (intent.getAction().equals(StringDecoder.decode(-22828016396281L))) {

        }
    }

}
