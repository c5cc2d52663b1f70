/*
 * Declares an empty abstract base class that has no members or behavior of its own.
 */
package ads.core;

public abstract class AbstractBase {
}
