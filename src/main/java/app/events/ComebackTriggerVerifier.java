/*
 * Single shared check for whether an integer is a ComebackTrigger number.
 */
package app.events;

import com.appbrain.d.i0_2;

public final class ComebackTriggerVerifier implements i0_2 {
    public static final ComebackTriggerVerifier INSTANCE;

    static {
        ComebackTriggerVerifier comebackTriggerVerifier = new ComebackTriggerVerifier();
        INSTANCE = comebackTriggerVerifier;
    }

    // Accepts only numbers that map to a known trigger
    @Override
    public final boolean a(int paramInt) {
        // Maps 1 and 2 to their constants and anything else to null, so a(2) is true and a(3) is
        // false.
        return (paramInt != 1 ? paramInt != 2 ? null : ComebackTrigger.ACTIVITY_STARTED : ComebackTrigger.USER_COMEBACK) != null;
    }
}
