/*
 * Screens incoming calls for the telecom framework and decides, for each call, whether to let it
 * ring or to reject it silently. onScreenCall hands each call to a background executor, where
 * screenCall runs a fixed order of checks: the screening switch, the allowed list, a time-limited
 * block-all mode, blocking of numbers with no named contact, the blocked list, hidden numbers and
 * blocked patterns. A rejecting answer also queues a delayed task on the service's own scheduler.
 * That task removes the matching call log entry when the permission is held, records the blocked
 * call and may show a notification. Settings and number lists come from AppSettings, which
 * screenCall initializes on demand.
 */
package org.renvotra.antinuisance.service;

import C2.AppActions;
import C2.CallScope;
import C2.PhoneNumbers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import m2.AppSettings;

import n3.StringLookup;

import o2.ContactRepository;

import x2.ContactEntry;
import x2.ContactFields;

import y2.ContactQuery;

/**
 * Screening service whose only state is the logger and the scheduler. The scheduler exists between
 * onCreate and onDestroy, so cleanups can only be queued while the service is alive.
 */
@SuppressLint("Range")
@TargetApi(Build.VERSION_CODES.N)
public class MyCallScreeningService extends BaseCallScreeningService {

    o3.b_2 logger = o3.c_2.g(StringLookup.get(-190119559492050L));

    /**
     * Created in onCreate with one thread, so delayed cleanups run one at a time in the order
     * their delays expire.
     */
    ScheduledExecutorService scheduler;

    /**
     * Shared rejecting path: sends the response first, then queues the log cleanup that records
     * the call under name, which may be null.
     */
    private void respond(Call.Details callDetails, String name, String callerPhoneNum) {

        allowCall(callDetails);
        scheduleCallLogCleanup(name, callerPhoneNum);
    }

    /**
     * Stores the current time as the last block time and answers with a response that disallows,
     * rejects, silences and skips the call log. Callers that use it directly, as in the
     * unknown-number branch, must queue the cleanup themselves.
     */
    private void allowCall(Call.Details details) {
        AppSettings.setLastBlockTime(System.currentTimeMillis());
        getPhoneNumber(details);
        CallScreeningService.CallResponse resp = new CallScreeningService.CallResponse.Builder()
                .setDisallowCall(true)
                .setRejectCall(true)
                .setSilenceCall(true)
                .setSkipCallLog(true)
                .build();
        respondToCall(details, resp);
    }

