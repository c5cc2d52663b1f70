package app.call2;

/** A pair of strings, e.g. the recovery e-mail and phone sent with a lock recovery report. */
public class LabeledValue {
    public String label;
    public String value;
}
