package ads.core;

/**
 * INSTANCE is created once, when the class is initialized, and shared.
 */
public abstract class ConstantHolder2 {
    /**
     * A shared instance of {@link SharedSingleton}.
     */
    public static final SharedSingleton INSTANCE = new SharedSingleton();
}
