package query;

/** Criteria for the SMS log stores: one record, or records of an address or number; unread ones only when set. */
public class SmsQuery {
    public Long id;
    public String address;
    public String number;
    public boolean unread;
}
