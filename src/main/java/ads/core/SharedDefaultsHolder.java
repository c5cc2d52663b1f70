/*
 * Holds one shared SharedDefaults instance that is created when the class loads.
 */
package ads.core;

public abstract class SharedDefaultsHolder {
    public static final SharedDefaults INSTANCE = new SharedDefaults();
}
