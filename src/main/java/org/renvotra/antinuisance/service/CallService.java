/*
 * Screens incoming calls as an in-call service, then drops them, answers and hangs up, silences
 * them, or presents them. onCallAdded passes each ringing call to filterCall. filterCall checks
 * the allowed map, filter mode, exact blocked entries, blocked patterns and short or hidden
 * numbers, and hands any hit to handleCall. handleCall records the caller through SmsDao and
 * applies the entry's action. A call that is not filtered while CallActivity.activeCalls already
 * holds a call is logged as missed and disconnected. Otherwise the call gets either a heads-up
 * notification from showCallNotification or the full call screen. The callSilenced flag is shared
 * between handleCall and onCallAdded, and deleteCallLogEntry later removes the system call-log row
 * of handled calls.
 */
package org.renvotra.antinuisance.service;

import app.call.CallEnder;
import app.call2.CallSnapshot;
import app.call2.CallState;
import app.db.CacheQuery;
import app.db.CallLogRepository;
import app.db.SmsDao;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import resources.ViewIds;
import resources.LayoutIds;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import model.BlockEntry;
import model.CallLogEntry;
import model.CallRuleKind;
import model.Contact;
import model.SmsEntity;

import query.CallLogFilter;

import strings.StringDecoder;

import theme.CallType;
import theme.ColorScheme;
import theme.EntryKind;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.renvotra.antinuisance.activity.CallActivity;
import org.renvotra.antinuisance.receiver.CallReceiver;

@TargetApi(Build.VERSION_CODES.M)
public class CallService extends BaseInCallService {

