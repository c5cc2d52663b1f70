package app.contacts;

import theme.PhoneType;

/** One phone number of a device contact, as PhoneContacts reads it from the contacts provider. */
public class ContactMatch {
    /** Row id of the phone-number data row. */
    public long id;
    public Long contactId;
    public String name;
    public String number;
    /** The number normalised for comparison (PhoneContacts keeps only rows where it is not empty). */
    public String normalizedNumber;
    public PhoneType phoneType;
    public boolean primary;
    /** True when the name, type and contact fields were read, not only the ids. */
    public boolean detailed;
    public int starred;
    public byte[] photo;
    public String lookupKey;
}
