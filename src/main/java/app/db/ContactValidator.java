package app.db;

import java.util.Collection;
import java.util.List;

import app.sms2.AppUtils;
import model.BlockEntry;
import query.BlockEntryFilter;

/** The block list: exact numbers and patterns, each with the action taken on a match. */
public class ContactValidator {
    private static final ContactValidator INSTANCE = new ContactValidator();

    public static ContactValidator getInstance() {
        return INSTANCE;
    }

    static void complete(BlockEntry e) {
        e.normalizedNumber = AppUtils.toE164PhoneNumber(e.number);
        if (e.date == null) e.date = new java.util.Date();
    }

    public Collection<BlockEntry> query(BlockEntryFilter filter) {
        RecordStore.Where w = new RecordStore.Where();
        if (filter.id != null && filter.id > 0) w.and("id = ?", filter.id);
        // A log or thread number matches its entry in any format (the block list is keyed by E.164).
        String n = AppUtils.toE164PhoneNumber(filter.number);
        w.and("number = ? OR normalizedNumber = ?", filter.number, n != null ? n : filter.number);
        w.and("normalizedNumber = ?", filter.normalizedNumber);
        w.and("normalizedNumber = ? OR number = ?", filter.key, filter.key);
        return RecordStore.select(BlockEntry.class, w, "name, number", null);
    }

    public void save(BlockEntry entry) {
        complete(entry);
        RecordStore.save(entry);
    }

    public void insertRecord(BlockEntry entry) {
        complete(entry);
        RecordStore.insert(entry);
    }

    public void delete(BlockEntry entry) {
        RecordStore.delete(entry);
    }

    /** Deletes the entry and every other entry for the same number. */
    public void deleteRule(BlockEntry entry) {
        delete(entry);
        if (entry.number != null) {
            RecordStore.deleteWhere(BlockEntry.class, "number = ?", java.util.Collections.singletonList(entry.number));
        }
    }

    public void updateAsync(final BlockEntry entry) {
        RecordStore.EXECUTOR.execute(new Runnable() {
            public void run() {
                save(entry);
            }
        });
    }

    public void deleteAsync(final BlockEntry entry) {
        RecordStore.EXECUTOR.execute(new Runnable() {
            public void run() {
                delete(entry);
            }
        });
    }

    /** Saves on the caller's thread: the pickers cache each entry by the id it gets here right after the call. */
    public void updateAllAsync(final List<BlockEntry> entries) {
        for (BlockEntry e : entries) save(e);
    }
}
