/*
 * Runnable that saves a PrefsFileStore to its own file, logging any failure at debug level instead
 * of throwing.
 */
package app.prefs;

public final class CacheFlushTask implements Runnable {
  public final PrefsFileStore store;

  public CacheFlushTask(PrefsFileStore prefsFileStore) {
    this.store = prefsFileStore;
  }

  @Override
  public void run() {
    try {
      store.writeTo(store.file);
    } catch (Exception e) {
      Logger.logDebug("Couldn't write to " + store.file, e);
    }
  }
}
