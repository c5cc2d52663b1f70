package query;

/**
 * Criteria of a conversation screen's message list (ConversationActivity.messageQuery): the messages of one thread;
 * filter is the search text (null: no search), also highlighted by MessageListAdapter.
 */
public class MessageQuery {
    public Long threadId;
    public String filter;
}
