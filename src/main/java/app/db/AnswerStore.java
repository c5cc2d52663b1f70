/*
 * Gives one shared access point to the stored keyword entries, passing each query, save, update
 * and delete straight through to RecordStore.
 */
package app.db;

import java.util.Collection;

import model.AnswerEntry;
import query.KeywordFilter;

/** Keyword sets of the message keyword filter. */
public class AnswerStore {
    private static final AnswerStore INSTANCE = new AnswerStore();

    public static AnswerStore getInstance() {
        return INSTANCE;
    }

    public Collection<AnswerEntry> query(KeywordFilter filter) {
        RecordStore.Where w = new RecordStore.Where();
        // Only an enabled filter limits the rows to enabled entries; a null or disabled filter
        // returns every entry, ordered by id.
        if (filter != null && filter.enabled) w.and("enabled = ?", true);
        return RecordStore.select(AnswerEntry.class, w, "id", null);
    }

    public void save(AnswerEntry entry) {
        RecordStore.save(entry);
    }

    public void update(AnswerEntry entry) {
        RecordStore.update(entry);
    }

    public void delete(AnswerEntry entry) {
        RecordStore.delete(entry);
    }
}
