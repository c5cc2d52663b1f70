/*
 * Reports no task statistics: both task lists and both UI-thread timing values come back as null,
 * so callers must check for null rather than expect an empty list or zero.
 */
package ads.core;

import java.util.List;

public final class EmptyTaskStats implements TaskStats {
    @Override // ads.core.TaskStats
    public final List getTaskList() {
        return null;
    }

    @Override // ads.core.TaskStats
    public final List getTaskListAlt() {
        return null;
    }

    @Override // ads.core.TaskStats
    public final Long getMaxTimePerTaskInUiThreadMillis() {
        return null;
    }

    @Override // ads.core.TaskStats
    public final Long getTotalTimeInUiThreadMillis() {
        return null;
    }
}
