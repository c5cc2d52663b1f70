package model;

/** Kinds of attachment, by their stored key. */
public class AttachmentKind {
    public enum Values {
        IMAGE(1), VIDEO(2), AUDIO(3), CONTACT(4), TEXT(5), OTHER(6);
        public final Integer key;

        Values(int key) {
            this.key = key;
        }
    }
}
