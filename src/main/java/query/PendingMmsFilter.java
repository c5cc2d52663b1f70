package query;

/** Criteria for the pending-MMS store: by message, transaction id or status (theme.CallState value); pending only. */
public class PendingMmsFilter {
    public Long messageId;
    public String transactionId;
    public String status;
    public boolean pendingOnly;
}
