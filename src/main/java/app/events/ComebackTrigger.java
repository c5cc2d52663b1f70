/*
 * Trigger kinds with fixed numbers: USER_COMEBACK is 1, ACTIVITY_STARTED is 2.
 */
package app.events;

import com.appbrain.d.e0_2;

public enum ComebackTrigger implements e0_2 {
    USER_COMEBACK(1),
    ACTIVITY_STARTED(2);

    public final int value;

    ComebackTrigger(int paramInt) {
        value = paramInt;
    }
}
