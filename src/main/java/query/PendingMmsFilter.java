package query;

/** Criteria for the pending-MMS store: by record id, message, transaction id or status (theme.CallState value); pending only. */
public class PendingMmsFilter {
    public Long id;
    public Long messageId;
    public String transactionId;
    public String status;
    public boolean pendingOnly;
}
