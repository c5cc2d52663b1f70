/*
 * Stores BlockTemplate rows. query combines an optional id, a normalized number and a key matched
 * against either number column, sorted by name then number. Every save recomputes the normalized
 * number from number before writing.
 */
package app.db;

import java.util.Collection;
import java.util.List;

import app.sms2.AppUtils;
import model.BlockTemplate;
import query.ContactBlockQuery;

/** The whitelist: numbers always let through. */
public class ContactBlockStore {
    private static final ContactBlockStore INSTANCE = new ContactBlockStore();

    public static ContactBlockStore getInstance() {
        return INSTANCE;
    }

    public Collection<BlockTemplate> query(ContactBlockQuery query) {
        RecordStore.Where w = new RecordStore.Where();
        if (query.id != null && query.id > 0) w.and("id = ?", query.id);
        w.and("normalizedNumber = ?", query.normalizedNumber);
        w.and("normalizedNumber = ? OR number = ?", query.key, query.key);
        return RecordStore.select(BlockTemplate.class, w, "name, number", null);
    }

    public void save(BlockTemplate entry) {
        entry.normalizedNumber = AppUtils.toE164PhoneNumber(entry.number);
        RecordStore.save(entry);
    }

    public void insertRecord(BlockTemplate entry) {
        // Clearing the id makes RecordStore.save insert a new row, even for an entry loaded from
        // the table.
        entry.id = null;
        save(entry);
    }

    public void delete(BlockTemplate entry) {
        RecordStore.delete(entry);
    }

    /**
     * The saves run later, one after another, on the shared single-thread executor, so they go
     * after any tasks already queued there.
     */
    public void updateAllAsync(final List<BlockTemplate> entries) {
        RecordStore.EXECUTOR.execute(new Runnable() {
            public void run() {
                for (BlockTemplate e : entries) save(e);
            }
        });
    }
}
