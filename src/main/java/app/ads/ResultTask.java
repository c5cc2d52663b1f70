/*
 * Runnable that builds and starts a signed offerwall request. It creates a device report with
 * location allowed and sets it on a builder taken from the AdClickInfo default instance. It then
 * puts the serialized built message into an OfferwallRequest as the payload, with placement "ow",
 * and signs it through OfferwallView.buildSignedPayload. Finally it stores a SignedRequest for the
 * signed string on the holder and starts it.
 */
package app.ads;

import app.events.AdClickInfo;
import app.events.AdClickInfoBuilder;
import app.events.DeviceInfo;
import app.events.EventLogBuilder;
import app.events.SuggestionRequestBuilder;
import app.offerwall.OfferwallRequest;
import app.offerwall.OfferwallRequestBuilder;

public final class ResultTask implements Runnable {
    public final OfferwallHolder holder;

    public ResultTask(OfferwallHolder offerwallHolder) {
        this.holder = offerwallHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InstallReportBuilder installReportBuilder = new InstallReportBuilder();
        installReportBuilder.locationAllowed = true;
        com.appbrain.d.W_2 defaultInstance = AdClickInfo.getDefaultInstance();
        DeviceInfo deviceInfo = installReportBuilder.buildReport(false, null);
        com.appbrain.d.N_2 builder = defaultInstance.q();
        // The type checks let the same device info go into whichever of three known builder types
        // is returned; any other type throws IllegalArgumentException.
        if (builder instanceof SuggestionRequestBuilder) {
            ((SuggestionRequestBuilder) builder).setDeviceInfo(deviceInfo);
        } else if (builder instanceof EventLogBuilder) {
            ((EventLogBuilder) builder).setDeviceInfo(deviceInfo);
        } else {
            if (!(builder instanceof AdClickInfoBuilder)) {
                throw new IllegalArgumentException("Unknown builder type.");
            }
            ((AdClickInfoBuilder) builder).setDeviceInfo(deviceInfo);
        }
        OfferwallRequestBuilder requestBuilder = OfferwallRequest.newBuilder();
        // The whole serialized byte array becomes the payload, from offset 0 for its full length.
        byte[] payload = builder.a().d();
        requestBuilder.setPayload(com.appbrain.d.h0_2.d(payload, 0, payload.length));
        requestBuilder.setPlacement("ow");
        String signedPayload = OfferwallView.buildSignedPayload(requestBuilder);
        // Assigned before start, replacing any earlier request reference on the holder.
        this.holder.request = new SignedRequest(signedPayload);
        this.holder.request.start();
    }
}
