/*
 * Serves the app's contact rows and the call-log tab. query(CallLogFilter) turns each set filter
 * field into a parameterised condition, selects Contact rows and can collapse them to one per
 * normalized number. Every write goes through complete(), which fills missing derived fields
 * before RecordStore stores the row. importSystemContacts walks the system phone table and saves
 * one contact per normalized number, with a photo from readPhoto. The call-log query is handed to
 * CacheQuery.
 */
package app.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Collection;
import java.util.List;

import app.sms2.AppUtils;
import model.CallLogEntry;
import model.Contact;
import query.CallFilter;
import query.CallLogFilter;
import query.CallLogQuery;

/**
 * The app's contacts: every number or address the app deals with, with name and photo copied from
 * the system contacts and the app's own data. Query load plans (kinds, types, fields) are served by
 * loading whole rows.
 */
public class CallLogRepository {
    /**
     * Eager singleton with no fields of its own; all state lives in the database.
     */
    private static final CallLogRepository INSTANCE = new CallLogRepository();

    public static CallLogRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for null or blank text, and Where.and drops a condition whose value is null, so
     * an empty search adds no filter; "  ann " becomes "%ann%".
     */
    public static String like(String text) {
        return text == null || text.trim().isEmpty() ? null : "%" + text.trim() + "%";
    }

    public Collection<Contact> query(CallLogFilter f) {
        RecordStore.Where w = new RecordStore.Where();
        // An id of 0 or less counts as unset.
        if (f.id != null && f.id > 0) w.and("id = ?", f.id);
        if (f.number != null) {
            // Both forms are bound, so a number stored raw or as E.164 matches; if the E.164
            // conversion yields null, Where.and leaves the whole number condition out.
            if (f.exactMatch) w.and("number = ? OR normalizedNumber = ?", f.number, AppUtils.toE164PhoneNumber(f.number));
            else w.and("number = ? OR normalizedNumber = ? OR address = ?", f.number, AppUtils.toE164PhoneNumber(f.number), f.number);
        } else if (f.exactMatch) w.and("0"); // no number is exactly no contact's
        // Compares only the raw number column, with no normalization.
        w.and("number = ?", f.exactNumber);
        w.and("address = ? OR number = ? OR normalizedNumber = ?", f.address, f.address, AppUtils.toE164PhoneNumber(f.address));
        w.and("normalizedNumber = ?", f.normalizedAddress);
        w.and("id = ? OR threadId = ?", f.threadId, f.threadId); // a thread is its contact (or group) row
        // A null list adds nothing; an empty list adds "IN (NULL)", which matches no row.
        w.in("lookupKey", f.lookupKeys);
        String like = like(f.searchText);
        // The same pattern is bound three times, once for each column.
        w.and("name LIKE ? OR number LIKE ? OR address LIKE ?", like, like, like);
        if (f.active) w.and("hidden = 0");
        // "name IS NULL" sorts rows with a name first, then names without regard to case, then by
        // number; with no limit every matching row is loaded.
        List<Contact> rows = RecordStore.select(Contact.class, w, f.ordered ? "name IS NULL, name COLLATE NOCASE, number" : null, null);
        return f.distinct ? distinct(rows) : rows;
    }

    /** The app's call log (the call-log tab): newest first; distinct keeps each number's newest call and counts the rest. */
    public Collection<CallLogEntry> query(CallFilter f) {
        // The call log is always read newest first and with contacts attached, whatever the filter
        // says.
        CallLogQuery q = new CallLogQuery();
        q.id = f.id;
        q.number = f.number;
        q.searchText = f.searchText;
        q.distinctNumbers = f.distinct;
        q.sortDescending = true;
        q.includeContacts = true;
        return CacheQuery.getInstance().selectRecords(q);
    }

    /**
     * LinkedHashMap keeps input order, so the first row of each key in the query's ordering wins;
     * rows A(+1555), B(no normalized number, id 7), C(+1555) give [A, B].
     */
    static List<Contact> distinct(List<Contact> rows) {
        java.util.Map<String, Contact> first = new java.util.LinkedHashMap<String, Contact>();
        for (Contact c : rows) {
            // Rows without a normalized number are keyed by id, so each of them stays.
            String key = c.normalizedNumber != null ? c.normalizedNumber : String.valueOf(c.id);
            if (!first.containsKey(key)) first.put(key, c);
        }
        return new java.util.ArrayList<Contact>(first.values());
    }

    /**
     * Only null fields are filled, and in this order, so later lines use earlier results: address
     * "5551234" with no number sets number to "5551234", normalizedNumber to its E.164 form and
     * key to that form, or to the number when the form is null.
     */
    static void complete(Contact c) {
        if (c.number == null) c.number = c.address != null ? c.address : c.phoneNumber;
        if (c.address == null) c.address = c.number;
        if (c.normalizedNumber == null) c.normalizedNumber = AppUtils.toE164PhoneNumber(c.number);
        if (c.displayName == null) c.displayName = c.name;
        // The key callers match against the block lists (keyed by normalized number) and dial.
        if (c.key == null) c.key = c.normalizedNumber != null ? c.normalizedNumber : c.number;
    }

    /**
     * RecordStore.insert writes the new row id back into the contact.
     */
    public void insert(Contact contact) {
        complete(contact);
        contact.id = RecordStore.insert(contact);
    }

    /**
     * RecordStore.save inserts when the id is missing, 0 or less, or matches no row; otherwise it
     * updates.
     */
    public void save(Contact contact) {
        complete(contact);
        RecordStore.save(contact);
    }

    /** Copies name, lookup key, photo and star of every system contact phone into the app's contacts. */
    public void importSystemContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The order of this projection fixes the column indexes 0 to 4 read below.
        Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.STARRED}, null, null, null);
        // ContentResolver.query may return null; then nothing is imported.
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                String number = c.getString(0);
                // Phone rows without a number are skipped.
                if (number == null) continue;
                String normalized = AppUtils.toE164PhoneNumber(number);
                // Finding the stored row by normalized number makes a re-import update that
                // contact instead of adding a duplicate.
                Contact contact = RecordStore.first(RecordStore.select(Contact.class,
                        new RecordStore.Where().and("normalizedNumber = ?", normalized), null, "1"));
                if (contact == null) contact = new Contact();
                contact.number = number;
                contact.normalizedNumber = normalized;
                contact.name = c.getString(1);
                // Both name fields are overwritten from the system display name on every import.
                contact.displayName = c.getString(1);
                contact.lookupKey = c.getString(2);
                contact.contactId = c.getLong(3);
                contact.starred = c.getInt(4) != 0;
                // One extra provider query per phone row.
                contact.photo = readPhoto(resolver, contact.contactId);
                save(contact);
            }
        } finally {
            // The finally block closes the cursor even when a save throws.
            c.close();
        }
    }

    /**
     * Returns the blob of the first Photo data row of the contact, or null when there is none or
     * the provider returns no cursor.
     */
    static byte[] readPhoto(ContentResolver resolver, long contactId) {
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }
}
