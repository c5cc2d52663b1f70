/*
 * Holds one shared ImplProvider instance that is created when the class loads.
 */
package ads.core;

public abstract class ProviderHolder {
    public static final ImplProvider INSTANCE = new ImplProvider();
}
