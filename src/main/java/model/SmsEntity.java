package model;

import java.util.Date;

/** A row of the blocked-call log. */
public class SmsEntity implements CallRecord {
    public Long id;
    public String number;
    public String normalizedNumber;
    public String name;
    public String accountId;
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
