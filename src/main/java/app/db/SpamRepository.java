/*
 * Stores SpamEntry rows through RecordStore behind one shared instance, stamping each row's date
 * with the current time on every insert and update.
 */
package app.db;

import java.util.Collection;
import java.util.Date;

import model.SpamEntry;
import query.SpamQuery;

/** Promoted apps fetched from the server (More apps). */
public class SpamRepository {
    private static final SpamRepository INSTANCE = new SpamRepository();

    public static SpamRepository getInstance() {
        return INSTANCE;
    }

    public Collection<SpamEntry> query(SpamQuery query) {
        // The query argument is not used: every row comes back, ordered by id.
        return RecordStore.select(SpamEntry.class, (String) null, null, "id", null);
    }

    public void insert(SpamEntry entry) {
        entry.date = new Date();
        RecordStore.insert(entry);
    }

    public void update(SpamEntry entry) {
        entry.date = new Date();
        RecordStore.update(entry);
    }
}
