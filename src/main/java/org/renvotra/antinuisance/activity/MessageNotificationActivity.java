/*
 * Runs one of two notification actions, chosen in onCreate by the intent's action: an inline
 * reply, or the start of an MMS download. A reply goes out as an MMS for one contact type and as
 * SMS otherwise. The reply path stores a Message through MessageRepository and hands delivery to
 * SmsManager with a SentMessageReceiver broadcast. The download path reads the stored message and
 * its MMS notification part, then asks SmsManager to download into a cache file, reporting to
 * MmsDownloadReceiver. Each handler path calls finish, often after posting a short notice that
 * goes away after 3.6 s, and records are marked FAILED when no SmsManager can be had.
 */
package org.renvotra.antinuisance.activity;

import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.db.MessagePartStore;
import app.db.ThreadStore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;




import theme.CallState;
import theme.ReadFilter;
import theme.StarFilter;

import model.CallRuleKind;
import model.Contact;
import model.ContactFilters;
import model.Message;
import model.MmsNotification;
import model.Recipient;

import query.CallLogFilter;
import query.MessageFilter;
import query.PartQuery;
import query.ThreadQuery;

import app.sms2.AppUtils;
import app.sms2.NotificationSetup;
import app.sms2.SmsAppUtils;

import app.resources.DrawableRes;
import app.resources.StringRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.renvotra.antinuisance.provider.MmsFileProvider;
import org.renvotra.antinuisance.receiver.MessageNotificationReceiver;
import org.renvotra.antinuisance.receiver.MmsDownloadReceiver;
import org.renvotra.antinuisance.receiver.SentMessageReceiver;

public class MessageNotificationActivity extends ThemedActivity2 {

