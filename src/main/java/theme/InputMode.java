package theme;

/**
 * Input mode of the entry dialogs and of the list-entry screen: how a typed number becomes a stored number pattern.
 * The screens name the same pattern kinds differently; the aliases below are those names.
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
    TEXT, PHONE, MANUAL, WHITELIST;

    public static final InputMode WITH_SUFFIX = NUMBER, PATTERN = NUMBER;
    public static final InputMode WITH_PREFIX = PREFIX;
    public static final InputMode WITH_PREFIX_AND_SUFFIX = WRAPPED, SUFFIX = WRAPPED;
    public static final InputMode EXPRESSION = RAW;
}
