/*
 * Reads and writes PendingMms rows through RecordStore. Both lookups return rows ordered by id.
 */
package db;

import java.util.Collection;

import app.db.RecordStore;
import model.PendingMms;
import query.PendingMmsFilter;
import query.PendingMmsQuery;

/** MMS notifications whose content waits to be downloaded. */
public class PendingMmsRepository {
    private static final PendingMmsRepository INSTANCE = new PendingMmsRepository();

    public static PendingMmsRepository getInstance() {
        return INSTANCE;
    }

    public Collection<PendingMms> query(PendingMmsFilter filter) {
        RecordStore.Where w = new RecordStore.Where();
        // A messageId of zero or less is left out of the condition rather than matched. The id,
        // transactionId and status are always handed to the Where.
        if (filter.messageId != null && filter.messageId > 0) w.and("messageId = ?", filter.messageId);
        w.and("id = ?", filter.id);
        w.and("transactionId = ?", filter.transactionId);
        w.and("status = ?", filter.status);
        return RecordStore.select(PendingMms.class, w, "id", null);
    }

    /**
     * Looks rows up by messageId alone, without the positive-value check that query applies.
     */
    public Collection<PendingMms> find(PendingMmsQuery query) {
        return RecordStore.select(PendingMms.class, new RecordStore.Where().and("messageId = ?", query.messageId), "id", null);
    }

    public void insert(PendingMms pending) {
        RecordStore.insert(pending);
    }

    /**
     * Like insert and update, this goes straight to the RecordStore method of the same name.
     */
    public void save(PendingMms pending) {
        RecordStore.save(pending);
    }

    public void update(PendingMms pending) {
        RecordStore.update(pending);
    }

    public void delete(PendingMms pending) {
        RecordStore.delete(pending);
    }
}
