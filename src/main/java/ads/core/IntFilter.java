package ads.core;

/** A filter on int values. */
public interface IntFilter {
    /**
     * Determines if the given value is accepted.
     *
     * @return true if the value is accepted, false otherwise.
     */
    boolean accept(int value);
}
