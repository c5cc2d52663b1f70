/*
 * Carries one preference entry: a name, a string value and a removeKey flag, each read through a
 * plain getter. name_ and value_ start as empty strings, so their getters return non-null values
 * on a default instance. Only removeKey has a has method, which reads bit 4 of bitField0_.
 * Instances, the builder and the parser come from the shared DEFAULT_INSTANCE and the i(int)
 * codes, as in the other message classes.
 */
package app.events;

import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class PrefEntry extends W_2 {
    public static final int NAME_FIELD_NUMBER = 1;
    private static volatile j0_2 PARSER = null;
    public static final int REMOVE_KEY_FIELD_NUMBER = 4;
    public static final int VALUE_FIELD_NUMBER = 2;
    private boolean removeKey_;
    private int bitField0_;
    private String name_ = "";
    private String value_ = "";
    private static final PrefEntry DEFAULT_INSTANCE = new PrefEntry();

    static {
        W_2.k(PrefEntry.class, DEFAULT_INSTANCE);
    }

    static PrefEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        return this.name_;
    }

    public final boolean getRemoveKey() {
        // Returns false both when unset and when explicitly set to false; hasRemoveKey tells the
        // two apart.
        return this.removeKey_;
    }

    public final String getValue() {
        return this.value_;
    }

    public final boolean hasRemoveKey() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.appbrain.d.W_2
    public final Object i(int i) {
        switch (IntArrays.toZeroBased(i)) {
            case 0:
                return (byte) 1;
            case 2:
                // The descriptor lists bitField0_ and then the three fields in field-number order
                // 1, 2, 4.
                return new x0_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "name_", "value_", "removeKey_"});
            case 3:
                return new PrefEntry();
            case 4:
                return new PrefEntryBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Creates the same lazy, lock-guarded single S_2 as the other classes.
                j0_2 j0_2Var = PARSER;
                if (j0_2Var == null) {
                    synchronized (PrefEntry.class) {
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
