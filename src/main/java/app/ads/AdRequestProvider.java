/*
 * Lazily created singleton provider bound to the ad server API. To build each wrapped request, it
 * gives the request's builder and freshly read device info to the dispatcher, serializes the built
 * message and pairs those bytes with the target URL.
 */
package app.ads;

import app.events.DeviceInfo;
import app.net.ProtoRequestProvider;
import app.wire.WrappedRequest;
import app.wire.WrappedRequestBuilder;

public final class AdRequestProvider extends ProtoRequestProvider {
  public final BuilderDispatcher recorder = new BuilderDispatcher();
  public static AdRequestProvider instance;

  public AdRequestProvider() {
    super(ServerConfigs.adServerApi);
  }

  /**
   * Synchronized so the null check and creation happen together, and concurrent first callers
   * share one instance.
   */
  public static synchronized AdRequestProvider getInstance() {
    if (instance == null) {
      instance = new AdRequestProvider();
    }
    return instance;
  }

  @Override
  public WrappedRequestBuilder createRequest(com.appbrain.d.W_2 request, String url) {
    // Device info is read again on every request and is not kept by this class.
    final DeviceInfo info = recorder.infoProvider.getDeviceInfo(false, recorder.infoOptions);
    com.appbrain.d.N_2 builder = request.q();
    recorder.dispatch(builder, info);
    byte[] data = builder.a().d();

    WrappedRequestBuilder req = WrappedRequest.newBuilder();
    req.setData(com.appbrain.d.h0_2.d(data, 0, data.length));
    req.setUrl(url);

    return req;
  }
}
