/*
 * Provider that returns StringSource.get(), passed through Checks.notNull and cast to String.
 */
package ads.core;

public final class StringSupplier implements InstanceProvider {
    @Override
    public final Object get() {
        return (String) Checks.notNull(StringSource.get());
    }
}
