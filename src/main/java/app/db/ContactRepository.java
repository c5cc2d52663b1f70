/*
 * Reads and writes ContactRecord rows (slot assignments), attaching each row's Contact by
 * contactId on read and taking contactId from the attached contact on write. Single list fields of
 * a Contact (pinned, sortOrder, colorName) go through set(), which updates only that column of the
 * contact's row and leaves the others untouched. getMaxOrder reads the highest stored sortOrder.
 */
package app.db;

import android.content.ContentValues;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import model.Contact;
import model.ContactRecord;
import query.ContactFilter;

/** Speed-dial assignments and the contacts' list data (pin, order, colour). */
public class ContactRepository {
    private static final ContactRepository INSTANCE = new ContactRepository();

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    public Collection<ContactRecord> selectRecords(ContactFilter filter) {
        // filter.name is compared with the slot column; a null name adds no slot condition.
        RecordStore.Where w = new RecordStore.Where().and("slot = ?", filter.name);
        String like = CallLogRepository.like(filter.searchText);
        w.and("number LIKE ?", like);
        List<ContactRecord> rows = RecordStore.select(ContactRecord.class, w, filter.ordered ? "slot" : null, null);
        // One contact lookup per row; a null contactId leaves contact null.
        for (ContactRecord r : rows) r.contact = MessageRepository.contact(r.contactId);
        return rows;
    }

    public void insert(ContactRecord record) {
        // A saved attached contact overrides contactId; otherwise the stored contactId stays as it
        // is.
        if (record.contact != null && record.contact.id != null) record.contactId = record.contact.id;
        RecordStore.insert(record);
    }

    public void update(ContactRecord record) {
        if (record.contact != null && record.contact.id != null) record.contactId = record.contact.id;
        RecordStore.update(record);
    }

    /**
     * Booleans and Integers are stored as such, a null clears the column, and any other value is
     * stored as its string form.
     */
    void set(Contact contact, String column, Object value) {
        ContentValues cv = new ContentValues();
        if (value == null) cv.putNull(column);
        else if (value instanceof Boolean) cv.put(column, (Boolean) value);
        else if (value instanceof Integer) cv.put(column, (Integer) value);
        else cv.put(column, String.valueOf(value));
        RecordStore.updateWhere(Contact.class, cv, "id = ?", Collections.singletonList(String.valueOf(contact.id)));
    }

    public void updatePinned(Contact contact) {
        set(contact, "pinned", contact.pinned);
    }

    public void updateOrder(Contact contact) {
        set(contact, "sortOrder", contact.sortOrder);
    }

    public void updateColor(Contact contact) {
        set(contact, "colorName", contact.colorName);
    }

    public int getMaxOrder() {
        // Returns the highest non-null sortOrder, or 0 when no contact has one.
        Contact top = RecordStore.first(RecordStore.select(Contact.class, "sortOrder IS NOT NULL", null, "sortOrder DESC", "1"));
        return top == null ? 0 : top.sortOrder;
    }
}