    // After a delay, looks up the number's call log entry, removes it if permitted and records the blocked call
    private void scheduleCallLogCleanup(String name, String callerPhoneNum){
        // Runs 3600 ms later on the scheduler thread. The work is outside the screening thread, so
        // the response is not held up by the call log query.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                long id = 0;
                ContentResolver c = MyCallScreeningService.this.getContentResolver();
                final String queryPhone = callerPhoneNum;
                final Uri cibri = CallLog.Calls.CONTENT_URI;
                final String[] cibriProjection = new String[] {
                        StringLookup.get(-190755214651858L),
                        StringLookup.get(-190703675044306L)
                };
                String NAME = null;

                // Queries the call log for entries matching the caller's number; a null number is
                // replaced by a looked-up default argument. Only the first row returned is used,
                // so the query's sort order decides which entry is taken.
                Cursor cibriCursor = c.query(cibri, cibriProjection, StringLookup.get(-190222638707154L), new String[]{queryPhone == null ? StringLookup.get(-190342897791442L) : queryPhone}, StringLookup.get(-190347192758738L));

                if(cibriCursor.moveToNext()){
                    id = cibriCursor.getLong(cibriCursor.getColumnIndex(StringLookup.get(-190390142431698L)));
                    NAME = cibriCursor.getString(cibriCursor.getColumnIndex(StringLookup.get(-190407322300882L)));

                    // Deletion of the call log row by its id happens only when the looked-up
                    // permission is granted. Without it, the entry stays but the blocked call is
                    // still recorded below.
                    if(ContextCompat.checkSelfPermission(AppSettings.getContext(), StringLookup.get(-190476041777618L)) == PermissionChecker.PERMISSION_GRANTED) {
                        MyCallScreeningService.this.getContentResolver().delete(
                                cibri,
                                StringLookup.get(-190072314851794L),
                                new String[]{String.valueOf(id)});
                    }
                }

                // Records the call with the list or contact label passed in and the name read from
                // the call log row. Both can be null, for example when the log has no matching
                // row.
                AppActions.logBlockedCall(name, callerPhoneNum, NAME);
                if (AppSettings.getSettings().notifyOnBlock) {
                    AppActions.showBlockNotification();
                }
                cibriCursor.close();
            }
        }, 3600, TimeUnit.MILLISECONDS);
    }

    private void screenCall(final Call.Details callDetails){

        // Settings must be loaded before any check below reads AppSettings, because the service
        // can be started for a call before the app has run.
        if (!AppSettings.isInitialized()){
            AppActions.initialize(MyCallScreeningService.this, true);
        }

        // An empty CallResponse leaves every flag false, so the call rings normally. Whitelisted
        // numbers below get the same answer and skip every later check.
        if (!AppSettings.getSettings().screeningEnabled){
            CallScreeningService.CallResponse resp = new CallScreeningService.CallResponse.Builder()
                    .build();
            respondToCall(callDetails, resp);
            return;
        }

        String callerPhoneNum = getPhoneNumber(callDetails);
        String callerPhoneNumNormalized = PhoneNumbers.normalize(callerPhoneNum);

        if (callerPhoneNumNormalized != null && AppSettings.getAllowedNumbers().containsKey(callerPhoneNumNormalized)) {
            CallScreeningService.CallResponse resp = new CallScreeningService.CallResponse.Builder()
                    .build();
            respondToCall(callDetails, resp);
            return;
        }

        // Block-all rejects every call while it is active; the number only decides which label is
        // logged. A stored deadline of -1 means no limit. A deadline in the past switches the mode
        // off, and the call then falls through to the checks that follow.
        if (AppSettings.isBlockAllEnabled()) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
            long x = p.getLong(StringLookup.get(-190132444393938L), -1);
            boolean isFallbackTimeGood = (x == -1) || (x > new Date().getTime());

            if (!isFallbackTimeGood) {
                AppActions.disableBlockAll(MyCallScreeningService.this);
            } else {
                // fallback is possible

                String NAME = null;

                // A blank number, or one equal to any of three looked-up values, is treated as
                // having no number. NAME stays null, and the call is still rejected via the
                // contact lookup path.
                if (callerPhoneNum == null || callerPhoneNum.trim().length() == 0 || callerPhoneNum.equals(StringLookup.get(-190102379622866L)) ||
                        callerPhoneNum.equals(StringLookup.get(-190106674590162L)) || callerPhoneNum.equals(StringLookup.get(-190196868903378L))) {
                    callerPhoneNum = null;
                } else {
                    if (AppSettings.getBlockedNumbers().containsKey(callerPhoneNumNormalized)) {
                        NAME = (String) AppSettings.getBlockedNumbers().get(callerPhoneNumNormalized);
                    } else {
                        // Unlike the later pattern loops, this one has no break, so when several
                        // patterns match, the last one in the key set's iteration order supplies
                        // the label.
                        for (String regex : (Set<String>) AppSettings.getBlockedPatterns().keySet()) {
                            if (callerPhoneNumNormalized != null && (callerPhoneNumNormalized.matches(regex) || PhoneNumbers.format(callerPhoneNum).matches(regex))) {
                                NAME = (String) AppSettings.getBlockedPatterns().get(regex);
                            }
                        }
                    }
                }

                if (NAME != null) {
                    respond(callDetails, NAME, callerPhoneNum);
                    return;
                } else {
                    ContactQuery contactQuery = new ContactQuery();
                    contactQuery.number = callerPhoneNumNormalized;
                    contactQuery.kinds = new ArrayList<>();
                    contactQuery.kinds.add(ContactFields.Kind.PRIMARY.value);
                    contactQuery.kinds.add(ContactFields.Kind.SECONDARY.value);

                    // A matching contact's name only labels the log entry. With or without a
                    // match, block-all rejects the call.
                    Collection<ContactEntry> entries = ContactRepository.getInstance().find(contactQuery);

                    if (!entries.isEmpty()) {
                        respond(callDetails, entries.iterator().next().name, callerPhoneNum);
                        return;
                    }

                    respond(callDetails, null, callerPhoneNum);
                    return;
                }
            }
        }

        // Rejects a call when the number is empty or has no named contact. A caller present as a
        // contact with a non-null name falls through to the blocked-list check.
        if (AppSettings.getSettings().blockUnknownNumbers) {
            String NAME = null;

            if (callerPhoneNumNormalized == null || callerPhoneNumNormalized.trim().length() == 0) {
                respond(callDetails, null, null);
                return;
            } else {
                ContactQuery contactQuery = new ContactQuery();
                contactQuery.number = callerPhoneNumNormalized;
                contactQuery.kinds = new ArrayList<>();
                contactQuery.kinds.add(ContactFields.Kind.PRIMARY.value);
                contactQuery.kinds.add(ContactFields.Kind.SECONDARY.value);

                Collection<ContactEntry> entries = ContactRepository.getInstance().find(contactQuery);

                // Only the first entry returned decides the case: if its name is null, the caller
                // is treated as unknown, even when other entries carry names.
                if (entries.isEmpty() || entries.iterator().next().name == null) {
                    allowCall(callDetails);

                    // The blocked list and patterns are consulted only to label the log entry; the
                    // call was already rejected on the line above.
                    NAME = (String) AppSettings.getBlockedNumbers().get(callerPhoneNumNormalized);

                    if (NAME == null) {
                        for (String regex : (Set<String>) AppSettings.getBlockedPatterns().keySet()) {
                            if (callerPhoneNumNormalized.matches(regex)||PhoneNumbers.format(callerPhoneNum).matches(regex)){
                                NAME = (String) AppSettings.getBlockedPatterns().get(regex);
                                break;
                            }
                        }
                    }

                    scheduleCallLogCleanup(NAME, callerPhoneNum);
                    return;
                }
            }
        }

        // Exact match on the normalized number; the stored value becomes the logged label.
        if (AppSettings.getBlockedNumbers().containsKey(callerPhoneNumNormalized)) {
            respond(callDetails, (String) AppSettings.getBlockedNumbers().get(callerPhoneNumNormalized), callerPhoneNum);
            return;
        }

        // Hidden callers are those whose normalized number is null or blank. They are logged with
        // no name or number.
        if (AppSettings.getSettings().blockHiddenNumbers && (callerPhoneNumNormalized == null || callerPhoneNumNormalized.trim().length() == 0)){
            respond(callDetails, null, null);
            return;
        }

        if (callerPhoneNumNormalized != null){
            ContactQuery contactQuery = new ContactQuery();
            contactQuery.number = callerPhoneNumNormalized;
            contactQuery.kinds = new ArrayList<>();
            contactQuery.kinds.add(ContactFields.Kind.PRIMARY.value);
            contactQuery.kinds.add(ContactFields.Kind.SECONDARY.value);
            Collection<ContactEntry> entries = ContactRepository.getInstance().find(contactQuery);

            // Patterns apply only to callers without a named contact. Each regex is tried on both
            // the normalized and the formatted number, and the first match rejects the call.
            if (entries.isEmpty() || entries.iterator().next().name == null) {
                for (String regex : (Set<String>) AppSettings.getBlockedPatterns().keySet()) {
                    if (callerPhoneNumNormalized.matches(regex)||PhoneNumbers.format(callerPhoneNum).matches(regex)) {
                        respond(callDetails, (String) AppSettings.getBlockedPatterns().get(regex), callerPhoneNum);
                        return;
                    }
                }
            }
        }

        // A number whose text parses as a negative int is also treated as hidden, for example "-2"
        // gives x = -2. Text that is not a plain int leaves x at 0, and the call is allowed below.
        if (AppSettings.getSettings().blockHiddenNumbers) {
            int x = 0;
            try {
                x = Integer.parseInt(callerPhoneNum);
            } catch (Exception ignored) {
            }
            if (x < 0) {
                respond(callDetails, null, null);
                return;
            }
        }

        // No rule matched, so the call is allowed with the default empty response.
        CallScreeningService.CallResponse resp = new CallScreeningService.CallResponse.Builder()
                .build();
        respondToCall(callDetails, resp);
    }

    /**
     * Returns the handle's part after the scheme, for example "tel:+15551234567" gives
     * "+15551234567", or null when the call has no handle.
     */
    public static String getPhoneNumber(Call.Details details){
        Uri handle = details.getHandle();
        if (handle == null)
            return null;
        return handle.getSchemeSpecificPart();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scheduler = Executors.newScheduledThreadPool(1);
    }

    @Override
    public void onDestroy() {
        // Already queued cleanups still run before the thread ends.
        scheduler.shutdown();
        super.onDestroy();
    }

    @Override
    public void onScreenCall(Call.Details details) {
        // Screening runs on AppActions' executor instead of the calling thread. CallScope is
        // entered before screenCall and always exited in finally, even when screenCall throws.
        AppActions.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CallScope.enter(MyCallScreeningService.this);
                try {
                    screenCall(details);
                } catch (Exception e) {
                    // Exceptions are logged and swallowed so they do not leave the executor task.
                    logger.c(StringLookup.get(-189428069757394L), e);
                } finally {
                    CallScope.exit();
                }
            }
        });
    }
}
