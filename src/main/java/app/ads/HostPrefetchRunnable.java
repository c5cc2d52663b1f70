/*
 * Resolves each host in a comma-separated list so later lookups can use the JVM's address cache. A
 * failing host is skipped and the rest still resolve.
 */
package app.ads;

import java.net.InetAddress;

public final class HostPrefetchRunnable implements Runnable {
    public final String hosts;

    public HostPrefetchRunnable(String hostList) {
        hosts = hostList;
    }

    @Override
    public final void run() {
        for (String host : hosts.split(",")) {
            try {
                InetAddress address = InetAddress.getByName(host);
            } catch (Throwable ignored) {
            }
        }
    }
}
