package ads.core;

/** Holds a shared {@link SerializerInstance}. */
public abstract class SerializerHolder {
    /**
     * A single instance, created when this class initializes and shared by all callers.
     */
    public static final SerializerInstance instance = new SerializerInstance();
}
