/*
 * Returns the first-seen time in epoch seconds, stored under installed-since, and writes the
 * current time there when no usable value exists.
 */
package app.prefs;

public final class InstalledSinceSupplier implements Supplier<Integer> {

    @Override
    public Integer get() {
        return readInstalledSince();
    }

    private Integer readInstalledSince() {
        PrefsFileStore prefs = PrefsManager.instance.defaultPrefs.getPrefs();
        int i = 0;
        try {
            // A missing value, a zero value or a failed read all leave i at 0, which makes the
            // code below store the current time.
            i = (int) prefs.getLong("installed-since", 0L);
        } catch (Exception e) {
        }
        if (i == 0) {
            i = (int) (System.currentTimeMillis() / 1000);
            PrefsFileStore prefs2 = PrefsManager.instance.defaultPrefs.getPrefs();
            // applyEditor chooses apply or commit depending on whether this runs on the main
            // thread.
            PrefsManager.applyEditor(new PrefsEditor(prefs2).putInt("installed-since", i));
        }
        return Integer.valueOf(i);
    }
}
