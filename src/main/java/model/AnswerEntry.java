package model;

/** A keyword set of the message keyword filter: the message is blocked when it holds every word. */
public class AnswerEntry {
    public Long id;
    public String text;
    public String keyword;
    public boolean enabled = true;

    @Override
    public String toString() {
        return text;
    }
}
