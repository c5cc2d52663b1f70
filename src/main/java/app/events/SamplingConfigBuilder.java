/*
 * Builder seeded with SamplingConfig's default instance. Its two chainable setters each set a
 * presence bit and then the matching field.
 */
package app.events;

import com.appbrain.d.W_2;

public final class SamplingConfigBuilder extends com.appbrain.d.N_2 {
    public SamplingConfigBuilder() {
        super(SamplingConfig.getDefaultInstance());
    }

    public final SamplingConfigBuilder setInterval(long paramLong) {
        c();
        W_2 localW_2 = this.b;
        SamplingConfig localSamplingConfig = (SamplingConfig) localW_2;
        // Bit 0x1 marks the interval; calling both setters leaves the mask at 0x1 | 0x2 = 3.
        SamplingConfig.setBitField0(localSamplingConfig, SamplingConfig.getBitField0(localSamplingConfig) | 0x1);
        SamplingConfig.setInterval(localSamplingConfig, paramLong);
        return this;
    }

    public final SamplingConfigBuilder setSampleFactor(double paramDouble) {
        c();
        W_2 localW_2 = this.b;
        SamplingConfig localSamplingConfig = (SamplingConfig) localW_2;
        // Bit 0x2 marks the factor even when the value equals the 1.0 default.
        SamplingConfig.setBitField0(localSamplingConfig, SamplingConfig.getBitField0(localSamplingConfig) | 0x2);
        SamplingConfig.setSampleFactor(localSamplingConfig, paramDouble);
        return this;
    }
}
