package query;

import java.util.Collection;

/** Criteria for the blocked-message log (ConversationDao): by id, key or number, by Conversation.Type codes and by the rows' call type (theme.CallType value). */
public class ConversationQuery {
    public Long id;
    public String key;
    public String number;
    public String callType;
    public String searchText;
    public Collection<Integer> types;
    public boolean unread;
    public boolean distinct;
    public boolean ordered;
}
