/*
 * Builder for PrefsUpdate, started from PrefsUpdate's shared default instance.
 */
package app.events;

import com.appbrain.d.N_2;

public final class PrefsUpdateBuilder extends N_2 {
    public PrefsUpdateBuilder() {
        super(PrefsUpdate.getDefaultInstance());
    }
}
