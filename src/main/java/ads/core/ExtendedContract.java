/*
 * Declares an interface that extends BaseContract without adding any methods.
 */
package ads.core;

public interface ExtendedContract extends BaseContract {
}