    static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-398401431595001L));

    /**
     * Holds the instance last created, assigned in onCreate and read through getInCallService. It
     * stays null until the service has been created once.
     */
    static InCallService inCallService;

    /**
     * Set by handleCall when the call being filtered was silenced; its call-log row is removed on
     * disconnect instead.
     */
    private boolean callSilenced;

    /**
     * entry is null when the call was caught only by filter mode or by the short or hidden number
     * rule. In that case only the fallback at the end decides what happens to the call.
     */
    private void handleCall(Call call, BlockEntry entry) {

        String number = getPhoneNumber(call);

        // The name comes from the entry when it has one. Otherwise it is the displayName of the
        // first contact that CallLogRepository returns for this exact number.
        String name = null;
        if (entry != null && entry.name != null) {
            name = entry.name;
        } else {

            // The lookup is limited to missed and incoming call types and to exact number matches,
            // so partial number matches never supply a name.
            CallLogFilter filter = new CallLogFilter();
            filter.types = new ArrayList<>();
            filter.types.add(CallRuleKind.FilterTypes.MISSED.value);
            filter.types.add(CallRuleKind.FilterTypes.INCOMING.value);
            filter.number = number;
            filter.exactMatch = true;
            Collection<Contact> contacts = CallLogRepository.getInstance().query(filter);
            if (!contacts.isEmpty()) {
                name = contacts.iterator().next().displayName;
            }
        }

        final SmsEntity smsEntity = new SmsEntity();
        smsEntity.name = name;
        // A hidden caller has no number, so a decoded placeholder is stored to keep the record's
        // number non-null.
        if (number == null) {
            smsEntity.number = StringDecoder.decode(-397645517350905L);
        } else {
            smsEntity.number = number;
        }
        smsEntity.date = new Date();
        if (call.getDetails().getAccountHandle() != null) {
            smsEntity.accountId = call.getDetails().getAccountHandle().getId();
        }
        // The record is inserted before any action runs, so every handled call is stored whichever
        // branch follows.
        SmsDao.getInstance().insert(smsEntity);

        if (entry != null && entry.kind != null) {

            // REJECT ends the call at once. The call-log row is removed later by onCallAdded,
            // because callSilenced stays false.
            if (entry.kind.equals(EntryKind.REJECT.value())) {

                call.disconnect();
                return;
            } else if (entry.kind.equals(EntryKind.ANSWER.value())) {

                // ANSWER picks up audio-only and disconnects 1600 ms later on a one-thread
                // scheduler. Calling shutdown right after schedule still lets this
                // already-scheduled delayed task run under the executor's default policy, and the
                // thread then ends.
                call.answer(VideoProfile.STATE_AUDIO_ONLY);

                ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {

                        call.disconnect();

                    }
                }, 1600, TimeUnit.MILLISECONDS);
                scheduledExecutorService.shutdown();
                return;
            } else if (entry.kind.equals(EntryKind.SILENCE.value())) {

                // The flag tells onCallAdded to skip its immediate deleteCallLogEntry. For a
                // silenced call, deletion happens in the disconnect callback below.
                callSilenced = true;

                final Context context = CallState.getAppContext();
                final AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(-397671287154681L));
                // The ring stream is muted only when the ringer mode is normal. In vibrate or
                // silent mode the stream is left untouched.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_RING,
                            AudioManager.ADJUST_MUTE, 0);

                }

                call.registerCallback(new Call.Callback() {
                    @Override
                    public void onStateChanged(Call call, int state) {
                        super.onStateChanged(call, state);

                        // On disconnect, the stream is unmuted only if the ringer mode is normal
                        // again. The captured raw number, not the normalized one, is then passed
                        // to deleteCallLogEntry.
                        if (Call.STATE_DISCONNECTED == state) {

                            AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(-396722099382265L));

                            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                audioManager.adjustStreamVolume(
                                        AudioManager.STREAM_RING,
                                        AudioManager.ADJUST_UNMUTE, 0);
                            }
                            deleteCallLogEntry(number);
                        }
                    }
                });
            }
            // Any entry with a non-null kind ends here, so the fallback below is reached only with
            // no entry or an entry whose kind is null.
            return;
        }

        // Answer and hang up shortly after instead of rejecting outright
        if (AppUtils.hasVoicemailNumber(this) && !CallState.getSettings().voicemailEnabled) {

            call.answer(VideoProfile.STATE_AUDIO_ONLY);

            ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {

                    call.disconnect();

                }
            }, 1600, TimeUnit.MILLISECONDS);
            scheduledExecutorService.shutdown();
        } else {
            call.disconnect();
        }
    }

    /**
     * After 3600 ms, queries the system call log using a decoded selection bound to the given
     * string and a decoded sort order. Callers in this class pass the raw number from
     * getPhoneNumber or the number stored on a log entry.
     */
    public static void deleteCallLogEntry(final String normalizedNumber) {

        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {

                ContentResolver contentResolver = CallState.getAppContext().getContentResolver();

                Uri queryUri;
                queryUri = CallLog.Calls.CONTENT_URI;

                Cursor cursor = contentResolver.query(queryUri, null, StringDecoder.decode(-397048516896761L), new String[] { normalizedNumber }, StringDecoder.decode(-397100056504313L));

                // Only the first row in the query's order is used. From it a long column value is
                // read and passed as the argument of a decoded delete selection, so one call
                // removes what that single value selects.
                if (cursor.moveToNext()) {

                    long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-397143006177273L)));

                    contentResolver.delete(queryUri, StringDecoder.decode(-397160186046457L), new String[] { String.valueOf(id) });
                }

                // The cursor is closed whether or not a row matched. The scheduler was already
                // shut down, so its thread ends after this run.
                cursor.close();

            }
        }, 3600, TimeUnit.MILLISECONDS);
        scheduledExecutorService.shutdown();
    }

    /**
     * Static access for other classes to the running service. It returns null until onCreate has
     * run.
     */
    public static InCallService getInCallService() {
        return inCallService;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        inCallService = this;
    }

    /**
     * Returns true when the call has been handled (blocked, answered-and-dropped or silenced).
     * Checks run in this order: whitelist, filter mode, exact entry, patterns, then short or
     * hidden numbers.
     */
    private boolean filterCall(Call call) {

        // Runs on every screening, before the number is normalized, using the application context.
        SmsAppUtils.initialize(getApplicationContext());

        String number = getPhoneNumber(call);
        // The allowed, blocked and pattern maps are looked up with this E.164 form. Pattern checks
        // also try the raw number, so a pattern can match either form.
        String normalizedNumber = AppUtils.toE164PhoneNumber(number);

        // Numbers present in the whitelist are never filtered.
        if (normalizedNumber != null && CallState.getAllowedNumbers().containsKey(normalizedNumber)) {
            return false;
        }

        // With filterEnabled, every ringing call that is not a known contact is handled. The entry
        // found only chooses the action. For example, a non-contact "+15550100" with no blocked
        // entry and no matching pattern reaches handleCall with null and gets the
        // voicemail-or-disconnect fallback. Known contacts continue to the checks below.
        if (CallState.getSettings().filterEnabled) {

            if (normalizedNumber == null ||
                    normalizedNumber.trim().length() == 0) {

                handleCall(call, null);
                return true;
            } else if (!CallEnder.isKnownContact(normalizedNumber)) {

                BlockEntry entry = CallState.getBlockedNumbers().get(normalizedNumber);

                if (entry == null) {

                    // Patterns are tried in the map's key order and the first match wins.
                    // String.matches needs the whole string to match, so a pattern without a
                    // trailing wildcard will not match longer numbers.
                    for (String pattern : CallState.getBlockedPatterns().keySet()) {
                        if (normalizedNumber.matches(pattern) ||
                                number.matches(pattern)) {

                            entry = CallState.getBlockedPatterns().get(pattern);
                            break;
                        }
                    }
                }

                handleCall(call, entry);
                return true;
            }
        }

        // The exact blocked entry is checked whatever the filter mode, so with filterEnabled a
        // known contact that has an entry is still handled here.
        if (CallState.getBlockedNumbers().containsKey(normalizedNumber)) {
            handleCall(call, CallState.getBlockedNumbers().get(normalizedNumber));
            return true;
        }

        // Unlike the exact lookup, the pattern rules never apply to known contacts or to calls
        // without a normalized number.
        if (normalizedNumber != null &&
                !CallState.getBlockedPatterns().isEmpty() && !CallEnder.isKnownContact(normalizedNumber)) {
            for (String pattern : CallState.getBlockedPatterns().keySet()) {
                if (normalizedNumber.matches(pattern) ||
                        number.matches(pattern)) {
                    handleCall(call, CallState.getBlockedPatterns().get(pattern));
                    return true;
                }
            }
        }

        // blockUnknown catches hidden numbers and numbers shorter than five characters after
        // trimming. For example, "1234" has 4 and is handled, while "12345" passes.
        if (CallState.getSettings().blockUnknown &&
                (number == null || number.trim().length() < 5)) {

            handleCall(call, null);
            return true;
        }

        return false;
    }

    /**
     * Returns the scheme-specific part of the call handle, so "tel:+15550100" yields "+15550100".
     * It returns null when the call carries no handle, as for hidden callers.
     */
    public static String getPhoneNumber(Call call) {

        Uri uri = call.getDetails().getHandle();
        if (uri == null) {
            return null;
        }

        return uri.getSchemeSpecificPart();
    }

    /**
     * Builds the custom incoming-call notification and wires its tap, accept and reject actions.
     * uid is the key under which the call's CallSnapshot is kept in CallActivity.activeCalls, and
     * it travels in every intent together with notificationId. The disconnect callback removes
     * that key and cancels the notification, so the entry and the notification last exactly as
     * long as the call.
     */
    public static void showCallNotification(final Call call, final Context context) {

        SmsAppUtils.initialize(context);

        // Captured once. It becomes the log entry's date on disconnect and is passed to
        // CallActivity in both activity intents.
        final long startedAt = System.currentTimeMillis();

        final int uid = new Random().nextInt();

        final int notificationId = new Random().nextInt();

        final NotificationManagerCompat from = NotificationManagerCompat.from(context);

        final CallSnapshot snapshot = new CallSnapshot();
        snapshot.call = call;
        // The snapshot is registered before the callback exists, so a disconnect always finds it
        // under uid when it removes it.
        CallActivity.activeCalls.put(uid, snapshot);

        Call.Callback callback = new Call.Callback() {
            @Override
            public void onStateChanged(Call call, int state) {
                super.onStateChanged(call, state);

                if (Call.STATE_DISCONNECTED == state) {

                    // The ring stream is unmuted only for a snapshot flagged as a conference, and
                    // only when the ringer mode is normal.
                    if (snapshot.isConference) {

                        AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(-398976957212665L));

                        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                            audioManager.adjustStreamVolume(
                                    AudioManager.STREAM_RING,
                                    AudioManager.ADJUST_UNMUTE, 0);
                        }
                    }

                    CallLogEntry entry = new CallLogEntry();

                    // The type comes from snapshot.isIncoming. A non-incoming call is logged as
                    // missed, with the conference flag copied only in that case.
                    if (snapshot.isIncoming) {
                        entry.type = CallType.INCOMING.value();
                    } else {
                        entry.type = CallType.MISSED.value();
                        if (snapshot.isConference) {
                            entry.conference = true;
                        }
                    }

                    entry.number = getPhoneNumber(call);
                    if (entry.number == null) {
                        entry.number = StringDecoder.decode(-399002727016441L);
                    }
                    entry.date = new Date(startedAt);
                    // dayStart is the local midnight of startedAt. For example, 14:37:05.120 on a
                    // given day becomes 00:00:00.000 of the same day.
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    cal.setTime(entry.date);
                    cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    cal.set(java.util.Calendar.MINUTE, 0);
                    cal.set(java.util.Calendar.SECOND, 0);
                    cal.set(java.util.Calendar.MILLISECOND, 0);
                    entry.dayStart = cal.getTime();

                    if (call.getDetails().getAccountHandle() != null) {
                        entry.accountId = call.getDetails().getAccountHandle().getId();
                    }

                    // Duration is always logged as 0, however long the call lasted.
                    entry.duration = 0;

                    CacheQuery.getInstance().insert(entry);

                    // The entry goes into the app's own store, and the matching system call-log
                    // row is scheduled for deletion.
                    deleteCallLogEntry(entry.number);

                    CallActivity.activeCalls.remove(uid);

                    from.cancel(notificationId);
                }
            }
        };
        call.registerCallback(callback);
        // The callback is kept on the snapshot next to the call it was registered on.
        snapshot.callback = callback;

        ColorScheme colorScheme = CallState.getDefaultScheme();

        final String number = CallService.getPhoneNumber(call);

        Contact contact = null;

        // The contact lookup uses the exact number with no type filter and keeps the first result.
        // The displayed name falls back to the raw number, which is null for hidden callers.
        if (number != null) {
            CallLogFilter callLogFilter = new CallLogFilter();
            callLogFilter.number = number;
            callLogFilter.exactMatch = true;
            Collection<Contact> entries = CallLogRepository.getInstance().query(callLogFilter);
            if (!entries.isEmpty()) {
                contact = entries.iterator().next();
            }
        }

        String contactName = contact != null ? contact.displayName : number;

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(DrawableRes.callNotificationIcon);
        builder.setCategory(StringDecoder.decode(-397697056958457L));

        Intent fullScreenIntent = new Intent(context, CallActivity.class);
        fullScreenIntent.putExtra(StringDecoder.decode(-397718531794937L), uid);
        fullScreenIntent.putExtra(StringDecoder.decode(-397731416696825L), startedAt);
        fullScreenIntent.putExtra(StringDecoder.decode(-397744301598713L), false);
        fullScreenIntent.putExtra(StringDecoder.decode(-397757186500601L), notificationId);
        // Each PendingIntent gets a random request code below 1600000000, so intents for different
        // calls stay distinct instead of sharing one identity. This full-screen intent passes
        // false in its third extra, while the tap intent below passes true.
        builder.setFullScreenIntent(PendingIntent.getActivity(context, new Random().nextInt(1600000000), fullScreenIntent, PendingIntent.FLAG_IMMUTABLE), true);
        builder.setOngoing(true);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.callLayout);
        remoteViews.setTextViewText(ViewIds.contactNameId, contactName);

        // A contact photo is scaled to contactPhotoSize and rounded. The initial text then gets a
        // decoded value.
        if (contact != null && contact.photo != null) {

            Bitmap bitmap = AppUtils.decodeSampledBitmap(contact.photo, context.getResources().getDimension(DimenRes.contactPhotoSize), context.getResources().getDimension(DimenRes.contactPhotoSize));
            bitmap = AppUtils.toRoundedBitmap(bitmap);

            remoteViews.setImageViewBitmap(ViewIds.contactPhotoId, bitmap);
            remoteViews.setTextViewText(ViewIds.contactInitialId, StringDecoder.decode(-397782956304377L));
        } else {

            // Without a photo, the placeholder is mutated before tinting so the shared drawable
            // keeps its colour. It is tinted with the scheme's light-mode avatar colour and drawn
            // into a 36 dp square bitmap.
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), DrawableRes.contactPlaceholder, null);
            drawable.mutate();
            int color =  SmsAppUtils.getAvatarColor(colorScheme, ThemeMode.LIGHT);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            Bitmap bitmap = Bitmap.createBitmap((int) AppUtils.dpToPx(36, context), (int) AppUtils.dpToPx(36, context), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            remoteViews.setImageViewBitmap(ViewIds.contactPhotoId, bitmap);

            // The initial is the first character of the contact's display name. A decoded default
            // is used when there is no contact or the name is empty. Its text colour is derived
            // from the avatar colour.
            String initial = StringDecoder.decode(-397787251271673L);
            if (contact != null) {
                String displayName = contact.displayName;

                if (displayName != null && !displayName.isEmpty()) {
                    displayName = contact.displayName;
                    initial = displayName.substring(0, 1);
                }
            }

            remoteViews.setTextViewText(ViewIds.contactInitialId, initial);
            int clr = SmsAppUtils.resolveTextColor(color, ThemeMode.LIGHT);
            remoteViews.setTextColor(ViewIds.contactInitialId, clr);
        }

        // The night-mode bits are read once. They pick the SIM tint, which uses the dark tint only
        // on Q and later, and decide whether the dark SIM icon is drawn.
        int bitFlag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // The SIM indicator is shown only when the permission is granted and there is more than
        // one call-capable account. In every other case the view's visibility is set to GONE.
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(-397795841206265L)) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(StringDecoder.decode(-397950460028921L));

            List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();

            if (phoneAccountHandleList.size() > 1) {

                remoteViews.setInt(ViewIds.simIconId, StringDecoder.decode(-397984819767289L), View.VISIBLE);

                CallState.getThemeMode();

                // Account positions 0, 1 and 2 map to the three SIM icons. For any other index,
                // including -1 when the call's account is not in the list, sim stays -1.
                int sim = -1;
                int index = phoneAccountHandleList.indexOf(call.getDetails().getAccountHandle());

                if (index == 0) {
                    sim = DrawableRes.simOneIcon;
                } else if (index == 1) {
                    sim = DrawableRes.simTwoIcon;
                } else if (index == 2) {
                    sim = DrawableRes.simThreeIcon;
                }

                int color = -1;

                if (bitFlag == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    color = ColorRes.darkSimTint;
                } else {
                    color = ColorRes.lightSimTint;
                }

                Bitmap bitmap = AppUtils.drawableToTintedBitmap(sim, color, context.getResources().getDimensionPixelSize(DimenRes.simIconSize));
                remoteViews.setImageViewBitmap(ViewIds.simIconId, bitmap);
            } else {
                remoteViews.setInt(ViewIds.simIconId, StringDecoder.decode(-398044949309433L), View.GONE);
            }
        } else {
            remoteViews.setInt(ViewIds.simIconId, StringDecoder.decode(-398105078851577L), View.GONE);
        }

        // Drawn in night mode only, whether or not the SIM permission was granted.
        if (bitFlag == Configuration.UI_MODE_NIGHT_YES) {

            int size = context.getResources().getDimensionPixelSize(DimenRes.darkSimIconSize);
            Bitmap bitmap = AppUtils.drawableToTintedBitmap(DrawableRes.darkSimIcon, ColorRes.darkIconTint, size);
            remoteViews.setImageViewBitmap(ViewIds.darkSimIconId, bitmap);

        }

        Intent goToCall = new Intent(context, CallActivity.class);
        goToCall.putExtra(StringDecoder.decode(-398165208393721L), uid);
        goToCall.putExtra(StringDecoder.decode(-398178093295609L), startedAt);
        goToCall.putExtra(StringDecoder.decode(-398190978197497L), true);
        goToCall.putExtra(StringDecoder.decode(-398203863099385L), notificationId);
        PendingIntent intent = PendingIntent.getActivity(context, new Random().nextInt(1600000000), goToCall, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.rootId, intent);

        // Accept and reject are broadcasts to CallReceiver with different decoded actions. Both
        // carry uid and notificationId, so the receiver can find the snapshot and clear the
        // notification.
        Intent callIntent = new Intent(context, CallReceiver.class);
        callIntent.setAction(StringDecoder.decode(-398229632903161L));
        callIntent.putExtra(StringDecoder.decode(-398251107739641L), uid);
        callIntent.putExtra(StringDecoder.decode(-398263992641529L), notificationId);
        PendingIntent acceptIntent = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), callIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.primaryActionId, acceptIntent);

        Intent rejectIntent = new Intent(context, CallReceiver.class);
        rejectIntent.setAction(StringDecoder.decode(-398289762445305L));
        rejectIntent.putExtra(StringDecoder.decode(-398306942314489L), uid);
        rejectIntent.putExtra(StringDecoder.decode(-398319827216377L), notificationId);
        PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), rejectIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(ViewIds.secondaryActionId, rejectPendingIntent);

        // From N, the decorated style wraps the custom content view. Older versions set the same
        // RemoteViews as both the normal and the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(remoteViews);

        } else {

            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The call channel id is kept in the default shared preferences. On first use it is a
            // random long plus a decoded suffix, and it is saved so later calls reuse the same
            // channel.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            String channelId = preferences.getString(StringDecoder.decode(-398345597020153L), null);

            if (channelId == null) {
                channelId = (new Random().nextLong() + StringDecoder.decode(-398371366823929L));

                preferences.edit().putString(StringDecoder.decode(-398375661791225L), channelId).apply();
            }

            // High importance lets the notification appear as heads-up, while vibration, sound and
            // lights are switched off on the channel. Bubbles are allowed only from Q, where the
            // setter exists.
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(StringRes.callChannelName),
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.enableLights(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true);
            }

            from.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        }

        // The notification is posted under the random notificationId that the disconnect callback
        // later cancels.
        from.notify(notificationId, builder.build());
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);

        try {

            boolean filtered = false;
            // Only ringing calls are filtered. A filtered call also gets its system call-log row
            // scheduled for deletion, a silenced one only once it disconnects.
            if (call.getState() == Call.STATE_RINGING) {
                // The flag is cleared before each screening, so a silenced earlier call cannot
                // suppress deletion for this one.
                callSilenced = false;
                filtered = filterCall(call);
                String number = CallService.getPhoneNumber(call);
                // A filtered call never reaches the notification or call screen. Only a silenced
                // call keeps its call-log row until it disconnects.
                if (filtered) {
                    if (!callSilenced) {
                        deleteCallLogEntry(number);
                    }
                    return;
                }
            }

            // While another call is tracked, any further call that was not filtered is logged as
            // missed and disconnected. This includes non-ringing calls. The entry's id is read
            // after insert to build the missed-calls notification.
            if (!CallActivity.activeCalls.isEmpty()) {

                String number = CallService.getPhoneNumber(call);
                final CallLogEntry entry = new CallLogEntry();
                entry.number = number;
                if (entry.number == null) {
                    entry.number = StringDecoder.decode(-397615452579833L);
                }
                // Unlike the entries logged at disconnect, this one also stores the E.164 form of
                // the number.
                entry.normalizedNumber  = AppUtils.toE164PhoneNumber(entry.number);
                entry.type = CallType.MISSED.value();
                entry.duration = 0;
                entry.date = new Date();
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(entry.date);
                cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
                cal.set(java.util.Calendar.MINUTE, 0);
                cal.set(java.util.Calendar.SECOND, 0);
                cal.set(java.util.Calendar.MILLISECOND, 0);
                entry.dayStart = cal.getTime();
                if (call.getDetails().getAccountHandle() != null) {
                    entry.accountId = call.getDetails().getAccountHandle().getId();
                }
                CacheQuery.getInstance().insert(entry);

                call.disconnect();
                CallActivity.showMissedCallsNotification(entry.id, this.getApplicationContext());
                return;
            }

            // A ringing call gets the heads-up notification when the screen is unlocked or
            // auto-rotation is on. Otherwise, and for every call that is not ringing, the full
            // call screen is launched.
            if (call.getState() == Call.STATE_RINGING && (!AppUtils.isScreenLocked(this) || AppUtils.isAutoRotationEnabled(this))) {

                showCallNotification(call, this);
            } else {
                CallActivity.launchCallScreen(call, this);
            }
        } catch (Exception e) {
            log.error(StringDecoder.decode(-397641222383609L), e);
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        // Removal needs no extra work here. Cleanup happens in the disconnect callbacks registered
        // earlier.
        super.onCallRemoved(call);
    }
}
