/*
 * Holds one shared NoOp instance that is created when the class loads.
 */
package ads.core;

public abstract class NoOpHolder {
    public static final NoOp INSTANCE = new NoOp();
}
