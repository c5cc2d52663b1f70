/*
 * Holds at most one PrefEntry in pref_, with bit 1 of bitField0_ marking it present. It can be
 * read from bytes through parseFrom or through the parser returned by parser(). getPref
 * substitutes PrefEntry's default when pref_ is null. i(int) follows the same code dispatch as the
 * other message classes, and its builder branch hands out a RuleSetBuilder.
 */
package app.events;

import com.appbrain.d.E0_2;
import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class PrefsSettings extends W_2 {
    public static final int PREF_FIELD_NUMBER = 1;
    private static volatile j0_2 PARSER;
    private int bitField0_;
    private PrefEntry pref_;
    private static final PrefsSettings DEFAULT_INSTANCE = new PrefsSettings();

    static {
        W_2.k(PrefsSettings.class, DEFAULT_INSTANCE);
    }

    static PrefsSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PrefsSettings parseFrom(byte[] bArr) throws E0_2 {
        // Delegates to W_2.f with DEFAULT_INSTANCE and the bytes; callers must handle the declared
        // E0_2.
        return (PrefsSettings) W_2.f(DEFAULT_INSTANCE, bArr);
    }

    public static j0_2 parser() {
        // Passes 7 to i and casts the result to j0_2, so it relies on IntArrays.toZeroBased
        // mapping 7 onto the parser branch, which creates the parser once and then reuses it.
        return (j0_2) DEFAULT_INSTANCE.i(7);
    }

    public final PrefEntry getPref() {
        PrefEntry prefEntry = this.pref_;
        // Never returns null; use hasPref to tell a missing entry from one equal to the default.
        return prefEntry == null ? PrefEntry.getDefaultInstance() : prefEntry;
    }

    public final boolean hasPref() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.appbrain.d.W_2
    public final Object i(int i) {
        // Nested ifs stand in for a switch: the codes map as 0 flag byte, 2 descriptor, 3
        // instance, 4 builder, 5 default and 6 parser, and any other code throws
        // NullPointerException.
        int i2 = IntArrays.toZeroBased(i);
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 != 4) {
                    if (i2 != 5) {
                        if (i2 == 6) {
                            j0_2 j0_2Var = PARSER;
                            if (j0_2Var == null) {
                                synchronized (PrefsSettings.class) {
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
                return new RuleSetBuilder();
            }
            return new PrefsSettings();
        }
        return new x0_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "pref_"});
    }
}
