/*
 * Groups small enums that each tie a constant to a fixed Integer, plus a named column constant for
 * queries. None of them has behaviour beyond holding that number.
 */
package model;

/** Load plans and kinds used by the contact, message and thread queries (what to load with a row). */
public class CallRuleKind {
    public enum FilterTypes {
        PRIMARY(1), SECONDARY(2), BLOCKED(3), SPAM(4), PINNED(5), RECENT(6), INCOMING(7), MISSED(8);
        /**
         * code and value hold the same number under two names. For example, SPAM gives 4 from
         * either field.
         */
        public final Integer code, value;

        FilterTypes(int v) {
            // The chained assignment sets both fields from the one argument.
            code = value = v;
        }
    }

    public enum Group {
        FIRST(1), SECOND(2), THIRD(3);
        public final Integer value;

        Group(int v) {
            value = v;
        }
    }

    public enum Kind {
        INBOX(1), SENT(2), INCOMING(3), OUTGOING(4), PENDING(5);
        /**
         * As in FilterTypes, code and value are always equal. For example, PENDING gives 5.
         */
        public final Integer code, value;

        Kind(int v) {
            code = value = v;
        }
    }

    public enum Type {
        BASIC(1), NAME(2), NUMBER(3), CONTACT(4);
        public final Integer code, value;

        Type(int v) {
            code = value = v;
        }
    }

    public enum Values {
        INCOMING(1), OUTGOING(2), ANSWERED(3), MISSED(4), REJECTED(5), VOICEMAIL(6), BLOCKED(7), SPAM(8), UNKNOWN(9);
        public final Integer key;

        Values(int v) {
            key = v;
        }
    }

    public static final class Rule {
        /**
         * The only Rule instance. The constructor is package-private, so code in other packages
         * can use only this constant.
         */
        public static final Rule ruleColumn = new Rule("rule");
        public final String name;

        Rule(String name) {
            this.name = name;
        }
    }
}
