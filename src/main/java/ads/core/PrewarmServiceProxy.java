package ads.core;

import ads_mobile_sdk.cp;

import android.os.IBinder;

/** Proxy for PrewarmService. */
public final class PrewarmServiceProxy extends cp implements PrewarmService {
    /**
     * @param remote The remote binder.
     */
    public PrewarmServiceProxy(IBinder remote) {
        // The descriptor must match the remote service's interface name exactly.
        super(remote, "com.google.android.play.core.prewarm.protocol.IPrewarmService");
    }
}
