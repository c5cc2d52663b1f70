package model;

/** Message kinds a thread query loads. */
public class TextMessage {
    public enum Kind {
        INCOMING(1), OUTGOING(2), QUEUED(3);
        public final Integer code;

        Kind(int v) {
            code = v;
        }
    }
}
