/*
 * Builder for InterstitialEvents, started from its shared default instance.
 */
package app.events;

import com.appbrain.d.N_2;

public final class InterstitialEventsBuilder extends N_2 {
    public InterstitialEventsBuilder() {
        super(InterstitialEvents.getDefaultInstance());
    }
}
