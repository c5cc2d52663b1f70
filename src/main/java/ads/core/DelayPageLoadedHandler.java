/*
 * Handles the delay-page-loaded message by checking which control key the message map holds and
 * updating the ry0 object taken from the message. Keys are tested in a fixed order: start, then
 * stop, then cancel. A map holding both start and stop therefore only takes the start branch. The
 * handler always reports itself enabled and hands unwrap, describe and report to
 * MessageHandlerDefaults.
 */
package ads.core;

import ads_mobile_sdk.cy0;
import ads_mobile_sdk.hw0;
import ads_mobile_sdk.jy0;
import ads_mobile_sdk.ry0;

import java.util.Map;

public final class DelayPageLoadedHandler implements MessageHandler {
    @Override // ads.core.MessageHandler
    public MessageHandler unwrap() {
        return MessageHandlerDefaults.unwrap(this);
    }

    @Override // ads.core.MessageHandler
    public final hw0 getType() {
        return hw0.GMSG_DELAY_PAGE_LOADED;
    }

    @Override // ads.core.MessageHandler
    public final boolean isEnabled() {
        return true;
    }

    @Override // ads.core.MessageHandler
    public String describe() {
        return MessageHandlerDefaults.describe(this);
    }

    @Override // ads.core.MessageHandler
    public void report(String str) {
        MessageHandlerDefaults.report(this, str);
    }

    @Override // ads.core.MessageHandler
    public final Object handle(cy0 message, Map map, s3.e_2 continuation) {
        // Only the presence of a key counts, never its value, so a map holding start with any
        // value increments l once before d is called.
        if (map.keySet().contains("start")) {
            ry0 b = message.b();
            b.l.incrementAndGet();
            b.d();
            return o3.r_2.a;
        }
        if (map.keySet().contains("stop")) {
            ry0 b2 = message.b();
            b2.l.decrementAndGet();
            b2.d();
            return o3.r_2.a;
        }
        // Cancel sets k to true and passes a new jy0 with scope c to N3.i_2.d before d is called.
        if (map.keySet().contains("cancel")) {
            ry0 b3 = message.b();
            b3.k.set(true);
            N3.i_2.d(b3.c, null, null, new jy0(b3, null), 3, null);
            b3.d();
            o3.r_2 unit = o3.r_2.a;
            t3.b_2.f();
            return unit;
        }
        // A map holding none of the three keys leaves the ry0 state untouched.
        return o3.r_2.a;
    }
}
