/*
 * Keeps the blocked-message log in the ConversationEntity table. query combines optional filters,
 * sorts newest first when asked and hands the rows to SmsDao.distinct. insert fills missing fields
 * with defaults (blocked type, rejected call type, current time) before writing. Rows can be
 * removed one at a time, by number or all at once.
 */
package app.db;

import java.util.Collection;

import model.ConversationEntity;
import query.ConversationQuery;

/** The blocked-message log. */
public class ConversationDao {
    private static final ConversationDao INSTANCE = new ConversationDao();

    public static ConversationDao getInstance() {
        return INSTANCE;
    }

    /**
     * Only forces the database open through db(), which may open it with the app context.
     */
    public void refresh() {
        RecordStore.db();
    }

    public Collection<ConversationEntity> query(ConversationQuery query) {
        RecordStore.Where w = new RecordStore.Where();
        if (query.id != null && query.id > 0) w.and("id = ?", query.id);
        // Number and key are matched as given against both columns, with no normalization.
        w.and("number = ? OR normalizedNumber = ?", query.number, query.number);
        w.and("number = ? OR normalizedNumber = ?", query.key, query.key);
        // A null types list adds nothing; an empty list matches no row.
        w.in("type", query.types);
        w.and("callType = ?", query.callType);
        if (query.unread) w.and("read = 0");
        if (query.searchText != null && !query.searchText.isEmpty()) {
            // Unlike CallLogRepository.like, the text is not trimmed, and any % or _ in it acts as
            // a LIKE wildcard.
            String like = "%" + query.searchText + "%";
            w.and("number LIKE ? OR name LIKE ? OR body LIKE ?", like, like, like);
        }
        return SmsDao.distinct(RecordStore.select(ConversationEntity.class, w,
                query.ordered ? "date DESC" : null, null), query.distinct);
    }

    public Integer countByKey(String number) {
        // Loads every matching row only to count them; a null number drops the condition, so every
        // row is counted.
        return RecordStore.select(ConversationEntity.class, new RecordStore.Where().and("number = ?", number), null, null).size();
    }

    public void markRead(Collection<ConversationEntity> rows) {
        SmsDao.markRead(ConversationEntity.class, rows);
    }

    public void insert(ConversationEntity entity) {
        // Number is filled before normalizedNumber so that the normalized form can be derived from
        // the address fallback.
        if (entity.number == null) entity.number = entity.address;
        if (entity.normalizedNumber == null) entity.normalizedNumber = app.sms2.AppUtils.toE164PhoneNumber(entity.number);
        if (entity.name == null) entity.name = entity.contactName;
        if (entity.simId == null) entity.simId = entity.subscriptionId;
        if (entity.type == null) entity.type = model.Conversation.Type.BLOCKED.code;
        if (entity.callType == null) entity.callType = theme.CallType.REJECTED.value();
        if (entity.date == null) entity.date = new java.util.Date();
        RecordStore.insert(entity);
    }

    public void delete(ConversationEntity entity) {
        RecordStore.delete(entity);
    }

    public void deleteEntity(ConversationEntity entity) {
        // Removes every row with this entity's number, not just this row.
        RecordStore.deleteWhere(ConversationEntity.class, "number = ?", java.util.Collections.singletonList(entity.number));
    }

    public void deleteAll() {
        // A null where clause deletes every row in the table.
        RecordStore.deleteWhere(ConversationEntity.class, null, null);
    }
}
