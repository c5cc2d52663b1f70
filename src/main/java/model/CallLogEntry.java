package model;

import java.util.Date;

/** A row of the app's call log (copied from the system call log and written by the in-call service). */
public class CallLogEntry {
    public Long id;
    public String number;
    public String normalizedNumber;
    public String phoneNumber;
    public String name;
    public String contactName;
    public String key;
    public String contactKey;
    public Contact contact;
    public String type;
    public String callType;
    public Date date;
    public Date dayStart;
    public long timestamp;
    public int duration;
    public String accountId;
    public String phoneAccountId;
    public Integer simSlot;
    public boolean conference;
    public boolean synced;
    public boolean deleted;
    public boolean loaded;
    public boolean highlighted;
    public boolean numberOnly;
    public Integer groupCount;
    public int count;
}
