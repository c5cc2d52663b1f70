/*
 * Fans each ad load result out to every entry of the inherited listener map. Both methods walk the
 * map held in b_4. For each entry they build a block carrying the callback name, the entry's key
 * and value and the call's own arguments, wrap it in wh3 and hand it to i_2.d with the scope held
 * in a.
 */
package ads.core;

import N3.O_2;
import N3.i_2;

import ads_mobile_sdk.a2_2;
import ads_mobile_sdk.av0;
import ads_mobile_sdk.el0;
import ads_mobile_sdk.fc1;
import ads_mobile_sdk.gc1;
import ads_mobile_sdk.n13;
import ads_mobile_sdk.wh3;

import com.google.android.libraries.ads.mobile.sdk.common.B_2;

import java.util.Map;
import java.util.Set;

import o3.r_2;
import s3.e_2;
import s3.j_2;

/**
 * Dispatches ad failure and load events to the registered listeners, launching one coroutine per
 * listener in the background scope.
 */
public final class AdEventDispatcher extends el0 implements NativeAdEventSink {
    public AdEventDispatcher(O_2 backgroundScope, Map listeners) {
        super(backgroundScope, listeners);
    }

    @Override
    public Object dispatchFailed(av0 error, B_2 errorListener,
            e_2 continuation) {
        // An empty map dispatches nothing, and entries are visited in the map's own iteration
        // order.
        for (Map.Entry entry : (Set<Map.Entry>) b_4.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            O_2 scope = this.a;
            fc1 block = new fc1("onAdFailedToLoad", key, value, null, error, errorListener);
            j_2 context = j_2.a;
            i_2.d(scope, context, null, new wh3(block, null), 2, null);
        }
        // Returns r_2.a once every block has been handed off, without suspending on the
        // continuation.
        return r_2.a;
    }

    @Override
    public Object dispatchLoaded(n13 ad,
            a2_2 loadInfo, B_2 listener, e_2 continuation) {
        for (Map.Entry entry : (Set<Map.Entry>) b_4.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            O_2 scope = this.a;
            gc1 block = new gc1("onAdLoaded", key, value, null, ad, loadInfo, listener);
            j_2 context = j_2.a;
            i_2.d(scope, context, null, new wh3(block, null), 2, null);
        }
        return r_2.a;
    }
}
