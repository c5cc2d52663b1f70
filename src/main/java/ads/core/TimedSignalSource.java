package ads.core;

/**
 * Both calls take the next scheduled time as a long together with a continuation.
 */
public interface TimedSignalSource {
    Object fetchBefore(long nextScheduledTime, s3.e_2 continuation);

    Object fetchAfter(long nextScheduledTime, s3.e_2 continuation);
}
