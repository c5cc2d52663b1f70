/*
 * Mutable loaded and pending flags for one ad slot, paired with the fixed AdOptions it was created
 * with.
 */
package app.ads;

import app.api.AdOptions;

public final class AdSlotState {
    public boolean loaded;
    public boolean pending;
    public final AdOptions config;

    public AdSlotState(AdOptions config) {
        this.config = config;
    }
}
