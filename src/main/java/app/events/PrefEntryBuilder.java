/*
 * Builder for PrefEntry, seeded with PrefEntry's shared default instance.
 */
package app.events;

import com.appbrain.d.N_2;

public final class PrefEntryBuilder extends N_2 {
    public PrefEntryBuilder() {
        super(PrefEntry.getDefaultInstance());
    }
}
