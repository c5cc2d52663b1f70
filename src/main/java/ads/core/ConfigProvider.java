/*
 * Supplies a new P3.g_2 value, which is passed through ProvisionChecks.requireProvided before it
 * is returned.
 */
package ads.core;

public final class ConfigProvider implements InstanceProvider {
    @Override
    public final Object get() {
        return (P3.g_2) ProvisionChecks.requireProvided(P3.j_2.b(0, null, null, 7, null));
    }
}
