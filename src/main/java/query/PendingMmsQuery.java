package query;

/** Criteria for the pending-MMS store: the pending download of one message. */
public class PendingMmsQuery {
    public Long messageId;
}
