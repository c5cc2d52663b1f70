/*
 * A RequestDispatcher built with a null list that adds no behaviour of its own.
 */
package app.ads;

import java.util.ArrayList;

public final class NullDispatcher extends RequestDispatcher {
    public NullDispatcher() {
        super((ArrayList) null);
    }
}
