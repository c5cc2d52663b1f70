/*
 * Declares fetch calls for before and after a given scheduled time, each taking a continuation.
 */
package ads.core;

public interface TimedSignalSource {
    Object fetchBefore(long nextScheduledTime, kotlin.coroutines.Continuation continuation);

    Object fetchAfter(long nextScheduledTime, kotlin.coroutines.Continuation continuation);
}
