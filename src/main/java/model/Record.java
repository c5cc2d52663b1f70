package model;

/** The SIM (phone account) chosen for calls to one number. */
public class Record {
    public Long id;
    public String number;
    public String accountId;
}
