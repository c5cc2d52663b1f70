/*
 * Describes a preference update made of two PrefEntry collections, one internal and one external,
 * plus three flags: clearInternalPrefs_, clearExternalPrefs_ and setLastUpdateTime_. Both
 * collections start as u0_2.e and are returned directly, along with counts taken from size(). Bit
 * 1 of bitField0_ tracks the internal collection and bit 2 the external one. Instances, the
 * builder, the descriptor and the parser come from i(int), as in the other message classes.
 */
package app.events;

import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class PrefsUpdate extends W_2 {
    public static final int CLEAR_EXTERNAL_PREFS_FIELD_NUMBER = 4;
    public static final int CLEAR_INTERNAL_PREFS_FIELD_NUMBER = 3;
    public static final int EXTERNAL_PREF_FIELD_NUMBER = 2;
    public static final int INTERNAL_PREF_FIELD_NUMBER = 1;
    private static volatile j0_2 PARSER = null;
    public static final int SET_LAST_UPDATE_TIME_FIELD_NUMBER = 5;
    private boolean clearExternalPrefs_;
    private boolean clearInternalPrefs_;
    private boolean setLastUpdateTime_;
    private int bitField0_;
    /**
     * Both collections start as u0_2.e, so the count getters can call size() without a null check.
     */
    private t0_2 internalPref_ = u0_2.e;
    private t0_2 externalPref_ = u0_2.e;
    private static final PrefsUpdate DEFAULT_INSTANCE = new PrefsUpdate();

    static {
        W_2.k(PrefsUpdate.class, DEFAULT_INSTANCE);
    }

    static PrefsUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean getClearExternalPrefs() {
        return this.clearExternalPrefs_;
    }

    public final boolean getClearInternalPrefs() {
        return this.clearInternalPrefs_;
    }

    public final boolean getSetLastUpdateTime() {
        return this.setLastUpdateTime_;
    }

    public final t0_2 getExternalPrefMap() {
        // Returns the held field itself, so callers share it with this instance.
        return this.externalPref_;
    }

    public final int getExternalPrefCount() {
        return this.externalPref_.size();
    }

    public final t0_2 getInternalPrefMap() {
        return this.internalPref_;
    }

    public final int getInternalPrefCount() {
        return this.internalPref_.size();
    }

    public final boolean hasExternalPref() {
        // Bit 2 marks the external collection and bit 1 the internal one; the three boolean flags
        // have no has methods and read false when unset.
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean hasInternalPref() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.appbrain.d.W_2
    public final Object i(int i) {
        switch (IntArrays.toZeroBased(i)) {
            case 0:
                return (byte) 1;
            case 2:
                // Each collection name is followed by PrefEntry.class, and the three flags come
                // after them in field-number order 3, 4, 5.
                return new x0_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "internalPref_", PrefEntry.class, "externalPref_", PrefEntry.class, "clearInternalPrefs_", "clearExternalPrefs_", "setLastUpdateTime_"});
            case 3:
                return new PrefsUpdate();
            case 4:
                return new PrefsUpdateBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Uses the same double-checked lazy parser creation as the other classes, giving
                // one S_2 per class.
                j0_2 j0_2Var = PARSER;
                if (j0_2Var == null) {
                    synchronized (PrefsUpdate.class) {
                        j0_2Var = PARSER;
                        if (j0_2Var == null) {
                            j0_2Var = new S_2(DEFAULT_INSTANCE);
                            PARSER = j0_2Var;
                        }
                    }
                }
                return j0_2Var;
            default:
                throw null;
        }
    }
}
