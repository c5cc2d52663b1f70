package ads.core;

/** Holds a shared {@link SharedDefaults} instance. */
public abstract class DefaultHolder {
    /**
     * A single instance, created when this class initializes and shared by all callers.
     */
    public static final SharedDefaults instance = new SharedDefaults();
}
