package org.renvotra.antinuisance.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MessageListAdapter;
import app.call2.CallState;
import app.db.BlobStore;
import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.dialog.AttachmentPopup;
import app.dialog.IconPopupMenu;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.validation.InvalidInputException;
import app.db.ThreadStore;
import model.Attachment;
import model.Contact;
import model.ContactEntry;
import model.GroupMember;
import model.Message;
import query.CallLogFilter;
import query.MessageQuery;
import query.ThreadQuery;
import theme.ColorScheme;
// Message statuses (theme.CallState; the name theme is a field of BaseActivity here).
import static theme.CallState.PENDING;
import static theme.CallState.SCHEDULED;
import theme.ContactSource;
import theme.ReadFilter;
import theme.StarFilter;

import org.renvotra.antinuisance.receiver.DeliveredMessageReceiver;
import org.renvotra.antinuisance.receiver.ScheduledMessageReceiver;
import org.renvotra.antinuisance.receiver.SentMessageReceiver;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

/**
 * The conversation screen: lists a thread's messages (ContactsRefresher/ListUpdater into
 * MessageListAdapter), sends SMS and MMS (after the sending delay, or at a chosen time), attaches
 * media, files and contacts (AttachmentPopup), and runs the adapter's selection actions.
 */
public class ConversationActivity extends BaseActivity {

    Contact thread;
    boolean isGroup;
    Collection<GroupMember> groupMembers = new ArrayList<>();
    MessageQuery messageQuery;
    MessageListAdapter messageAdapter;
    MessageListAdapter messagesAdapter;
    public RecyclerView messageList;
    ViewGroup messageAdContainer;
    ColorScheme colorTheme;
    boolean readOnly;
    boolean closeAppOnExit;
    public boolean resultChanged;
    public Message currentMessage;
    IconPopupMenu activePopup;
    final Handler handler2 = new Handler();

    TextView titleView, counterView, scheduleView;
    LinearLayout menuView, attachmentsView;
    EditText input;
    AttachmentPopup attachmentPopup;
    /** Attachments of the message being written, in the order shown. */
    final List<Attachment> attachments = new ArrayList<>();
    /** Chosen send time of the message being written; null sends after the sending delay. */
    Date scheduledTime;

