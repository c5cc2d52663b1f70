/*
 * Throws IllegalStateException unless SharedLogger.INSTANCE.a is true, and throws
 * IllegalArgumentException with the given message when an object is null.
 */
package ads.core;

public abstract class Preconditions {
    public static void checkOmActivated() {
        if (!SharedLogger.INSTANCE.a) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }
}
