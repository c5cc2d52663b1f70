/*
 * Holds the fields shared by blocked-call and blocked-message rows and implements CallRecord, so
 * both row types can be listed by number key and date.
 */
package model;

import java.util.Date;

/** The columns and accessors the two blocked-log rows (SmsEntity, ConversationEntity) share. */
public abstract class BlockedLogRow implements CallRecord {
    public Long id;
    public String number;
    public String normalizedNumber;
    public String name;
    public Date date;
    public boolean read;
    public Integer count;

    @Override
    public String getNumberKey() {
        // Falls back to the raw number when no normalized form was stored.
        return normalizedNumber != null ? normalizedNumber : number;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getNumber() {
        return number;
    }
}
