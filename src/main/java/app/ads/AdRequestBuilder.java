/*
 * Builds the request envelope sent to the SDK server. Each call reads device info, attaches it to
 * the message when the message is a conversion event, then serializes the message into the payload
 * together with the given cid.
 */
package app.ads;

import app.events.ConversionEventMessageBuilder;
import app.events.DeviceInfo;
import app.protocol.ServerRequestFactory;
import app.requests.WrappedRequest;
import app.requests.WrappedRequestBuilder;

import com.appbrain.d.N_2;
import com.appbrain.d.W_2;
import com.appbrain.d.h0_2;

public final class AdRequestBuilder extends ServerRequestFactory {
    public static AdRequestBuilder instance;
    public final DefaultDeviceInfoSource builder = new DefaultDeviceInfoSource();

    public AdRequestBuilder() {
        super(ServerConfigs.sdkServer);
    }

    @Override
    public final WrappedRequestBuilder createRequest(W_2 wrapper, String cid) {
        DeviceInfoSource b = this.builder;
        DeviceInfo phone = b.provider.getDeviceInfo(false, b.extra);
        N_2 parent = wrapper.q();
        // Messages of any other type are sent without device info.
        if (parent instanceof ConversionEventMessageBuilder) {
            ((ConversionEventMessageBuilder) parent).setPhone(phone);
        }
        WrappedRequestBuilder envelope = WrappedRequest.newBuilder();
        // The message is built only after the phone is set, so the serialized payload includes the
        // device info.
        byte[] data = parent.a().d();
        envelope.setPayload(h0_2.d(data, 0, data.length));
        envelope.setCid(cid);
        return envelope;
    }
}
