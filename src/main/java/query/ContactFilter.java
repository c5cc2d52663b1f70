package query;

/** Criteria for the contact lists (blocked, spam, speed dial): by name or search text; callLogFilter for the log part. */
public class ContactFilter {
    public String name;
    public String searchText;
    public CallLogFilter callLogFilter;
    public boolean ordered;
}
