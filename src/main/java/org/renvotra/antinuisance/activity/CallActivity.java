/*
 * Runs the in-call screen and the call notifications, all keyed by an int uid in the shared
 * activeCalls map. launchCallScreen registers a call under a random uid and starts this activity
 * with that uid. onCreate looks up the snapshot, wires the answer, decline, end, mute, speaker and
 * keypad controls, and registers a callback so every state change runs showState. showState
 * redraws the controls and re-posts the ongoing notification through showCallNotification; on
 * disconnect it cancels the notification and finishes. showMissedCallsNotification keeps a stored
 * count and lists unseen missed calls from the cache store.
 */
package org.renvotra.antinuisance.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.call2.CallSnapshot;
import app.call2.CallState;
import app.db.CacheQuery;
import app.db.CallLogRepository;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.sms2.ValueStore;
import customview.AnswerCallSwipeButton;
import model.CallLogEntry;
import model.Contact;
import query.CallLogFilter;
import query.CallLogQuery;
import theme.AnswerMethod;
import theme.CallType;

import org.renvotra.antinuisance.receiver.CallReceiver;
import org.renvotra.antinuisance.service.CallService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import strings.StringDecoder;

/**
 * The in-call screen: shows the caller, answers (by the chosen AnswerMethod) or declines a ringing
 * call, and offers mute, speaker, keypad and end for an active one. Also builds the ongoing-call
 * and missed-calls notifications whose actions CallReceiver handles.
 */
public class CallActivity extends Activity {

    /** Calls being handled, by the uid that travels in every call intent and notification action. */
    public static final Map<Integer, CallSnapshot> activeCalls = new ConcurrentHashMap<>();

    /**
     * Key into activeCalls, read from the launching intent; it is -1 when the extra is missing.
     */
    int callId;
    /**
     * Id of the notification this screen re-posts and cancels on disconnect.
     */
    int notificationId;
    /**
     * Start time from the intent. showState passes it as the notification date.
     */
    long startedAt;
    CallSnapshot snapshot;
    TextView nameView, numberView;
    Chronometer statusView;
    View incomingPanel, controlsPanel, keypad, spacer;
    CompoundButton muteButton, speakerButton;

