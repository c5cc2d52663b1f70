package ads.core;

/**
 * INSTANCE is created once, when the class is initialized, and shared.
 */
public abstract class DefaultInstances {
    /**
     * A shared instance of DefaultSingleton.
     */
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
