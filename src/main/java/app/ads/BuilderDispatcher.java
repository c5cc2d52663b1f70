/*
 * A RequestDispatcher that attaches DeviceInfo to an outgoing request builder and picks the setter
 * from the builder's runtime type.
 */
package app.ads;

import java.util.ArrayList;

import app.events.AdClickInfoBuilder;
import app.events.DeviceInfo;
import app.events.EventLogBuilder;
import app.events.SuggestionRequestBuilder;

public final class BuilderDispatcher extends RequestDispatcher {
    public BuilderDispatcher(ArrayList args) {
        super((ArrayList) args);
    }

    /**
     * Handles suggestion, event-log and ad-click builders. Any other N_2 subtype throws
     * IllegalArgumentException, so a new request type must get its own branch here.
     */
    public final void dispatch(com.appbrain.d.N_2 builder, DeviceInfo deviceInfo) {
        if (builder instanceof SuggestionRequestBuilder) {
            ((SuggestionRequestBuilder) builder).setDeviceInfo(deviceInfo);
            return;
        }
        if (builder instanceof EventLogBuilder) {
            ((EventLogBuilder) builder).setDeviceInfo(deviceInfo);
            return;
        }
        if (builder instanceof AdClickInfoBuilder) {
            ((AdClickInfoBuilder) builder).setDeviceInfo(deviceInfo);
            return;
        }
        throw new IllegalArgumentException("Unknown builder type.");
    }

    public BuilderDispatcher() {
        super((ArrayList) null);
    }
}
