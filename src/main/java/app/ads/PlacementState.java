/*
 * Mutable record for one interstitial placement. Options and request type are fixed at
 * construction; the listener, shown flag and priority are set later. attempts starts at -1, and
 * ShowClickListener overwrites it with the request id.
 */
package app.ads;

import app.api.AdEventListener;
import app.events.RequestType;

public final class PlacementState {
    public int attempts;

    public final InterstitialOptions key;
    public final RequestType info;
    public AdEventListener result;
    public boolean shown;
    public Integer priority;

    public PlacementState(InterstitialOptions interstitialOptions, RequestType requestType) {
        this.key = interstitialOptions;
        this.info = requestType;
        this.attempts = -1;
    }
}
