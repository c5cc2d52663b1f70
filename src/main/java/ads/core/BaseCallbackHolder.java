package ads.core;

/**
 * Declares an empty abstract class that has no fields or methods.
 */
public abstract class BaseCallbackHolder {
}
