/*
 * Reads and writes SmsEntity rows through RecordStore, behind one shared instance. A text search
 * and lookups by number or normalized number return rows; the search can be sorted newest first
 * and collapsed by distinct to one row per number. Insert fills normalizedNumber so the normalized
 * lookups can match. Marking read rewrites the read column for the given rows' ids, and deletes go
 * by row, by number or for the whole table.
 */
package app.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.CallRecord;
import model.SmsEntity;
import query.SmsFilter;
import query.SmsQuery;

/** The blocked-call log. */
public class SmsDao {
    private static final SmsDao INSTANCE = new SmsDao();

    public static SmsDao getInstance() {
        return INSTANCE;
    }

    /** Keeps the newest row of each number when distinct (rows come newest first). */
    static <T extends CallRecord> List<T> distinct(List<T> rows, boolean distinct) {
        if (!distinct) return rows;
        // The first row seen for each getNumberKey wins, and LinkedHashMap keeps first-seen order.
        // For example, rows 555 at 10:05, then 777, then 555 at 09:00 give 555 at 10:05 followed
        // by 777. With distinct false the same list comes back unchanged.
        Map<String, T> first = new LinkedHashMap<String, T>();
        for (T row : rows) {
            if (!first.containsKey(row.getNumberKey())) first.put(row.getNumberKey(), row);
        }
        return new ArrayList<T>(first.values());
    }

    static void markRead(Class type, Collection rows) {
        ContentValues cv = new ContentValues();
        cv.put("read", 1);
        List<String> ids = new ArrayList<String>();
        // Ids become strings for the IN clause, so all the given rows are updated by one
        // statement.
        for (Object row : rows) ids.add(String.valueOf(RecordStore.getId(row)));
        RecordStore.Where w = new RecordStore.Where().in("id", ids);
        RecordStore.updateWhere(type, cv, w.toString(), w.args);
    }

    /** Checks that the database is open (throws IllegalStateException when it cannot be). */
    public void refresh() {
        RecordStore.db();
    }

    public Collection<SmsEntity> query(SmsFilter filter) {
        RecordStore.Where w = new RecordStore.Where();
        if (filter.searchText != null && !filter.searchText.isEmpty()) {
            // The text is wrapped in % so it matches anywhere within the number or the name.
            String like = "%" + filter.searchText + "%";
            w.and("number LIKE ? OR name LIKE ?", like, like);
        }
        // Without ordered no sort is requested, so distinct keeps whichever row of a number the
        // select returns first, not necessarily the newest.
        return distinct(RecordStore.select(SmsEntity.class, w, filter.ordered ? "date DESC" : null, null), filter.distinct);
    }

    public Collection<SmsEntity> queryEntities(SmsQuery query) {
        RecordStore.Where w = new RecordStore.Where();
        // The id filter applies only for a positive id. Number and address are always bound, and
        // each can match either the stored or the normalized number.
        if (query.id != null && query.id > 0) w.and("id = ?", query.id);
        w.and("number = ? OR normalizedNumber = ?", query.number, query.number);
        w.and("number = ? OR normalizedNumber = ?", query.address, query.address);
        if (query.unread) w.and("read = 0");
        return RecordStore.select(SmsEntity.class, w, "date DESC", null);
    }

    public Integer countByAddress(String number) {
        // Counts by loading the matching rows and taking their size; only the stored number is
        // compared, not normalizedNumber.
        return RecordStore.select(SmsEntity.class, new RecordStore.Where().and("number = ?", number), null, null).size();
    }

    public void markRead(Collection<SmsEntity> rows) {
        markRead(SmsEntity.class, rows);
    }

    public void insert(SmsEntity entity) {
        // Normalized to E.164 before the write so that queryEntities can match the number in that
        // form.
        entity.normalizedNumber = app.sms2.AppUtils.toE164PhoneNumber(entity.number);
        RecordStore.insert(entity);
    }

    public void delete(SmsEntity entity) {
        RecordStore.delete(entity);
    }

    /** Deletes the row and every other row of its number. */
    public void deleteEntity(SmsEntity entity) {
        RecordStore.deleteWhere(SmsEntity.class, "number = ?", java.util.Collections.singletonList(entity.number));
    }

    public void deleteAll() {
        RecordStore.deleteWhere(SmsEntity.class, null, null);
    }
}
