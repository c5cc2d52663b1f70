package model;

/** Conversation kinds of the blocked-message log. */
public class Conversation {
    public enum Type {
        BLOCKED(1);
        public final Integer code;

        Type(int v) {
            code = v;
        }
    }
}
