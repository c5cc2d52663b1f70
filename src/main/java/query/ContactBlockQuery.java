package query;

/** Criteria for the allow-list store (ContactBlockStore): one entry by id, or entries by key or number. */
public class ContactBlockQuery {
    public Long id;
    public String key;
    public String normalizedNumber;
    public boolean whitelisted;
}
