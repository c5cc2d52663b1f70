/*
 * Builder seeded with ActivityRule's default instance; it declares no setters of its own.
 */
package app.events;

import com.appbrain.d.N_2;

public final class ActivityRuleBuilder extends N_2 {
    public ActivityRuleBuilder() {
        super(ActivityRule.getDefaultInstance());
    }
}
