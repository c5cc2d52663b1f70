/*
 * A Runnable that, when run, launches the app named by the stored package name through
 * PackageUtil.
 */
package app.ads;

import app.prefs.PackageUtil;

public final class DeferredCallRunnable implements Runnable {
    public final String key;

    public DeferredCallRunnable(String packageName) {
        key = packageName;
    }

    @Override
    public final void run() {
        PackageUtil.launchApp(key);
    }
}
