package app.prefs;

import android.util.Base64;

import java.security.SecureRandom;

public abstract class InstanceId {
  static final String PREFIXED_INSTANCE_ID_KEY = "prefixed_instance_id_key";

  public static final LazyValue instanceIdCache = new LazyValue(new InstanceIdSupplier());

  /**
   * Returns the stored instance id, or creates a new one and stores it in the background.
   */
  public static String getOrCreateInstanceId() {
    String id = PrefsManager.instance.defaultPrefs.get().getString(PREFIXED_INSTANCE_ID_KEY, null);
    if (id != null) {
      return id;
    }

    // 9 random bytes give exactly 12 Base64 characters without padding, so ids look like "2:" plus
    // 12 characters.
    byte[] rand = new byte[9];
    new SecureRandom().nextBytes(rand);
    id = "2:" + Base64.encodeToString(rand, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    // Store the new id in the background.
    InstanceIdSaver saver = new InstanceIdSaver(id);
    // The save is asynchronous, so two calls before it lands create different ids. instanceIdCache
    // limits this to one call per process.
    BackgroundLoader.executor.execute(saver);
    return id;
  }
}
