package query;

import java.util.List;

/** Criteria PhoneContacts.queryContacts turns into a ContactsContract query. Unset fields do not restrict. */
public class ContactQuery {
    public Long contactId;
    public List<Long> contactIds;
    public List<String> filterValues;
    public List<String> searchTerms;
    public String searchText;
    public String likeText;
    public String matchValue;
    public boolean idsOnly;
    public boolean withPhoto;
    public boolean sorted;
}
