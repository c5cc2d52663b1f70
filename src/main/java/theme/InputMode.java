package theme;

/**
 * Input mode of the entry dialogs (ValidatedEntryDialog) and of the list-entry screen (ListEntryActivity, the WITH_*
 * and RAW modes): how a typed number becomes a stored number pattern.
 */
public enum InputMode {
    /** The number exactly as typed. */
    PLAIN,
    /** Input switched off. */
    DISABLED,
    /** The number followed by the pattern's suffix. */
    NUMBER,
    /** The pattern's prefix followed by the number. */
    PREFIX,
    /** The number between the pattern's prefix and suffix. */
    WRAPPED,
    /** A stored expression edited as it is. */
    RAW,
    /** A stored expression edited as it is (the entry dialogs). */
    EXPRESSION,
    WITH_SUFFIX, WITH_PREFIX, WITH_PREFIX_AND_SUFFIX,
    TEXT, PHONE, MANUAL, WHITELIST;
}
