/*
 * Stores the app's call log entries through RecordStore from one shared instance.
 * importSystemCallLog copies system call log rows newer than the newest stored date and passes
 * each to insert, which fills the derived fields before writing. selectRecords turns a
 * CallLogQuery into a Where clause, can collapse rows to one per number with a count, and can
 * attach the matching contact. countByNameAndDate counts a number's calls of one type within the
 * local day from dayStart, and updateDate flags all rows of a number as deleted.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.sms2.AppUtils;
import model.CallLogEntry;
import model.Contact;
import query.CallLogQuery;

/** The app's call log (rows copied from the system call log and written by the in-call service). */
public class CacheQuery {
    private static final CacheQuery INSTANCE = new CacheQuery();

    public static CacheQuery getInstance() {
        return INSTANCE;
    }

    public Collection<CallLogEntry> selectRecords(CallLogQuery q) {
        RecordStore.Where w = new RecordStore.Where();
        // An id of 0 or less counts as no id.
        if (q.id != null && q.id > 0) w.and("id = ?", q.id);
        if (q.number != null) {
            // An exact-match filter compares only the raw number. Otherwise a row matches when its
            // raw number equals the query number or its normalized number equals the query's E.164
            // form.
            if (q.filter != null && q.filter.exactMatch) w.and("number = ?", q.number);
            else w.and("number = ? OR normalizedNumber = ?", q.number, AppUtils.toE164PhoneNumber(q.number));
        }
        w.and("accountId = ?", q.accountId);
        w.and("type = ?", q.callType);
        w.and("type = ?", q.type);
        if (!q.includeDeleted) w.and("deleted = 0");
        String like = CallLogRepository.like(q.searchText);
        w.and("number LIKE ? OR name LIKE ?", like, like);
        w.and("date >= ?", q.since);
        // recentOnly keeps the last 30 days: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. The L
        // suffix keeps the product in long, because it is above the int range.
        if (q.recentOnly) w.and("date >= ?", new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        List<CallLogEntry> rows = RecordStore.select(CallLogEntry.class, w, q.sortDescending ? "date DESC" : "date", null);
        // Keeps the first row for each key (normalized number, else raw number) in sort order, so
        // with date DESC the newest call survives. Its count becomes the number of rows that share
        // the key: three calls from one number give one row with count 3.
        if (q.distinctNumbers) {
            Map<String, CallLogEntry> first = new LinkedHashMap<String, CallLogEntry>();
            for (CallLogEntry e : rows) {
                String key = e.normalizedNumber != null ? e.normalizedNumber : e.number;
                if (first.containsKey(key)) first.get(key).count++;
                else {
                    e.count = 1;
                    first.put(key, e);
                }
            }
            rows = new java.util.ArrayList<CallLogEntry>(first.values());
        }
        if (q.includeContacts) {
            for (CallLogEntry e : rows) {
                // One contact lookup per row, matched on the row's normalized number.
                e.contact = RecordStore.first(RecordStore.select(Contact.class,
                        new RecordStore.Where().and("normalizedNumber = ?", e.normalizedNumber), null, "1"));
            }
        }
        return rows;
    }

    public void insert(CallLogEntry entry) {
        // The date must be set before timestamp is taken from it in ms.
        if (entry.date == null) entry.date = new Date();
        if (entry.normalizedNumber == null) entry.normalizedNumber = AppUtils.toE164PhoneNumber(entry.number);
        entry.timestamp = entry.date.getTime();
        // Callers read these names for the number, its key, the call type and the phone account.
        if (entry.phoneNumber == null) entry.phoneNumber = entry.number;
        if (entry.key == null) entry.key = entry.number;
        if (entry.contactKey == null) entry.contactKey = entry.normalizedNumber != null ? entry.normalizedNumber : entry.number;
        if (entry.callType == null) entry.callType = entry.type;
        if (entry.phoneAccountId == null) entry.phoneAccountId = entry.accountId;
        // Call-back places the call on the SIM of this slot.
        if (entry.simSlot == null) entry.simSlot = app.sms2.SmsAppUtils.getSimSlot(entry.accountId);
        RecordStore.insert(entry);
    }

    public void markSynced(List<Long> ids) {
        ContentValues cv = new ContentValues();
        cv.put("synced", 1);
        RecordStore.Where w = new RecordStore.Where().in("id", ids);
        RecordStore.updateWhere(CallLogEntry.class, cv, w.toString(), w.args);
    }

    /** Number of calls with the entry's number and type on the entry's day. */
    public Integer countByNameAndDate(CallLogEntry entry) {
        // Counts rows from local midnight up to, but not including, 24 hours later, skipping rows
        // flagged deleted. The count is the size of the selected list.
        long start = dayStart(entry.date).getTime();
        return RecordStore.select(CallLogEntry.class, new RecordStore.Where().and("number = ?", entry.number)
                .and("type = ?", entry.type).and("date >= ? AND date < ?", start, start + 24L * 3600 * 1000)
                .and("deleted = 0"), null, null).size();
    }

    /** Local midnight of the date's day. */
    public static Date dayStart(Date date) {
        // For example, 14:35:12.250 becomes 00:00:00.000 of the same day in the default time zone.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** Marks every call of the entry's number deleted (kept for the details screen's history). */
    public void updateDate(CallLogEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("deleted", 1);
        // Flags every row whose raw number equals the entry's number, not only this entry. Rows
        // that store another written form of the number are not matched.
        RecordStore.updateWhere(CallLogEntry.class, cv, "number = ?", java.util.Collections.singletonList(entry.number));
    }

    /** Copies the system call log rows newer than the newest own row; true when any was copied. */
    public boolean importSystemCallLog(Context context) {
        // Only rows strictly newer than the newest stored date are asked for, so a repeat import
        // does not copy those calls again. With an empty table, since is 0 and the whole system
        // log is read.
        CallLogEntry newest = RecordStore.first(RecordStore.select(CallLogEntry.class, (String) null, null, "date DESC", "1"));
        long since = newest == null || newest.date == null ? 0 : newest.date.getTime();
        Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,
                        CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION,
                        CallLog.Calls.PHONE_ACCOUNT_ID}, CallLog.Calls.DATE + " > ?", new String[]{String.valueOf(since)},
                CallLog.Calls.DATE);
        // A null cursor reports that nothing was copied.
        if (c == null) return false;
        boolean copied = false;
        try {
            while (c.moveToNext()) {
                CallLogEntry e = new CallLogEntry();
                e.number = c.getString(0);
                e.name = c.getString(1);
                int type = c.getInt(2);
                // CallLog.Calls types 1..6 are INCOMING, OUTGOING, MISSED, VOICEMAIL, REJECTED, BLOCKED
                e.type = type >= 1 && type <= 6 ? theme.CallType.values()[type - 1].value() : null;
                e.date = new Date(c.getLong(3));
                e.duration = c.getInt(4);
                e.accountId = c.getString(5);
                insert(e);
                copied = true;
            }
        } finally {
            // The cursor is closed even when insert throws.
            c.close();
        }
        return copied;
    }
}
