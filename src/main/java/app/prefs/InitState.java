/*
 * Static results of PrefsInitTask: the latch opens once cacheKey and hashes have been set.
 */
package app.prefs;

import java.util.concurrent.CountDownLatch;

public abstract class InitState {

    public final static CountDownLatch ready = new CountDownLatch(1);
    public static long[] hashes;
    public static long cacheKey;
}
