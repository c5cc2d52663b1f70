package query;

import java.util.Collection;
import java.util.Date;

import theme.ReadFilter;
import theme.StarFilter;

/**
 * Criteria for the message stores: one message (id, messageId), a report to match (address, date, kind), or a list
 * (since, star, read state, hidden). filter/ruleFilter/contactFilter narrow the message, its rule and its contact;
 * entryQuery its parts. fields and the code lists hold the model's codes. Unset fields do not restrict.
 */
public class MessageFilter {
    public Long id;
    public Long messageId;
    public String address;
    public Date date;
    public Date since;
    public StarFilter starFilter;
    public StarFilter star;
    public ReadFilter readFilter;
    public Boolean hidden;
    public Collection<Integer> fields;
    public Collection<Integer> types;
    public Collection<Integer> filters;
    public Collection<Integer> contactFilters;
    public CallLogFilter filter;
    public CallLogFilter ruleFilter;
    public CallLogFilter contactFilter;
    public EntryQuery entryQuery;
    public boolean matchDate;
    public boolean deliveryReport;
    public boolean readReport;
    public boolean grouped;
    public boolean latestOnly;
    public boolean includeUnread;
    public boolean loadContact;
}
