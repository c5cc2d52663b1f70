/*
 * Builder seeded with PrefsSettings' default instance; it declares no setters of its own.
 */
package app.events;

import com.appbrain.d.N_2;

public final class RuleSetBuilder extends N_2 {
    public RuleSetBuilder() {
        super(PrefsSettings.getDefaultInstance());
    }
}
