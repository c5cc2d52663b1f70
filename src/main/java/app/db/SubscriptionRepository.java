/*
 * Keeps Subscription rows that tie a pduMessageId to a message id, read and written through one
 * shared instance.
 */
package app.db;

import java.util.Collection;

import model.Subscription;
import query.SubscriptionFilter;

/** The PDU message ids that the network gave to sent MMS messages. */
public class SubscriptionRepository {
    private static final SubscriptionRepository INSTANCE = new SubscriptionRepository();

    public static SubscriptionRepository getInstance() {
        return INSTANCE;
    }

    public Collection<Subscription> query(SubscriptionFilter filter) {
        RecordStore.Where w = new RecordStore.Where().and("pduMessageId = ?", filter.pduMessageId);
        // The message id narrows the match only when it is positive; results come sorted by
        // descending row id.
        if (filter.id != null && filter.id > 0) w.and("messageId = ?", filter.id);
        return RecordStore.select(Subscription.class, w, "id DESC", null);
    }

    public void insert(Subscription subscription) {
        RecordStore.insert(subscription);
    }
}
