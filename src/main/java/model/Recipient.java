package model;

/** A recipient of a group conversation. */
public class Recipient {
    public Long id;
    public Contact contact;
    public String colorScheme;
}
