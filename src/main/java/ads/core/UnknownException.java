/*
 * A checked exception that carries no message or cause.
 */
package ads.core;

public final class UnknownException extends Exception {
    public UnknownException() {
    }
}
