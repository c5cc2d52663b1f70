/*
 * Exposes qr0.A as a long, and writes a signal into a Gson object keyed by the signal's number as
 * text, with the value converted by M3.a_2.x.
 */
package ads.core;

import ads_mobile_sdk.i83;
import ads_mobile_sdk.lw0;
import ads_mobile_sdk.qr0;

import com.google.gson.m_2;

public final class SignalJsonWriter {
    public static long getConstantLong() {
        return qr0.A;
    }

    public static final void writeSignalEntry(SignalJsonWriter writer, m_2 json, lw0 signal, i83 value) {
        json.F(String.valueOf(signal.getNumber()), M3.a_2.x(value.a));
    }
}
