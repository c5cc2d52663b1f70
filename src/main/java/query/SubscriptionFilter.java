package query;

/** Criteria for the MMS subscription (report) store: by id or by the PDU's message id. */
public class SubscriptionFilter {
    public Long id;
    public String pduMessageId;
}
