package query;

import java.util.Collection;
import java.util.Date;

/**
 * Criteria for the call-log stores: one record (id), the records of a number (number, accountId, callType, type),
 * recent calls (recentOnly, since), or a search. columns names the columns to load; callTypes holds CallRecord codes.
 */
public class CallLogQuery {
    public Long id;
    public String number;
    public String accountId;
    public Object callType;
    public String type;
    public String searchText;
    public Date since;
    public Collection<String> columns;
    public Collection<Integer> callTypes;
    public CallLogFilter filter;
    public boolean recentOnly;
    public boolean distinctNumbers;
    public boolean sortDescending;
    public boolean includeContacts;
    public boolean includeDeleted;
    public boolean includeSpam;
}
