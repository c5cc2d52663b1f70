/*
 * Holds a single shared DefaultStateProvider that is created when the class loads.
 */
package ads.core;

public abstract class DefaultStateProviderHolder {
    public static final DefaultStateProvider INSTANCE = new DefaultStateProvider();
}