    static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-428268634171385L));

    /**
     * Dismisses the notification the action came from, posts a one-line notice with the given
     * string resource under a random id, and closes the screen. The notice is cancelled 3600 ms
     * later on a one-thread scheduler. Calling shutdown() right after scheduling does not drop
     * that delayed task, because ScheduledThreadPoolExecutor runs already-delayed tasks after
     * shutdown by default.
     */
    private void showNotificationAndFinish(int message, int notificationId) {
        MessageNotificationReceiver.dismissNotification(notificationId);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(-428088245544953L));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(DrawableRes.notification_icon);
        // Priority 2 is NotificationCompat.PRIORITY_MAX, which matters where there are no
        // channels; on Android O and later the channel's importance applies instead.
        builder.setPriority(2);
        builder.setContentText(getString(message));
        // On Android O and later a notice needs an existing channel, so the channel is created
        // before every notice.
        createNotificationChannel();
        builder.setChannelId(StringDecoder.decode(-428144080119801L));
        final Notification notification = builder.build();

        // A fresh random id keeps this notice apart from the notification dismissed above, so the
        // timed cancel removes only the notice.
        final int id = new Random().nextInt();

        notificationManager.notify(id, notification);

        ScheduledExecutorService noFileService = Executors.newScheduledThreadPool(1);
        noFileService.schedule(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(id);
            }
        }, 3600, TimeUnit.MILLISECONDS);
        noFileService.shutdown();
        finish();
    }

    /**
     * Static and built on the application context from app.call2.CallState, so it needs no
     * activity instance; below Android O it does nothing. NotificationSetup.setup() runs before
     * the channel is made. The channel has high importance with vibration and lights turned off.
     */
    public static void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = app.call2.CallState.getAppContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(-428178439858169L));

            NotificationSetup.setup();

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(StringDecoder.decode(-428234274433017L), context.getString(StringRes.notification_channel_name), importance);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            // Creating a channel whose id already exists does not add a second one, so repeated
            // calls leave a single channel.
            notificationManager.createNotificationChannel(mChannel);            
        }
    }

    /**
     * Starts an MMS download for the message id in the intent. After the support and permission
     * checks, it loads the message, restricted to inbox and outbox types. It then loads the first
     * MMS notification part stored for that message, which supplies the content location and
     * transaction id. A missing message, a missing part, or no SmsManager for the message's SIM
     * address each end in the download-failed notice. Otherwise the request goes to SmsManager and
     * a downloading notice is shown; completion is reported by broadcast to MmsDownloadReceiver.
     */
    private void handleMmsDownload(Intent intent) {
        long messageId = intent.getLongExtra(StringDecoder.decode(-427800482736121L), -1);
        long threadId = intent.getLongExtra(StringDecoder.decode(-427821957572601L), -1);
        int notificationId = intent.getIntExtra(StringDecoder.decode(-427843432409081L), -1);
        // Either failed check opens MessageScreenActivity with an explanation instead of a notice,
        // and nothing here dismisses the original notification.
        if (AppUtils.isSmsUnsupported()) {
            startMessageDialog(StringRes.sms_unsupported_title, StringRes.sms_unsupported_message);
            return;
        }

        if (!AppUtils.hasSmsPermission()) {
            startMessageDialog(StringRes.sms_permission_title, StringRes.sms_permission_message);
            return;
        }

        Random random = new Random();
        MessageFilter filter = new MessageFilter();
        filter.messageId = messageId;

        filter.types = new ArrayList<>();
        filter.types.add(ContactFilters.Kind.INBOX.code);
        filter.types.add(ContactFilters.Kind.OUTBOX.code);
        Collection<Message> messages = MessageRepository.getInstance().query(filter);

        // No record is changed on this path, since no message matched the id.
        if (messages.isEmpty()) {
            showNotificationAndFinish(StringRes.mms_download_failed, notificationId);
            return;
        }

        // The filter names a single message id, so only the first result is used.
        Message message = messages.iterator().next();

        PartQuery partQuery = new PartQuery();
        partQuery.messageId = message.id;
        Collection<MmsNotification> notifications = MessagePartStore.getInstance().query(partQuery);

        if (notifications.isEmpty()) {
            // Without a notification part there is no content location to fetch, so the message
            // itself is stored as FAILED.
            message.state = CallState.FAILED.value();
            MessageRepository.getInstance().update(message);
            MessageNotificationReceiver.dismissNotification(notificationId);
            showNotificationAndFinish(StringRes.mms_download_failed, notificationId);
            return;
        }

        MmsNotification mmsNotification = notifications.iterator().next();

        // The cache file name puts the absolute value of a random long between a fixed prefix and
        // suffix, so each download gets its own file in getCacheDir().
        String filename = StringDecoder.decode(-427869202212857L) + Math.abs(random.nextLong()) + StringDecoder.decode(-427912151885817L);
        File fileToDownload = new File(getCacheDir(), filename);
        // The URI uses the MmsFileProvider class name as its authority and the file's absolute
        // path as its path; SmsManager writes the downloaded PDU to this URI.
        Uri uri = new Uri.Builder().authority(MmsFileProvider.class.getName()).path(fileToDownload.getAbsolutePath()).scheme(StringDecoder.decode(-427933626722297L)).build();

        Intent newIntent = new Intent(this, MmsDownloadReceiver.class);
        // The receiver gets the same file path the URI points to, the notification's transaction
        // id and a boolean extra set to true.
        newIntent.putExtra(StringDecoder.decode(-427967986460665L), fileToDownload.getAbsolutePath());
        newIntent.putExtra(StringDecoder.decode(-427985166329849L), mmsNotification.transactionId);
        newIntent.putExtra(StringDecoder.decode(-428006641166329L), true);

        // Extras are not part of PendingIntent matching, so a random request code keeps this one
        // apart from earlier ones for the same receiver; FLAG_IMMUTABLE keeps its extras fixed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, random.nextInt(), newIntent, PendingIntent.FLAG_IMMUTABLE);
        // The SmsManager is chosen by the SIM address stored on the message; null means none is
        // available for that address.
        SmsManager smsManager = SmsAppUtils.getSmsManagerForAddress(message.simAddress);
        if (smsManager != null) {
            smsManager.downloadMultimediaMessage(this, mmsNotification.contentLocation, uri, null, pendingIntent);
            showNotificationAndFinish(StringRes.mms_downloading, notificationId);

        }
        else {
            CallState state = CallState.FAILED;
            // Both the notification part and the message are stored as FAILED, so the records show
            // that the download never started.
            mmsNotification.status = state.value();
            MessagePartStore.getInstance().update(mmsNotification);

            message.state = state.value();
            MessageRepository.getInstance().update(message);
            showNotificationAndFinish(StringRes.mms_download_failed, notificationId);
        }
    }


    /**
     * Sends the text typed into a notification's inline reply to the thread's contact. Without
     * RemoteInput results, or with a blank reply, nothing is sent or shown and the screen closes.
     */
    private void handleSmsReply(Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The same notificationId is used below for the reply-sent notice, which replaces the
        // notification the reply was typed into.
        int notificationId = intent.getIntExtra(StringDecoder.decode(-427607209207801L), -1);
        long threadId = intent.getLongExtra(StringDecoder.decode(-427632979011577L), -1);
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

        if (remoteInput != null) {
            // The reply is read under a fixed key; if nothing is stored there, replyText is null
            // and the reply is treated as blank.
            CharSequence replyText = remoteInput.getCharSequence(StringDecoder.decode(-427654453848057L));

            if (replyText != null && !replyText.toString().trim().isEmpty()) {
                // The id of the message being answered; it is used only after sending, to mark
                // that message read.
                long messageNumber = intent.getLongExtra(StringDecoder.decode(-427675928684537L), -1);

                CallLogFilter filter = new CallLogFilter();
                filter.threadId = threadId;
                // The thread's first contact supplies the recipient number and the type that
                // decides between MMS and SMS.
                Collection<Contact> contacts = CallLogRepository.getInstance().query(filter);
                Contact contact = contacts.iterator().next();
                String simAddress = intent.getStringExtra(StringDecoder.decode(-427697403521017L));
                // The MMS branch is taken only for the contact type matched here and only while
                // the settings' active flag is off; every other case goes to the SMS branch.
                if (StringDecoder.decode(-427714583390201L).equals(contact.type) && !app.call2.CallState.getSettings().active) {
                    Message message = new Message();
                    message.threadId = threadId;
                    message.contactName = contact.name;
                    message.address = contact.number;
                    // the body always carries the reply, because the MMS is built from this record
                    message.body = replyText.toString();
                    message.starFilter = StarFilter.UNSTARRED.value();
                    message.state = CallState.SENDING.value();
                    message.archived = false;
                    message.readFilter = ReadFilter.READ.value();
                    message.seen = true;
                    message.delivered = true;
                    message.date = new Date();
                    message.simAddress = simAddress;
                    // the PDU is built from the record above; a send failure is logged and the
                    // screen closes without the sent notice
                    byte pdu[] = SmsAppUtils.buildMmsPdu(message);
                    try {
                        SmsAppUtils.sendMms(pdu, message);
                    } catch (IOException e) {
                        log.error(StringDecoder.decode(-427727468292089L), e);
                        finish();
                        return;
                    }
                }
                else {

                    // recipients stays null unless the contact has the type checked next. Null
                    // means a single send to contact.number; a non-null collection means one send
                    // per recipient.
                    Collection<Recipient> recipients = null;
                    if (StringDecoder.decode(-427731763259385L).equals(contact.type)) {
                        ThreadQuery threadQuery = new ThreadQuery();
                        threadQuery.threadId = contact.threadId;
                        threadQuery.filter = new CallLogFilter();
                        threadQuery.filter.types = new ArrayList<>();
                        // Recipients are drawn from the thread's inbox and sent entries.
                        threadQuery.filter.types.add(CallRuleKind.Kind.INBOX.code);
                        threadQuery.filter.types.add(CallRuleKind.Kind.SENT.code);
                        recipients = ThreadStore.getInstance().queryRecipients(threadQuery);
                    }

                    Message message = new Message();
                    message.simAddress = simAddress;
                    message.threadId = threadId;
                    message.contactName = contact.name;
                    message.address = contact.number;
                    // For a private contact the body is left unset, so the stored record holds no
                    // text, while the reply is still sent from replyText.
                    if (!contact.privateContact) {
                        message.body = replyText.toString();
                    }

                    message.starFilter = StarFilter.UNSTARRED.value();
                    message.state = CallState.SENDING.value();
                    message.readFilter = ReadFilter.READ.value();
                    message.read = true;
                    message.seen = true;
                    message.delivered = true;
                    message.date = new Date();

                    // The record is inserted before message.id is read for the sent broadcast's
                    // extras.
                    MessageRepository.getInstance().insert(message);

                    Intent sentIntent = new Intent(this, SentMessageReceiver.class);
                    // The sent broadcast carries this record's message id and thread id.
                    sentIntent.putExtra(StringDecoder.decode(-427744648161273L), message.id);
                    sentIntent.putExtra(StringDecoder.decode(-427766122997753L), threadId);

                    // Request codes are drawn at random below 1600000000 so that this
                    // PendingIntent stays distinct from earlier ones for the same receiver.
                    final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, new Random().nextInt(1600000000), sentIntent, PendingIntent.FLAG_IMMUTABLE);
                    final SmsManager smsManager = SmsAppUtils.getSmsManagerForAddress(simAddress);
                    // With no SmsManager the stored record is marked FAILED and the screen closes,
                    // with no reply-sent notice and nothing marked read.
                    if (smsManager == null) {
                        message.status = CallState.FAILED.value();
                        MessageRepository.getInstance().update(message);
                        finish();
                        return;
                    }
                    // divideMessage splits text too long for one SMS; more than one part means a
                    // multipart send.
                    final ArrayList<String> parts = smsManager.divideMessage(replyText.toString());
                    if (parts.size() > 1) {
                        ArrayList<PendingIntent> intents = new ArrayList<>();
                        // The list holds one PendingIntent, built like pendingIntent above but
                        // with its own random request code.
                        intents.add(PendingIntent.getBroadcast(this, new Random().nextInt(1600000000), sentIntent, PendingIntent.FLAG_IMMUTABLE));
                        if (recipients != null) {
                            // Each recipient gets its own scheduled send, 1800 ms after the
                            // previous one. With three recipients, sends run at 0, 1800 and 3600
                            // ms, and only the third carries the sent intents. shutdown() still
                            // lets the scheduled sends run.
                            ScheduledExecutorService sendService = Executors.newScheduledThreadPool(1);
                            int i = 0;
                            long delay = 0;
                            final ArrayList<PendingIntent> intentsFinal = intents;
                            for (final Recipient rhs : recipients) {
                                final int index = i;
                                final Collection<Recipient> recipientsFinal = recipients;
                                sendService.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // only the last recipient reports the sent result
                                        if (index == recipientsFinal.size() - 1) {
                                            smsManager.sendMultipartTextMessage(rhs.contact.number, null, parts, intentsFinal, null);
                                        }
                                        else {
                                            smsManager.sendMultipartTextMessage(rhs.contact.number, null, parts, null, null);
                                        }
                                    }
                                }, delay, TimeUnit.MILLISECONDS);
                                i++;
                                delay = delay + 1800;
                            }
                            sendService.shutdown();
                        }
                        else {
                            smsManager.sendMultipartTextMessage(contact.number, null, parts, intents, null);
                        }

                    }
                    else {

                        // Single-part replies use the same 1800 ms staggering per recipient, with
                        // pendingIntent attached only to the last recipient's send.
                        if (recipients != null) {
                            ScheduledExecutorService sendService = Executors.newScheduledThreadPool(1);
                            int i = 0;
                            long delay = 0;
                            for (final Recipient rhs : recipients) {
                                final int index = i;
                                final Collection<Recipient> recipientsFinal = recipients;
                                sendService.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (index == recipientsFinal.size() - 1) {
                                            smsManager.sendTextMessage(rhs.contact.number, null, replyText.toString(), pendingIntent, null);
                                        }
                                        else {
                                            smsManager.sendTextMessage(rhs.contact.number, null, replyText.toString(), null, null);
                                        }
                                    }
                                }, delay, TimeUnit.MILLISECONDS);
                                i++;
                                delay = delay + 1800;
                            }
                            sendService.shutdown();
                        }
                        else {
                            smsManager.sendTextMessage(contact.number, null, replyText.toString(), pendingIntent, null);
                        }
                    }
                }
                // the message the notification was about is marked read; its id is -1 when the
                // extra is absent
                List<Long> ids = new ArrayList<>();
                ids.add(messageNumber);
                MessageRepository.getInstance().markRead(ids);

                // Both the MMS and SMS branches reach here unless they returned early.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(DrawableRes.notification_icon);
                builder.setContentText(getString(StringRes.reply_sent));
                // The notice's channel id is read from default preferences under a key built from
                // the thread id; when nothing is stored, the channel id is null.
                String sound = PreferenceManager.getDefaultSharedPreferences(this).getString(threadId + StringDecoder.decode(-427787597834233L), null);
                builder.setChannelId(sound);
                notificationManager.notify(notificationId, builder.build());
                // A no-argument Handler uses the looper of the thread that creates it, which is
                // the main thread in onCreate; after 3600 ms the notice is dismissed and the
                // screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageNotificationReceiver.dismissNotification(notificationId);
                        finish();
                    }
                }, 3600);

            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    /**
     * Opens MessageScreenActivity to show a title and message. Either one may be null and is then
     * left out. This screen then finishes.
     */
    private void startMessageDialog(Integer title, Integer message) {
        Intent intent = new Intent(this, MessageScreenActivity.class);
        if (title != null) {
            intent.putExtra(StringDecoder.decode(-428045295871993L), getString(title));
        }
        if (message != null) {
            intent.putExtra(StringDecoder.decode(-428066770708473L), getString(message));
        }
        // FLAG_ACTIVITY_NEW_TASK starts the message screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The intent's action picks the handler: one action runs the inline reply, the other the MMS
     * download. The two checks are separate, so an action matching neither runs no handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (StringDecoder.decode(-427555669600249L).equals(intent.getAction())) {
            handleSmsReply(intent);
        }

        if (StringDecoder.decode(-427581439404025L).equals(intent.getAction())) {
            handleMmsDownload(intent);
        }
    }

}
