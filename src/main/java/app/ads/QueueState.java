/*
 * Plain holder of a callback list, an item list, a count and an enabled flag that starts true.
 */
package app.ads;

import java.util.ArrayList;

public final class QueueState {
    public final ArrayList callbacks = new ArrayList();
    public int count;

    public boolean enabled = true;

    public final ArrayList items = new ArrayList();
}
