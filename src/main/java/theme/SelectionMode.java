package theme;

/**
 * Purpose of a selection screen. The pickers read their extra with AppUtils.findByName over ContactSource,
 * so value() is the name of the list the selection goes to.
 */
public enum SelectionMode implements Tag {
    BLOCK(ContactSource.BLACKLIST);

    private final ContactSource list;

    SelectionMode(ContactSource list) {
        this.list = list;
    }

    public String value() {
        return list.value();
    }
}
