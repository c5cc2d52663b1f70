/*
 * Pairs a task queue with a set of keys, both created once with this state.
 */
package app.ads;

import app.prefs.TaskQueue;

import java.util.HashSet;

public final class TrackingState {
    public final TaskQueue queue = new TaskQueue();
    public final HashSet keys = new HashSet();
}
