package ads.core;

/** Helper for calculating proportional sizes. */
public abstract class SizeCalculator {
    /**
     * Calculates a size based on a base value and a modifier.
     *
     * @param baseSize The base size.
     * @param numerator The numerator for the ratio.
     * @param denominator The denominator for the ratio.
     * @param offset The offset to add.
     * @param minimumSize The minimum size to return.
     * @return The calculated size.
     */
    public static int computeSize(
            int baseSize,
            int numerator,
            int denominator,
            int offset,
            int minimumSize
    ) {
        // If baseSize is 320, numerator is 23, denominator is 40, offset is 2, and minimumSize is 50:
        int result = baseSize * numerator / denominator + offset;
        // Result = 320 * 23 / 40 + 2 = (7360 / 40) + 2 = 184 + 2 = 186
        return Math.max(result, minimumSize);
    }
}
