/*
 * Turns the PendingMms rows of one message into MmsNotification objects in id order, and writes
 * status, content location and transaction id back to the same row by id.
 */
package app.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;

import model.MmsNotification;
import model.PendingMms;
import query.PartQuery;

/** The MMS download data of a message, read from and written to the pending MMS table. */
public class MessagePartStore {
    private static final MessagePartStore INSTANCE = new MessagePartStore();

    public static MessagePartStore getInstance() {
        return INSTANCE;
    }

    public Collection<MmsNotification> query(PartQuery query) {
        Collection<MmsNotification> parts = new ArrayList<MmsNotification>();
        for (PendingMms p : RecordStore.select(PendingMms.class,
                new RecordStore.Where().and("messageId = ?", query.messageId), "id", null)) {
            MmsNotification n = new MmsNotification();
            n.id = p.id;
            n.messageId = p.messageId;
            n.status = p.status;
            n.contentLocation = p.contentLocation;
            n.transactionId = p.transactionId;
            parts.add(n);
        }
        return parts;
    }

    public void update(MmsNotification part) {
        ContentValues cv = new ContentValues();
        cv.put("status", part.status);
        cv.put("contentLocation", part.contentLocation);
        cv.put("transactionId", part.transactionId);
        // Only these three columns change; the rest of the row is kept.
        RecordStore.updateWhere(PendingMms.class, cv, "id = ?", java.util.Collections.singletonList(String.valueOf(part.id)));
    }
}