    /**
     * Registered in onCreate and removed in onDestroy. Every state change redraws through
     * showState, which finishes the screen on disconnect.
     */
    final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            showState();
        }
    };

    /**
     * Shows the screen for a call CallService does not announce by notification (a ringing call on
     * a locked screen, or an outgoing call). The call is tracked in activeCalls under a new uid; a
     * ringing call is logged like CallService.showCallNotification logs it once it disconnects.
     */
    public static void launchCallScreen(final Call call, final CallService service) {
        // The uid is also passed below as the notification id, so cancelling by uid removes this
        // call's ongoing notification.
        final int uid = new Random().nextInt();
        final long startedAt = System.currentTimeMillis();
        // Decided once, at launch. Only a call that was ringing when the screen was launched gets
        // a log entry when it disconnects.
        final boolean ringing = call.getState() == Call.STATE_RINGING;
        final CallSnapshot snapshot = new CallSnapshot();
        snapshot.call = call;
        // Stored before the activity starts, so onCreate finds the snapshot.
        activeCalls.put(uid, snapshot);
        snapshot.callback = new Call.Callback() {
            @Override
            public void onStateChanged(Call c, int state) {
                // Only the disconnect matters here. Earlier state changes are handled by the
                // activity's own callback.
                if (state != Call.STATE_DISCONNECTED) return;
                activeCalls.remove(uid);
                NotificationManagerCompat.from(service).cancel(uid);
                // A call that was not ringing at launch ends here, after its map entry and
                // notification are cleared.
                if (!ringing) return;
                CallLogEntry entry = new CallLogEntry();
                // The screen's answer, decline and end actions set isIncoming, so a ringing call
                // ended in any of those ways is logged as incoming. Without them, it is logged as
                // missed.
                entry.type = snapshot.isIncoming ? CallType.INCOMING.value() : CallType.MISSED.value();
                entry.number = CallService.getPhoneNumber(c);
                // A fixed fallback is stored when the call exposes no number, so the entry always
                // has one.
                if (entry.number == null) entry.number = StringDecoder.decode(-399002727016441L);
                entry.date = new Date(startedAt);
                // Derived from the call's start time, not from the disconnect time.
                entry.dayStart = CacheQuery.dayStart(entry.date);
                if (c.getDetails().getAccountHandle() != null) entry.accountId = c.getDetails().getAccountHandle().getId();
                // entry.id is read after this insert and passed on below.
                // showMissedCallsNotification counts the call only when that id is above zero.
                CacheQuery.getInstance().insert(entry);
                CallService.deleteCallLogEntry(entry.number);
                // Only calls logged as missed raise the missed-calls notification.
                if (!snapshot.isIncoming) showMissedCallsNotification(entry.id, service);
            }
        };
        // This callback belongs to the snapshot, not the activity. Logging and clean-up therefore
        // still run after the screen has closed.
        call.registerCallback(snapshot.callback);
        // Keys as CallService.showCallNotification puts them for this screen; the ongoing-call
        // notification uses the uid as its id.
        Intent intent = new Intent(service, CallActivity.class);
        intent.putExtra(StringDecoder.decode(-397718531794937L), uid);
        intent.putExtra(StringDecoder.decode(-397731416696825L), startedAt);
        // false means onCreate cancels no notification when it opens.
        intent.putExtra(StringDecoder.decode(-397744301598713L), false);
        // The uid is passed again as the notification id, matching the id the screen later
        // re-posts and cancels.
        intent.putExtra(StringDecoder.decode(-397757186500601L), uid);
        // Required because a service, not an activity, starts this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    /**
     * Posts the ongoing-call notification: caller, direction (or on hold) and a chronometer from
     * date, with mute, speaker and end actions for CallReceiver, which rebuilds it after a change.
     */
    public static void showCallNotification(int notificationId, CallType callType, Date date, long callDuration, boolean isHeldCall, int callId) {
        Context context = CallState.getAppContext();
        CallSnapshot snapshot = activeCalls.get(callId);
        // A callId not present in activeCalls posts nothing.
        if (snapshot == null) return;
        String number = CallService.getPhoneNumber(snapshot.call);
        Contact contact = findContact(number);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, callChannel(context));
        builder.setSmallIcon(DrawableRes.callNotificationIcon);
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_CALL);
        // Falls back to the raw number when no contact or display name is found.
        builder.setContentTitle(contact != null && contact.displayName != null ? contact.displayName : number);
        // The on-hold text takes precedence over the call direction.
        builder.setContentText(context.getString(isHeldCall ? StringRes.call_on_hold
                : CallType.OUTGOING.equals(callType) ? StringRes.call_type_outgoing : StringRes.call_type_incoming));
        // The chronometer counts from the call's start, i.e. now minus the time already spent.
        builder.setWhen(callDuration >= 0 ? System.currentTimeMillis() - callDuration : date.getTime());
        // For the when time set above: a callDuration of 90000 puts it 90 s before now, so the
        // chronometer shows 1:30, and a negative duration falls back to date. A held call shows no
        // running chronometer.
        builder.setUsesChronometer(!isHeldCall);
        Intent open = new Intent(context, CallActivity.class);
        open.putExtra(StringDecoder.decode(-397718531794937L), callId);
        open.putExtra(StringDecoder.decode(-397731416696825L), date.getTime());
        open.putExtra(StringDecoder.decode(-397744301598713L), false);
        open.putExtra(StringDecoder.decode(-397757186500601L), notificationId);
        // A fresh random request code on each build keeps every PendingIntent distinct, so an
        // earlier one with old extras is not reused.
        builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(1600000000), open, PendingIntent.FLAG_IMMUTABLE));
        // Read once to choose the mute action's icon and label. It is null when the in-call
        // service is absent, which gives the unmuted look.
        CallAudioState audio = CallService.getInCallService() == null ? null : CallService.getInCallService().getCallAudioState();
        // Extras under the keys CallReceiver.toggleMute, toggleSpeaker and endCall read.
        Intent mute = new Intent(context, CallReceiver.class).setAction(StringDecoder.decode(-392890988554233L));
        mute.putExtra(StringDecoder.decode(-393307600381945L), notificationId);
        // The call type travels as its enum name. Each action carries this method's full argument
        // set, because nothing else keeps those values between posts.
        mute.putExtra(StringDecoder.decode(-393320485283833L), callType.name());
        mute.putExtra(StringDecoder.decode(-393337665153017L), date.getTime());
        mute.putExtra(StringDecoder.decode(-393350550054905L), callDuration);
        mute.putExtra(StringDecoder.decode(-393363434956793L), isHeldCall);
        mute.putExtra(StringDecoder.decode(-393384909793273L), callId);
        builder.addAction(audio != null && audio.isMuted() ? DrawableRes.mutedIcon : DrawableRes.muteIcon,
                context.getString(audio != null && audio.isMuted() ? StringRes.label_unmute : StringRes.label_mute),
                PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), mute, PendingIntent.FLAG_IMMUTABLE));
        Intent speaker = new Intent(context, CallReceiver.class).setAction(StringDecoder.decode(-392856628815865L));
        speaker.putExtra(StringDecoder.decode(-393204521166841L), notificationId);
        speaker.putExtra(StringDecoder.decode(-393217406068729L), callType.name());
        speaker.putExtra(StringDecoder.decode(-393234585937913L), date.getTime());
        speaker.putExtra(StringDecoder.decode(-393247470839801L), callDuration);
        speaker.putExtra(StringDecoder.decode(-393260355741689L), isHeldCall);
        speaker.putExtra(StringDecoder.decode(-393281830578169L), callId);
        builder.addAction(DrawableRes.ic_call, context.getString(StringRes.call_speaker),
                PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), speaker, PendingIntent.FLAG_IMMUTABLE));
        Intent end = new Intent(context, CallReceiver.class).setAction(StringDecoder.decode(-392817974110201L));
        end.putExtra(StringDecoder.decode(-393165866461177L), notificationId);
        end.putExtra(StringDecoder.decode(-393191636264953L), callId);
        builder.addAction(DrawableRes.ic_call, context.getString(StringRes.call_end),
                PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), end, PendingIntent.FLAG_IMMUTABLE));
        // Posting under the same id replaces the earlier notification, so each rebuild updates it
        // in place.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    /**
     * Counts a new missed call (entryId of the logged entry; -1 only republishes) and shows
     * notification 345767: the count, the latest caller, call back, mark-as-seen and message actions.
     */
    public static void showMissedCallsNotification(long entryId, Context context) {
        ValueStore valueStore = ValueStore.getInstance(context);
        // Same key CallReceiver.clearMissedCallCount reads.
        String countKey = StringDecoder.decode(-393457924237305L);
        Integer count = valueStore.getInteger(countKey);
        // A missing count starts at zero.
        count = count == null ? 0 : count;
        // Only a positive entryId increments the count. For example, a stored 2 with entryId 15
        // becomes 3, while entryId -1 leaves it at 2.
        if (entryId > 0) valueStore.putInteger(countKey, ++count);
        // Nothing is posted while the count is zero, for example after it has been cleared.
        if (count <= 0) return;
        // Missed calls not yet marked seen, newest first.
        CallLogQuery query = new CallLogQuery();
        query.type = CallType.MISSED.value();
        query.sortDescending = true;
        List<CallLogEntry> unseen = new ArrayList<>();
        for (CallLogEntry entry : CacheQuery.getInstance().selectRecords(query)) {
            // Entries flagged synced are skipped, so the list and the ids below hold only the
            // rest.
            if (!entry.synced) unseen.add(entry);
        }
        // With a positive count but no unseen entries, nothing is posted.
        if (unseen.isEmpty()) return;
        // The descending sort puts the most recent entry at index 0.
        CallLogEntry latest = unseen.get(0);
        Contact contact = findContact(latest.number);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, callChannel(context));
        builder.setSmallIcon(DrawableRes.callMissed);
        builder.setAutoCancel(true);
        // A count of 1 uses the singular title. Any other count is formatted into the plural
        // string, for example 3.
        builder.setContentTitle(count == 1 ? context.getString(StringRes.MISSED_CALL) : context.getString(StringRes.missed_calls, count));
        builder.setContentText(contact != null && contact.displayName != null ? contact.displayName : latest.number);
        // Falls back to now when the latest entry has no date.
        builder.setWhen(latest.date == null ? System.currentTimeMillis() : latest.date.getTime());
        // A fixed request code 0 is used because this intent carries no extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // Call back and message open CallBackActivity and SendMessageFromNotificationActivity under the
        // keys they read (a broadcast may not start an activity from a notification since Android 12,
        // so CallReceiver.dialBack is not used); mark seen goes to CallReceiver.deleteMessagesAndDismiss.
        Intent callBack = new Intent(context, CallBackActivity.class);
        callBack.putExtra(StringDecoder.decode(-416186891167737L), latest.id);
        // Each action carries the fixed notification id 345767 alongside its own data.
        callBack.putExtra(StringDecoder.decode(-416208366004217L), 345767);
        builder.addAction(DrawableRes.ic_call, context.getString(StringRes.call_back),
                PendingIntent.getActivity(context, new Random().nextInt(1600000000), callBack, PendingIntent.FLAG_IMMUTABLE));
        // Ids of every listed unseen entry, newest first, so marking seen covers all of them and
        // not only the latest.
        long[] ids = new long[unseen.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = unseen.get(i).id;
        Intent seen = new Intent(context, CallReceiver.class).setAction(StringDecoder.decode(-392787909339129L));
        seen.putExtra(StringDecoder.decode(-393410679597049L), ids);
        seen.putExtra(StringDecoder.decode(-393432154433529L), 345767);
        builder.addAction(DrawableRes.ic_call, context.getString(StringRes.mark_seen),
                PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), seen, PendingIntent.FLAG_IMMUTABLE));
        Intent message = new Intent(context, SendMessageFromNotificationActivity.class);
        // Like call back, this action identifies the caller through the latest entry's id.
        message.putExtra(StringDecoder.decode(-427044568492025L), latest.id);
        message.putExtra(StringDecoder.decode(-427066043328505L), 345767);
        builder.addAction(DrawableRes.ic_message, context.getString(StringRes.send_message),
                PendingIntent.getActivity(context, new Random().nextInt(1600000000), message, PendingIntent.FLAG_IMMUTABLE));
        // The fixed id means each new missed call replaces the single notification instead of
        // adding another.
        NotificationManagerCompat.from(context).notify(345767, builder.build());
    }

    /**
     * Returns the first contact whose number matches exactly, or null for a null number or no
     * match.
     */
    static Contact findContact(String number) {
        if (number == null) return null;
        CallLogFilter filter = new CallLogFilter();
        filter.number = number;
        filter.exactMatch = true;
        Collection<Contact> contacts = CallLogRepository.getInstance().query(filter);
        // When several contacts share the number, only the first in the collection's order is
        // used.
        return contacts.isEmpty() ? null : contacts.iterator().next();
    }

    /** The call channel CallService.showCallNotification created, under its stored id. */
    static String callChannel(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The id is generated once and stored, so every later call reuses the same channel.
        String channelId = preferences.getString(StringDecoder.decode(-398345597020153L), null);
        if (channelId == null) {
            // A new id is a random long written in decimal, possibly with a minus sign, followed
            // by a fixed suffix.
            channelId = new Random().nextLong() + StringDecoder.decode(-398371366823929L);
            // Stored under the key it is read by here and at CallService:629.
            preferences.edit().putString(StringDecoder.decode(-398345597020153L), channelId).apply();
        }
        // Notification channels exist only from Android 8.0. On older versions the builder ignores
        // the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only refreshes its name, so repeating this on
            // every post is harmless.
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(StringRes.callChannelName), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            // High importance lets the notification show prominently, while vibration and sound
            // stay off.
            channel.setSound(null, null);
            NotificationManagerCompat.from(context).createNotificationChannel(channel);
        }
        return channelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the lookups below, which read shared app state.
        SmsAppUtils.initialize(getApplicationContext());
        // Lets the screen appear over the lock screen, wake the display and keep it on for the
        // whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_call);
        nameView = findViewById(IdRes.call_name);
        numberView = findViewById(IdRes.call_number);
        statusView = findViewById(IdRes.call_status);
        incomingPanel = findViewById(IdRes.call_incoming_panel);
        controlsPanel = findViewById(IdRes.call_controls);
        keypad = findViewById(IdRes.call_keypad);
        spacer = findViewById(IdRes.call_spacer);
        muteButton = findViewById(IdRes.call_mute);
        speakerButton = findViewById(IdRes.call_speaker);
        // CallService.showCallNotification opens this screen with its own keys for the full-screen intent
        // (:469) and for the notification body (:573).
        Intent in = getIntent();
        boolean body = in.hasExtra(StringDecoder.decode(-398165208393721L));
        // The key set is chosen by whether CallService's key is present. Each read has a default,
        // so a missing extra does not throw.
        callId = in.getIntExtra(StringDecoder.decode(body ? -398165208393721L : -397718531794937L), -1);
        // Without a start time in the intent, now is used.
        startedAt = in.getLongExtra(StringDecoder.decode(body ? -398178093295609L : -397731416696825L), System.currentTimeMillis());
        notificationId = in.getIntExtra(StringDecoder.decode(body ? -398203863099385L : -397757186500601L), -1);
        snapshot = activeCalls.get(callId);
        // With no tracked call for this id, the screen closes before any control is wired.
        if (snapshot == null) {
            finish();
            return;
        }
        // Opened from the incoming-call notification: this screen takes its place.
        if (in.getBooleanExtra(StringDecoder.decode(body ? -398190978197497L : -397744301598713L), false)) {
            // Cancels the notification under the id the intent supplied.
            NotificationManagerCompat.from(this).cancel(notificationId);
        }
        String number = CallService.getPhoneNumber(snapshot.call);
        Contact contact = findContact(number);
        nameView.setText(contact != null && contact.displayName != null ? contact.displayName : number);
        // Shown only when a contact was found. Without a contact, the name line already shows the
        // number.
        numberView.setText(contact != null ? number : null);
        // The photo is decoded at a requested size of 256 by 256 and rounded. Without a photo, the
        // layout's default image stays.
        if (contact != null && contact.photo != null) {
            ((ImageView) findViewById(IdRes.call_photo)).setImageBitmap(AppUtils.toRoundedBitmap(AppUtils.decodeSampledBitmap(contact.photo, 256, 256)));
        }

        // The chosen answer method shows either the swipe control or the two buttons.
        AnswerMethod method = (AnswerMethod) AppUtils.findByValue(AnswerMethod.values(), CallState.getSettings() == null ? null : CallState.getSettings().answerMethod);
        // Any result other than BUTTONS selects the swipe control, including null when no settings
        // are loaded.
        boolean swipe = !AnswerMethod.BUTTONS.equals(method);
        AnswerCallSwipeButton swipeButton = findViewById(IdRes.call_swipe);
        swipeButton.setVisibility(swipe ? View.VISIBLE : View.GONE);
        findViewById(IdRes.call_buttons).setVisibility(swipe ? View.GONE : View.VISIBLE);
        Runnable answer = new Runnable() {
            public void run() {
                // Marks that the user acted from this screen, so launchCallScreen's callback logs
                // the call as incoming rather than missed.
                snapshot.isIncoming = true;
                snapshot.call.answer(VideoProfile.STATE_AUDIO_ONLY);
            }
        };
        Runnable decline = new Runnable() {
            public void run() {
                snapshot.isIncoming = true;
                // false and null reject the call without sending a text reply.
                snapshot.call.reject(false, null);
            }
        };
        swipeButton.setOnAcceptListener(answer);
        swipeButton.setOnRejectListener(decline);
        findViewById(IdRes.call_answer).setOnClickListener(click(answer));
        findViewById(IdRes.call_decline).setOnClickListener(click(decline));
        findViewById(IdRes.call_end).setOnClickListener(click(new Runnable() {
            public void run() {
                snapshot.isIncoming = true;
                snapshot.call.disconnect();
            }
        }));
        muteButton.setOnClickListener(click(new Runnable() {
            public void run() {
                // A CompoundButton toggles before its click listener runs, so isChecked already
                // holds the wanted new state.
                CallService.getInCallService().setMuted(muteButton.isChecked());
            }
        }));
        speakerButton.setOnClickListener(click(new Runnable() {
            public void run() {
                // Unchecking routes audio back to a wired headset or the earpiece.
                CallService.getInCallService().setAudioRoute(speakerButton.isChecked() ? CallAudioState.ROUTE_SPEAKER : CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            }
        }));
        ((CompoundButton) findViewById(IdRes.call_keypad_toggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Keypad and spacer swap visibility, so exactly one of them shows.
                keypad.setVisibility(checked ? View.VISIBLE : View.GONE);
                spacer.setVisibility(checked ? View.GONE : View.VISIBLE);
            }
        });
        // Each key sends its label as a DTMF tone.
        ViewGroup keys = (ViewGroup) keypad;
        // Every child of the keypad is treated as a TextView key.
        for (int i = 0; i < keys.getChildCount(); i++) {
            final TextView key = (TextView) keys.getChildAt(i);
            key.setOnClickListener(click(new Runnable() {
                public void run() {
                    // Only the first character of the label is sent. The tone is stopped right
                    // after it starts, so each tap plays a short tone.
                    snapshot.call.playDtmfTone(key.getText().charAt(0));
                    snapshot.call.stopDtmfTone();
                }
            }));
        }
        // Registered after every view is wired, because the callback redraws them.
        snapshot.call.registerCallback(callback);
        // Posted so the hint starts after layout. The state is checked again at that point, so an
        // already-answered call gets no hint.
        swipeButton.post(new Runnable() {
            public void run() {
                if (snapshot.call.getState() == Call.STATE_RINGING) swipeButton.startHintAnimation();
            }
        });
        // Draws the current state once, since the callback fires only on later changes.
        showState();
    }

    /**
     * Wraps a Runnable as a click listener that ignores which view was clicked.
     */
    static View.OnClickListener click(final Runnable action) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                action.run();
            }
        };
    }

    /** Shows the ringing or the in-call controls; an ended call closes the screen. */
    void showState() {
        int state = snapshot.call.getState();
        if (state == Call.STATE_DISCONNECTED) {
            // Removes the ongoing notification under this screen's id before closing.
            NotificationManagerCompat.from(this).cancel(notificationId);
            finish();
            return;
        }
        boolean ringing = state == Call.STATE_RINGING;
        incomingPanel.setVisibility(ringing ? View.VISIBLE : View.GONE);
        controlsPanel.setVisibility(ringing ? View.GONE : View.VISIBLE);
        if (ringing) {
            // Stopping the chronometer lets setText show the ringing label instead of a count.
            statusView.stop();
            statusView.setText(StringRes.call_incoming);
            return;
        }
        CallAudioState audio = CallService.getInCallService() == null ? null : CallService.getInCallService().getCallAudioState();
        // Without an in-call service, the mute and speaker toggles keep their last state.
        if (audio != null) {
            muteButton.setChecked(audio.isMuted());
            speakerButton.setChecked(audio.getRoute() == CallAudioState.ROUTE_SPEAKER);
        }
        boolean held = state == Call.STATE_HOLDING;
        long connected = snapshot.call.getDetails().getConnectTimeMillis();
        // Time since connect, or 0 before connect. For example, a connect 65000 ms ago gives
        // 65000, so the chronometer base lands 65 s back and the display reads 1:05.
        long duration = connected > 0 ? System.currentTimeMillis() - connected : 0;
        if (held) {
            statusView.stop();
            statusView.setText(StringRes.call_on_hold);
        } else {
            // The chronometer runs on elapsedRealtime, so the duration is subtracted from that
            // clock rather than from wall time.
            statusView.setBase(SystemClock.elapsedRealtime() - duration);
            statusView.start();
        }
        // The direction comes from the call details, not from how the screen was opened.
        CallType type = snapshot.call.getDetails().getCallDirection() == Call.Details.DIRECTION_OUTGOING ? CallType.OUTGOING : CallType.INCOMING;
        // Re-posted on every state change, so hold and resume also show in the notification.
        showCallNotification(notificationId, type, new Date(startedAt), duration, held, callId);
    }

    @Override
    protected void onDestroy() {
        // snapshot is null when onCreate finished early, and in that case no callback was
        // registered.
        if (snapshot != null) snapshot.call.unregisterCallback(callback);
        super.onDestroy();
    }
}
