/*
 * Declares two fetch operations, each taking a long value and a Kotlin Continuation.
 */
package ads.core;

public interface FetchSource {
  Object fetchBytes(long request, kotlin.coroutines.Continuation continuation);

  Object fetchState(long unused, kotlin.coroutines.Continuation continuation);
}
