package query;

import java.util.Collection;
import java.util.List;

/**
 * Criteria for the contact, call-log and message stores. Unset fields (null, false) do not restrict. kinds, types and
 * fields hold the model's codes (CallRuleKind, ContactFilters, Conversation). For contacts, exactMatch with no number
 * matches none.
 */
public class CallLogFilter {
    public Long id;
    public Long threadId;
    public String number;
    public String exactNumber;
    public String address;
    public String normalizedAddress;
    public String searchText;
    public List lookupKeys;
    public Collection<Integer> kinds;
    public Collection<Integer> types;
    public Collection<Integer> fields;
    public Collection<String> columns;
    public boolean exactMatch;
    public boolean all;
    public boolean selectAll;
    public boolean active;
    public boolean distinct;
    public boolean ordered;
    public boolean forConversation;
    public boolean includeContact;
    public boolean includeContacts;
    public boolean loadDetails;
}
