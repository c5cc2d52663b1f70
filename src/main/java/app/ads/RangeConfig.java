/*
 * Copies a RangeEntry's start and end into a two-element bounds array and keeps its weight.
 */
package app.ads;

public final class RangeConfig {
    public final int[] bounds;
    public final int weight;

    public RangeConfig(RangeEntry pair) {
        bounds = new int[]{pair.start, pair.end};
        weight = pair.weight;
    }
}
