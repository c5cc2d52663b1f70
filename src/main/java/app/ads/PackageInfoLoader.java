/*
 * Runnable that takes the AppAd returned for one package name and splits its listed packages.
 * Installed ones are only counted, while uninstalled ones keep their names and URLs in matching
 * order. The resulting QueueState is then assigned to the client, and waiters on the QueueState
 * class are woken.
 */
package app.ads;

import app.events.AppAd;
import app.prefs.PackageUtil;

public final class PackageInfoLoader implements Runnable {
  public final String packageName;
  public final com.appbrain.a.s_2 client;

  public PackageInfoLoader(com.appbrain.a.s_2 client, String packageName, long timeout) {
    this.packageName = packageName;
    this.client = client;
  }

  public void run() {
    AppAd adsResponse = com.appbrain.a.s_2.a(packageName);
    QueueState newState = new QueueState();
    // A null response yields a disabled state with no entries, and "error" is passed as the
    // suggest parameter.
    if (adsResponse == null) {
      client.d.setSuggestParam("error");
      newState.enabled = false;
    } else {
      client.d.setSuggestParam(adsResponse.getSuggestParam());
      for (int i = 0; i < adsResponse.getPackageNameCount(); i++) {
        String pkg = adsResponse.getPackageName(i);
        if (PackageUtil.getPackageInfoOrNull(pkg) != null) {
          // We already have this app installed.
          newState.count++;
        } else {
          newState.items.add(pkg);
          // items and callbacks grow together, so the same index in both refers to one package.
          newState.callbacks.add(adsResponse.getUrl(i));
        }
      }
    }
    // The assignment and notifyAll share the class monitor that waiters hold, so a woken waiter
    // sees the new state.
    synchronized (QueueState.class) {
      client.h = newState;
      QueueState.class.notifyAll();
    }
  }
}
