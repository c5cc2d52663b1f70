/*
 * EventCounter whose count method does nothing with its arguments.
 */
package app.ads;

import app.api.EventCounter;

public final class NoOpLogger implements EventCounter {
    @Override
    public final void count(String str, int i) {
    }
}
