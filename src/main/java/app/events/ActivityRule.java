/*
 * Holds an activity name and a boolean flag that are only read, through two public getters, since
 * the class declares no setters. A static block creates one empty instance, passes it to W_2.k and
 * keeps it as DEFAULT_INSTANCE. The method i then hands out that instance, fresh instances, a new
 * ActivityRuleBuilder, an x0_2 built from the field names, or one lazily created parser, depending
 * on the selector.
 */
package app.events;

import com.appbrain.d.W_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class ActivityRule extends W_2 {
    public static final int ACTIVITY_NAME_FIELD_NUMBER = 1;
    public static final int ONLY_ON_NEW_ACTIVITY_FIELD_NUMBER = 2;
    private static final ActivityRule DEFAULT_INSTANCE;
    private static volatile j0_2 PARSER;
    /**
     * Starts empty rather than null for an instance that was never filled in.
     */
    private String activityName_ = "";
    private int bitField0_;
    private boolean onlyOnNewActivity_;

    static {
        ActivityRule activityRule = new ActivityRule();
        W_2.k(ActivityRule.class, activityRule);
        DEFAULT_INSTANCE = activityRule;
    }

    static ActivityRule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Per-message operations requested by the message runtime
    @Override
    public final Object i(int paramInt) {
        // Branches on the value IntArrays.toZeroBased gives for the selector. Results other than 0
        // and 2 through 6 fall to default.
        switch (IntArrays.toZeroBased(paramInt)) {
        case 0:
            return Byte.valueOf((byte) 1);
        case 2:
            Object[] objects = {"bitField0_", "activityName_", "onlyOnNewActivity_"};
            return new x0_2(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new ActivityRule();
        case 4:
            return new ActivityRuleBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        case 6:
            j0_2 parser = PARSER;
            if (parser == null) {
                synchronized (ActivityRule.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new com.appbrain.d.S_2(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }
            return parser;
        default:
            throw null;
        }
    }

    public final String getActivityName() {
        return activityName_;
    }

    public final boolean isOnlyOnNewActivity() {
        return onlyOnNewActivity_;
    }
}
