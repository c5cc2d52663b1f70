/*
 * Interface that extends BaseListener without declaring any methods of its own.
 */
package ads.core;

public interface ResettableListener extends BaseListener {
}
