package model;

/** A member of a group conversation with the colour shown for it. */
public class ContactEntry {
    public Long id;
    public Contact contact;
    public String color;
}
