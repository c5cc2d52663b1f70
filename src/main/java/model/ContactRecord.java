package model;

/** A speed-dial assignment: key slot to contact number. */
public class ContactRecord {
    public Long id;
    public String slot;
    public String number;
    public long contactId;
    public Contact contact;
}
