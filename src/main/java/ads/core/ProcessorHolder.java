package ads.core;

/** Holds a shared {@link SharedProcessor} instance. */
public abstract class ProcessorHolder {
    /**
     * A single instance, created when this class initializes and shared by all callers.
     */
    public static final SharedProcessor instance = new SharedProcessor();
}
