/*
 * Wraps a single t0_2 field, interstitialEvent_, which its descriptor pairs with
 * InterstitialSettings, and can be read from bytes through parseFrom. Like the other message
 * classes, it keeps one DEFAULT_INSTANCE that is registered with W_2.k at class load. It answers
 * W_2 through i(int) with the same codes, using a nested if chain in place of a switch.
 */
package app.events;

import com.appbrain.d.E0_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class InterstitialEvents extends W_2 {
    public static final int INTERSTITIAL_EVENT_FIELD_NUMBER = 1;
    private static volatile j0_2 PARSER;
    /**
     * Starts as u0_2.e, so a fresh or default instance does not hold null here.
     */
    private t0_2 interstitialEvent_ = u0_2.e;
    private static final InterstitialEvents DEFAULT_INSTANCE = new InterstitialEvents();

    static {
        W_2.k(InterstitialEvents.class, DEFAULT_INSTANCE);
    }

    static InterstitialEvents getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static InterstitialEvents parseFrom(byte[] bArr) throws E0_2 {
        // Delegates to W_2.f with DEFAULT_INSTANCE and the raw bytes; callers must handle the
        // declared E0_2.
        return (InterstitialEvents) W_2.f(DEFAULT_INSTANCE, bArr);
    }

    public final t0_2 getInterstitialEvent() {
        // Returns the held field itself, so the caller shares the same object as this instance.
        return this.interstitialEvent_;
    }

    @Override // com.appbrain.d.W_2
    public final Object i(int i) {
        // Codes map as in the switch-based classes: 0 gives the flag byte, 2 the descriptor, 3 a
        // new instance, 4 a new builder, 5 the default instance and 6 the parser; any other code,
        // including 1, ends at throw null.
        int i2 = IntArrays.toZeroBased(i);
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 != 4) {
                    if (i2 != 5) {
                        if (i2 == 6) {
                            // Uses the same double-checked locking as the other classes, giving
                            // one S_2 per class even when the first calls run concurrently.
                            j0_2 j0_2Var = PARSER;
                            if (j0_2Var == null) {
                                synchronized (InterstitialEvents.class) {
                                    j0_2Var = PARSER;
                                    if (j0_2Var == null) {
                                        j0_2Var = new S_2(DEFAULT_INSTANCE);
                                        PARSER = j0_2Var;
                                    }
                                }
                            }
                            return j0_2Var;
                        }
                        throw null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new InterstitialEventsBuilder();
            }
            return new InterstitialEvents();
        }
        return new x0_2(DEFAULT_INSTANCE, "", new Object[]{"interstitialEvent_", InterstitialSettings.class});
    }
}
