package ads.core;

import ads_mobile_sdk.cp;

import android.os.IBinder;

/** Proxy for InstallReferrerService. */
public final class InstallReferrerProxy extends cp implements InstallReferrerService {
    /**
     * @param remote The remote binder.
     */
    public InstallReferrerProxy(IBinder remote) {
        // The descriptor must match the remote referrer service's interface name exactly.
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
