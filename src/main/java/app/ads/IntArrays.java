/*
 * Helpers over a fixed table of ids 1 to 8: converting a nonzero number to zero-based and copying
 * the first n ids.
 */
package app.ads;

public abstract class IntArrays {
    public static final int[] DEFAULT_IDS = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

    public static int toZeroBased(int n) {
        if (n != 0) return n - 1;
        throw null;
    }

    public static int[] copyPrefix(int n) {
        int[] prefix = new int[n];
        System.arraycopy(DEFAULT_IDS, 0, prefix, 0, n);
        return prefix;
    }
}
