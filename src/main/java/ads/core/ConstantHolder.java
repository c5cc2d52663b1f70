package ads.core;

/** Holds a shared {@link SharedState} instance. */
public abstract class ConstantHolder {
    /**
     * Created once when the class initializes; all callers share this object.
     */
    public static final SharedState instance = new SharedState();
}
