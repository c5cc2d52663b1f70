/*
 * Enums that map query load options to fixed Integers and have no behaviour of their own. Each
 * enum exposes its number under a single field, and that field's name differs among them: code,
 * value or key.
 */
package model;

/** Load plans used by message queries (which parts of a message and its contact to load). */
public class ContactFilters {
    public enum FilterTypes {
        PRIMARY(1);
        public final Integer code;

        FilterTypes(int v) {
            code = v;
        }
    }

    public enum Group {
        FIRST(1);
        public final Integer value;

        Group(int v) {
            value = v;
        }
    }

    public enum Groups {
        INBOX(1), SENT(2), QUEUED(3);
        public final Integer code;

        Groups(int v) {
            code = v;
        }
    }

    public enum Kind {
        INBOX(1), OUTBOX(2);
        public final Integer code;

        Kind(int v) {
            code = v;
        }
    }

    public enum Type {
        BASIC(1), EXTRA(2), STATUS(3), DELIVERY(4), READ(5), SUBSCRIPTION(6);
        public final Integer value;

        Type(int v) {
            value = v;
        }
    }

    public enum Values {
        /**
         * Keys run from 1 to 9 in declaration order, so each key is its ordinal plus one. For
         * example, PINNED has ordinal 7 and key 8.
         */
        ALL(1), NAMED(2), STARRED(3), BLOCKED(4), MUTED(5), RECENT(6), GROUP(7), PINNED(8), ARCHIVED(9);
        public final Integer key;

        Values(int v) {
            key = v;
        }
    }
}
