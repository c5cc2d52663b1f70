/*
 * Returns a new ProvidedComponent on each get call, and nothing is cached.
 */
package ads.core;

public final class ComponentProvider implements InstanceProvider {
    @Override
    public final Object get() {
        ProvidedComponent component = new ProvidedComponent();
        return component;
    }
}
