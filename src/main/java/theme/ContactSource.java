package theme;

/**
 * The two number lists (block list, allow list) and the actions offered on a selection. value() is the constant's
 * name: the pickers read it back with AppUtils.findByName.
 */
public enum ContactSource implements Tag {
    BLACKLIST, WHITELIST,
    ADD, ADD_FILTER, ARCHIVE, BLOCK, CALL, COPY, DELETE, DELETE_ALL, DIAL, EDIT,
    FORWARD, INFO, MARK_READ, MARK_UNREAD, MOVE, MOVE_TO_TOP, PIN, REMOVE_FILTER, RENAME, RESCHEDULE, RESEND,
    RESET_ORDER, RESTORE, SELECT_ALL, SELECT_SIM, SEND, SEND_MESSAGE, SEND_NOW, SHARE, SPAM, STAR, UNBLOCK, UNMARK,
    UNPIN;

    public String value() {
        return name();
    }
}
