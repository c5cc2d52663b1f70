package query;

import java.util.Collection;

import theme.StarFilter;

/**
 * Criteria and order of the message list on the main screen: one thread or several, ContactFilters.Groups codes,
 * star filters, hidden state and search text; callFilter for the call part. Exactly one sort flag is set.
 */
public class FilterSettings {
    public Long threadId;
    public Collection<Long> threadIds;
    public Collection<Integer> groups;
    public Collection<StarFilter> starFilters;
    public Boolean hidden;
    public String searchText;
    public CallFilter callFilter;
    public boolean groupByThread;
    public boolean sortNewestFirst;
    public boolean sortOldestFirst;
    public boolean sortBySender;
    public boolean sortByUnread;
}
