/*
 * Supplies a new DefaultImpl instance each time get is called.
 */
package ads.core;

public final class ImplProvider implements InstanceProvider {
    @Override // ads.core.InstanceProvider
    public final Object get() {
        return new DefaultImpl();
    }
}
