/*
 * Reads the gads:topics_signal:enabled flag as a Boolean that defaults to false, through the qr0
 * instance given to the constructor and held in b.
 */
package ads.core;

import B3.a_2;

import C3.j_2;
import C3.l_2;

import ads_mobile_sdk.qr0;
import ads_mobile_sdk.vo;

public final class TopicsSignalEnabledRef extends j_2 implements a_2 {
    public TopicsSignalEnabledRef(qr0 firebaseConfig) {
        // Arity 0, with "topicsSignalEnabled()Z" naming a getter that takes no arguments and
        // returns a boolean.
        super(0, firebaseConfig, qr0.class, "topicsSignalEnabled", "topicsSignalEnabled()Z", 0);
    }

    @Override
    public final Object invoke() {
        vo flagValueProvider = (qr0) b;
        String key = "gads:topics_signal:enabled";
        flagValueProvider.getClass();
        l_2.e(key, "key");
        Boolean result = (Boolean) flagValueProvider.a("gads:topics_signal:enabled", Boolean.FALSE, vo.b_4);
        return result;
    }
}
