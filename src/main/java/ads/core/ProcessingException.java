/*
 * Declares a checked exception type with no added fields or constructors.
 */
package ads.core;

public final class ProcessingException extends Exception {
}
