/*
 * Builder for ComebackDelay whose one setter fills in a fixed delay.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.W_2;

public final class ComebackDelayBuilder extends N_2 {
    public ComebackDelayBuilder() {
        super(ComebackDelay.getDefaultInstance());
    }

    public final ComebackDelayBuilder setDefaultDelay() {
        c();
        W_2 localW_2 = this.b;
        ComebackDelay localComebackDelay = (ComebackDelay) localW_2;
        // Sets presence bit 0x1 before storing 300000, so the bit and the value stay in step.
        // Returns this for chaining.
        ComebackDelay.setBitField0(localComebackDelay, ComebackDelay.getBitField0(localComebackDelay) | 0x1);
        long l = 300000L;
        ComebackDelay.setComebackDelay(localComebackDelay, l);
        return this;
    }
}
