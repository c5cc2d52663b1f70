/*
 * Supplies a freshly created DefaultState object on every get call.
 */
package ads.core;

public final class DefaultStateProvider implements InstanceProvider {
    @Override // ads.core.InstanceProvider
    public final Object get() {
        return new DefaultState();
    }
}
