package model;

import java.util.Date;

/** A row of the blocked-message log. */
public class ConversationEntity implements CallRecord {
    public Long id;
    public String number;
    public String normalizedNumber;
    public String address;
    public String name;
    public String contactName;
    public String body;
    public String text;
    public String subscriptionId;
    public String simId;
    public Integer type;
    public Date date;
    public boolean read;
    public Integer count;

    @Override
    public String getNumberKey() {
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
