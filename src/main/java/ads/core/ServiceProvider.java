/*
 * Returns a fresh ProvidedService on each get call, and none is reused.
 */
package ads.core;

public final class ServiceProvider implements InstanceProvider {
    @Override
    public final Object get() {
        ProvidedService instance = new ProvidedService();
        return instance;
    }
}
