package query;

/** Criteria for the block-list store (ContactValidator): one entry by id, or entries by key or number. */
public class BlockEntryFilter {
    public Long id;
    public String key;
    public String number;
    public String normalizedNumber;
}
