package query;

/** Criteria for the message-part store: the parts of one message. */
public class PartQuery {
    public Long messageId;
}
