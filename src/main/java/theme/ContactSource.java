package theme;

/**
 * The two number lists (block list, allow list) and the actions offered on a selection. value() is the constant's
 * name: the pickers read it back with AppUtils.findByName. The aliases are the names the screens give the lists.
 */
public enum ContactSource implements Tag {
    BLACKLIST, WHITELIST,
    ADD, ADD_FILTER, ADD_TO_BLACKLIST, ADD_TO_WHITELIST, ARCHIVE, BLOCK, CALL, COPY, DELETE, DELETE_ALL, DIAL, EDIT,
    FORWARD, INFO, MARK_READ, MARK_UNREAD, MOVE, MOVE_TO_TOP, PIN, REMOVE_FILTER, RENAME, RESCHEDULE, RESEND,
    RESET_ORDER, RESTORE, SELECT_ALL, SELECT_SIM, SEND, SEND_MESSAGE, SEND_NOW, SHARE, SPAM, STAR, UNBLOCK, UNMARK,
    UNPIN;

    public static final ContactSource BLOCK_LIST = BLACKLIST, BLOCK_ENTRY = BLACKLIST, BLOCK_ENTRIES = BLACKLIST,
            ENTRIES = BLACKLIST, RULES = BLACKLIST;
    public static final ContactSource ALLOW_LIST = WHITELIST, BLOCK_TEMPLATE = WHITELIST, BLOCK_TEMPLATES = WHITELIST,
            SESSIONS = WHITELIST, TEMPLATES = WHITELIST;

    public String value() {
        return name();
    }
}
