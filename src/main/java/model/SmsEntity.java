package model;

/** A row of the blocked-call log. */
public class SmsEntity extends BlockedLogRow {
    public String accountId;
}
