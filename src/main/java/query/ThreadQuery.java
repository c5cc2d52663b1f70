package query;

/** Criteria for the conversation (thread) stores: by thread, contact or group; filter and contactFilter narrow further. */
public class ThreadQuery {
    public Long threadId;
    public Long contactId;
    public Long groupId;
    public CallLogFilter filter;
    public CallLogFilter contactFilter;
}
