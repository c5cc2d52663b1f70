/*
 * Callable subtype that adds no methods of its own.
 */
package ads.core;

import java.util.concurrent.Callable;

public interface TaskCallable extends Callable {
}
