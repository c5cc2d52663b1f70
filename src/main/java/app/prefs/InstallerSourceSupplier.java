/*
 * Yields the Play Store app's version code when its store activity resolves, else -1. Passing age
 * 0 forces a fresh package query.
 */
package app.prefs;

public final class InstallerSourceSupplier implements Supplier<Integer> {

    @Override
    public Integer get() {
        return readVersionCode();
    }

    private Integer readVersionCode() {
        return (PackageUtil.getPlayStoreActivity(0) != null ? PackageVersion.getVersionCode("com.android.vending") : -1);
    }
}