    /** Reloads the list when a message of this thread is stored, sent or delivered. */
    final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(false);
        }
    };

    @Override
    void initViews() {
        titleView = findViewById(IdRes.conversation_title);
        counterView = findViewById(IdRes.conversation_counter);
        menuView = findViewById(IdRes.conversation_menu);
        messageList = findViewById(IdRes.conversation_list);
        messageAdContainer = findViewById(IdRes.conversation_ad);
        attachmentsView = findViewById(IdRes.conversation_attachments);
        scheduleView = findViewById(IdRes.conversation_countdown);
        input = findViewById(IdRes.conversation_input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_conversation);
        initViews();
        thread = loadThread(getIntent());
        if (thread == null) {
            finish();
            return;
        }
        // A started conversation is flagged so the list that opened it reloads.
        resultChanged = true;
        ThreadQuery members = new ThreadQuery();
        members.groupId = thread.id;
        for (Object o : ThreadStore.getInstance().query(members)) {
            ContactEntry entry = (ContactEntry) o;
            GroupMember member = new GroupMember();
            member.id = entry.id;
            member.groupId = thread.id;
            member.contactId = entry.contact.id;
            member.color = entry.color;
            member.entry = entry.contact;
            groupMembers.add(member);
        }
        isGroup = !groupMembers.isEmpty();
        colorTheme = thread.colorScheme != null ? (ColorScheme) AppUtils.findMatchingItem(ColorScheme.values(), thread.colorScheme) : CallState.getDefaultScheme();
        titleView.setText(thread.displayName != null ? thread.displayName : thread.name != null ? thread.name : thread.number);
        findViewById(IdRes.attachmentAnchor).setVisibility(readOnly ? View.GONE : View.VISIBLE);

        messageQuery = new MessageQuery();
        messageQuery.threadId = thread.id;
        // The search of the conversation list that opened this thread is highlighted here.
        messageQuery.filter = getIntent().getStringExtra(StringDecoder.decode(-108564153559033L));
        messageList.setLayoutManager(new LinearLayoutManager(this));
        // A body handed over by SendMessageActivity (an sms: link) is put in the input.
        input.setText(getIntent().getStringExtra(StringDecoder.decode(-436742604646393L)));

        findViewById(IdRes.attachmentArrow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (attachmentPopup == null) attachmentPopup = new AttachmentPopup(ConversationActivity.this);
                attachmentPopup.show();
            }
        });
        findViewById(IdRes.conversation_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send(false);
            }
        });
        findViewById(IdRes.conversation_schedule).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickTime(null);
            }
        });
        refresh(true);
    }

    /**
     * The thread from the starter's extras: a thread or contact id (conversation list, contact
     * list, notification), a message (its contact), or several contact ids (a new group).
     */
    Contact loadThread(Intent intent) {
        long[] ids = intent.getLongArrayExtra(StringDecoder.decode(-403448018167801L));
        readOnly = intent.getBooleanExtra(StringDecoder.decode(-109560585971705L), false);
        closeAppOnExit = intent.getBooleanExtra(StringDecoder.decode(-31774433273849L), false);
        if (intent.hasExtra(StringDecoder.decode(-31748663470073L))) {
            NotificationManagerCompat.from(this).cancel(intent.getIntExtra(StringDecoder.decode(-31748663470073L), -1));
        }
        if (ids != null && ids.length > 1) return SmsAppUtils.findOrCreateThread(ids).first;
        long id = ids != null && ids.length == 1 ? ids[0] : longExtra(intent, -109496161462265L, -109517636298745L,
                -108499729049593L, -31727188633593L, -436695360006137L);
        if (id <= 0) return null;
        CallLogFilter filter = new CallLogFilter();
        filter.id = id;
        Collection<Contact> contacts = CallLogRepository.getInstance().query(filter);
        return contacts.isEmpty() ? null : contacts.iterator().next();
    }

    /** The first of the starters' keys that is present (each starter names the thread's id its own way). */
    static long longExtra(Intent intent, long... keys) {
        for (long key : keys) {
            Object value = intent.getExtras() == null ? null : intent.getExtras().get(StringDecoder.decode(key));
            if (value instanceof Number) return ((Number) value).longValue();
        }
        return -1;
    }

    /** Loads the messages in the background; ContactsRefresher posts ListUpdater to handler2. */
    void refresh(boolean newAdapter) {
        SmsAppUtils.getExecutor().execute(new ContactsRefresher(this, newAdapter || messageAdapter == null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (thread == null) return;
        // Receivers broadcast to the open thread only (CallState.getOpenThreadId()).
        CallState.setOpenThreadId(thread.id);
        IntentFilter filter = new IntentFilter(SentMessageReceiver.class.getName());
        filter.addAction(DeliveredMessageReceiver.class.getName());
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(refreshReceiver, filter);
        refresh(false);
        // The open thread is read: ConversationListAdapter.openConversation clears the row's unread
        // count, and the list recounts unread messages (MessageRepository.unread) when it reloads.
        SmsAppUtils.getExecutor().execute(new Runnable() {
            public void run() {
                MessageQuery all = new MessageQuery();
                all.threadId = thread.id;
                List<Long> ids = new ArrayList<>();
                for (Message m : MessageRepository.getInstance().findMessages(all)) if (!m.read) ids.add(m.id);
                if (!ids.isEmpty()) MessageRepository.getInstance().markRead(ids);
            }
        });
    }

    @Override
    protected void onPause() {
        if (thread != null) {
            CallState.setOpenThreadId(-1L);
            unregisterReceiver(refreshReceiver);
        }
        super.onPause();
    }

    /**
     * Stores the typed message with its attachments and sends it: now, after the sending delay,
     * or at the chosen time (ScheduledMessageReceiver sends deferred ones).
     */
    void send(boolean now) {
        String body = input.getText().toString();
        if (body.trim().isEmpty() && attachments.isEmpty()) return;
        Message message = new Message();
        message.threadId = thread.id;
        message.contactId = thread.id;
        message.contact = thread;
        message.address = recipients();
        message.body = body;
        message.type = StarFilter.OUTGOING.value();
        message.kind = attachments.isEmpty() ? null : ReadFilter.MMS.value();
        message.read = true;
        message.seen = true;
        message.date = new Date();
        int delay = CallState.getSettings() == null ? 0 : CallState.getSettings().sendingDelay;
        Date sendAt = now ? null : scheduledTime != null ? scheduledTime
                : delay > 0 ? new Date(System.currentTimeMillis() + delay * 1000L) : null;
        message.status = (sendAt != null ? SCHEDULED : PENDING).value();
        message.endDate = sendAt;
        MessageRepository.getInstance().insert(message);
        for (Attachment attachment : attachments) {
            attachment.messageId = message.id;
            BlobStore.getInstance().saveBlob(attachment);
        }
        message.attachments = new ArrayList<>(attachments);
        if (sendAt != null) schedule(message);
        else SmsAppUtils.sendMessage(message);
        input.setText(null);
        attachments.clear();
        attachmentsView.removeAllViews();
        scheduledTime = null;
        scheduleView.setVisibility(View.GONE);
        resultChanged = true;
        refresh(false);
    }

    /** The thread's numbers: the members' for a group, else the contact's. */
    String recipients() {
        if (!isGroup) return thread.number != null ? thread.number : thread.address;
        StringBuilder numbers = new StringBuilder();
        for (GroupMember member : groupMembers) {
            if (numbers.length() > 0) numbers.append(',');
            numbers.append(member.entry.number);
        }
        return numbers.toString();
    }

    /** Sets the alarm that sends the message at its endDate (same receiver, key and request code as MessageListAdapter.sendNow). */
    void schedule(Message message) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(CallState.getAppContext(), ScheduledMessageReceiver.class);
        i.putExtra(StringDecoder.decode(-115234237769721L), message.id);
        PendingIntent pi = PendingIntent.getBroadcast(CallState.getAppContext(), message.id.intValue(), i, PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, message.endDate.getTime(), pi);
    }

    /** Asks for a date and a time; for a message, it is rescheduled, otherwise the next send waits for it. */
    void pickTime(final Message message) {
        final Calendar cal = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                cal.set(year, month, day);
                new TimePickerDialog(ConversationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, 0);
                        if (message == null) {
                            scheduledTime = cal.getTime();
                            scheduleView.setText(getString(StringRes.conversation_scheduled_for,
                                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(scheduledTime)));
                            scheduleView.setVisibility(View.VISIBLE);
                            return;
                        }
                        message.endDate = cal.getTime();
                        message.status = SCHEDULED.value();
                        MessageRepository.getInstance().update(message);
                        schedule(message);
                        refresh(false);
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), AppUtils.is24HourClock()).show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** From the adapter's reschedule action. */
    public void rescheduleMessage(Message message) {
        pickTime(message);
    }

    /** True when the next send would wait (a time is chosen or a sending delay is set): AttachmentPopup then offers "send now". */
    public boolean hasNoFolder() {
        return scheduledTime != null || (CallState.getSettings() != null && CallState.getSettings().sendingDelay > 0);
    }

    /** Sends the typed message at once, without the chosen time or the sending delay. */
    public void sendScheduledNow() {
        send(true);
    }

    /** Adds an attachment to the message being written, shown as a thumbnail or its name. */
    void addAttachment(Attachment attachment) {
        attachment.position = attachments.size();
        attachments.add(attachment);
        View view;
        if (attachment.mimeType != null && attachment.mimeType.startsWith("image/")) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(AppUtils.decodeSampledBitmap(attachment.data, 160, 160));
            view = image;
        } else {
            TextView name = new TextView(this);
            name.setText(attachment.fileName);
            view = name;
        }
        int size = (int) AppUtils.dpToPx(64, this);
        attachmentsView.addView(view, new LinearLayout.LayoutParams(attachment.mimeType != null && attachment.mimeType.startsWith("image/") ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size));
        view.setOnClickListener(new OptionsClickListener(this, attachment, view));
    }

    /** From an attachment's options: drops it from the message being written. */
    public void removeAttachment(View view) {
        int index = attachmentsView.indexOfChild(view);
        if (index < 0) return;
        attachmentsView.removeViewAt(index);
        attachments.remove(index);
        for (int i = 0; i < attachments.size(); i++) attachments.get(i).position = i;
    }

    /** From an attachment's options: sends its content to another app. */
    public void shareAttachment(Attachment attachment) {
        File file = new File(getCacheDir(), System.currentTimeMillis() + "-" + String.valueOf(attachment.fileName).replace('/', '_'));
        AppUtils.writeBytesToFile(attachment.data, file);
        // Same FileProvider authority as MessageListAdapter.openAttachment.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + StringDecoder.decode(-115595015022585L), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(attachment.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(StringRes.share)));
    }

    /** An attachment from a content URI (picked image or file, or the captured photo). */
    Attachment readAttachment(Uri uri) {
        Attachment attachment = new Attachment();
        try {
            attachment.data = AppUtils.readUriBytes(uri);
        } catch (InvalidInputException unreadable) {
            // data stays null, so the caller leaves the attachment out.
        }
        attachment.mimeType = getContentResolver().getType(uri);
        if (attachment.mimeType == null && attachment.data != null) {
            // A captured photo comes back through this app's own FileProvider URI.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(attachment.data, 0, attachment.data.length, options);
            attachment.mimeType = options.outMimeType;
        }
        attachment.contentType = attachment.mimeType;
        attachment.fileName = uri.getLastPathSegment();
        return attachment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 16000000) {
            // Picked media or file (data URI), or the photo captured into the popup's URI.
            Uri uri = data != null && data.getData() != null ? data.getData() : attachmentPopup.getAttachmentUri();
            Attachment attachment = readAttachment(uri);
            if (attachment.data != null) addAttachment(attachment);
        } else if (requestCode == 15100000 || requestCode == 5976) {
            long[] ids = data.getLongArrayExtra(StringDecoder.decode(-436669590202361L));
            if (ids == null) return;
            for (long id : ids) {
                CallLogFilter filter = new CallLogFilter();
                filter.id = id;
                for (Contact contact : CallLogRepository.getInstance().query(filter)) {
                    if (requestCode == 15100000) addAttachment(vCard(contact));
                    else forward(currentMessage, contact);
                }
            }
        } else if (requestCode == 41200000) {
            messageAdapter.applyFolderToSelected((Long) data.getSerializableExtra(StringDecoder.decode(-429187757172729L)));
            resultChanged = true;
        }
    }

    /** A contact as a vCard attachment. */
    static Attachment vCard(Contact contact) {
        Attachment attachment = new Attachment();
        String name = contact.displayName != null ? contact.displayName : contact.name;
        attachment.data = ("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:" + (name != null ? name : "") + "\r\nTEL:" + contact.number
                + "\r\nEND:VCARD\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        attachment.mimeType = "text/x-vcard";
        attachment.contentType = attachment.mimeType;
        attachment.fileName = (name != null ? name : contact.number) + ".vcf";
        return attachment;
    }

    /** Sends a copy of the message (body and loaded attachments) to the contact's thread. */
    void forward(Message original, Contact contact) {
        Message message = new Message();
        message.threadId = contact.id;
        message.contactId = contact.id;
        message.contact = contact;
        message.address = contact.number;
        message.body = original.body;
        message.type = StarFilter.OUTGOING.value();
        message.kind = original.kind;
        message.status = PENDING.value();
        message.read = true;
        message.seen = true;
        message.date = new Date();
        MessageRepository.getInstance().insert(message);
        if (original.attachments != null) {
            for (Object o : original.attachments) {
                Attachment copy = new Attachment();
                Attachment a = (Attachment) o;
                copy.data = a.data != null ? a.data : a.file != null ? AppUtils.readFileBytes(a.file) : null;
                copy.mimeType = a.mimeType != null ? a.mimeType : a.contentType;
                copy.contentType = copy.mimeType;
                copy.fileName = a.fileName;
                copy.position = a.position;
                copy.messageId = message.id;
                BlobStore.getInstance().saveBlob(copy);
            }
            message.attachments = original.attachments;
        }
        SmsAppUtils.sendMessage(message);
    }

    /** The selection actions MessageListAdapter offers, by the action it names. */
    Map<ContactSource, Runnable> selectionActions() {
        Map<ContactSource, Runnable> actions = new LinkedHashMap<>();
        actions.put(ContactSource.COPY, new Runnable() { public void run() { messageAdapter.copySelectedText(); } });
        actions.put(ContactSource.SHARE, new Runnable() { public void run() { messageAdapter.shareSelected(); } });
        actions.put(ContactSource.FORWARD, new Runnable() { public void run() { messageAdapter.forwardSelected(); } });
        actions.put(ContactSource.SEND_NOW, new Runnable() { public void run() { messageAdapter.sendNowSelected(); } });
        actions.put(ContactSource.RESCHEDULE, new Runnable() { public void run() { messageAdapter.rescheduleSelected(); } });
        actions.put(ContactSource.RESEND, new Runnable() { public void run() { messageAdapter.confirmResendSelected(); } });
        actions.put(ContactSource.ARCHIVE, new Runnable() { public void run() { messageAdapter.archiveSelected(); resultChanged = true; } });
        actions.put(ContactSource.DELETE, new Runnable() { public void run() { messageAdapter.deleteSelected(); resultChanged = true; } });
        actions.put(ContactSource.BLOCK, new Runnable() { public void run() { messageAdapter.blockSelected(); } });
        actions.put(ContactSource.INFO, new Runnable() { public void run() { messageAdapter.copySelectedInfo(); } });
        return actions;
    }

    /** Shows the buttons of the given selection actions. */
    public void updateMenuVisibility(Collection actions) {
        menuView.removeAllViews();
        for (final Map.Entry<ContactSource, Runnable> action : selectionActions().entrySet()) {
            if (!actions.contains(action.getKey())) continue;
            TextView button = new TextView(this);
            button.setText(action.getKey().name().replace('_', ' ').toLowerCase());
            button.setPadding(16, 0, 16, 0);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    action.getValue().run();
                }
            });
            menuView.addView(button);
        }
        menuView.setVisibility(View.VISIBLE);
    }

    public void setCount(int count) {
        counterView.setText(String.valueOf(count));
    }

    public void showCounter() {
        counterView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    public void hideAllMenus() {
        menuView.setVisibility(View.GONE);
        counterView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setPopup(IconPopupMenu popup) {
        activePopup = popup;
    }

    /** Called by BaseActivity once the ad SDK is ready: the banner slot shows only where ads may. */
    public void onAdsInitialized() {
        messagesAdapter = messageAdapter;
        messageAdContainer.setVisibility(SmsAppUtils.canShowAds(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (messageAdapter != null && messageAdapter.isSelectionMode()) {
            messageAdapter.clearSelection();
            return;
        }
        if (activePopup != null && activePopup.isVisible()) {
            activePopup.hide();
            return;
        }
        setResult(resultChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
