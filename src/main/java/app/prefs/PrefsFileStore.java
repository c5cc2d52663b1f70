/*
 * Keeps a store of string and long values in memory, loaded from a .dat file under the app's files
 * directory and written back as a whole. open builds the store from that file, or imports a
 * matching legacy SharedPreferences XML file when no .dat file exists. Getters read the two maps
 * under the store's own lock. saveCount counts changes and savedCount records the last count
 * written, so writeTo skips work when nothing newer is pending. When it does write, it snapshots
 * the maps, writes a temp file and renames it over the target.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbrain.d.E0_2;
import com.appbrain.d.H0_2;
import com.appbrain.d.J0_2;
import com.appbrain.d.v0_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class PrefsFileStore {
  public static final HashMap openStores = new HashMap<>();

  public final File file;
  public final HashMap<String, String> stringValues = new HashMap<>();
  public final HashMap<String, Long> longValues = new HashMap<>();

  /**
   * Set while a delayed write task is posted; importLegacyPrefs posts a task only when it can
   * switch this from false to true.
   */
  public final AtomicBoolean writePending = new AtomicBoolean();
  /**
   * Bumped on each change; writeTo compares it with savedCount to decide whether anything is
   * unsaved.
   */
  public final AtomicInteger saveCount = new AtomicInteger(0);

  /**
   * Starts at -1 so that the first writeTo writes the file even while saveCount is still 0.
   */
  public final AtomicInteger savedCount = new AtomicInteger(0-1);

  public final CacheFlushTask saveTask;

  public PrefsFileStore(File file) {
    saveTask = new CacheFlushTask(this);
    this.file = file;
  }

  public static PrefsFileStore open(String filename, Context context) {
    File filesDir = context.getFilesDir();
    // The file lives at <filesDir>/ab/<filename>.dat; mkdirs creates the ab directory if it is
    // missing.
    File f = new File(filesDir, "ab");
    f.mkdirs();
    f = new File(f, filename + ".dat");
    PrefsFileStore store = new PrefsFileStore(f);

    if (f.exists()) {
      InputStream is = null;
      try {
        is = new BufferedInputStream(new FileInputStream(store.file), 32 * 1024);
        // Strings come first as key, value pairs until a key equals the marker. Longs then follow
        // as key, long pairs until the marker appears again.
        v0_2 r = v0_2.c(is);
        synchronized (store) {
          while (true) {
            String key = r.v();
            if ("~~%%!!".equals(key)) {
              // The string section is done; the long values follow up to the next marker.
              while (true) {
                String longKey = r.v();
                if ("~~%%!!".equals(longKey)) {
                  break;
                }
                long value = r.q();
                store.longValues.put(longKey, value);
              }
              break;
            }
            String value = r.v();
            store.stringValues.put(key, value);
          }
        }
        is.close();
      } catch (Exception e) {
        Logger.logDebug("Error reading from " + store.file, e);
        // Only an E0_2 failure deletes the file, and other failures keep it. Either way the store
        // is returned holding whatever entries were read before the error.
        if (e instanceof E0_2) {
          try {
            // Delete the file, it's no good.
            store.file.delete();
          } catch (Exception e2) {
            // Ignore.
          }
        }
      } finally {
        IoUtils.closeQuietly(is);
      }
      return store;
    }

    // shared_prefs sits beside the files directory in the app's data directory, which is where
    // legacy XML preference files are kept.
    File sharedPrefsDir = new File(context.getFilesDir().getParent(), "shared_prefs");
    if ((new File(sharedPrefsDir, filename + ".xml")).exists()) {
      SharedPreferences prefs = context.getSharedPreferences(filename, 0);
      // Importing also bumps saveCount and posts a delayed write task.
      store.importLegacyPrefs(prefs);
    }
    return store;
  }

  public synchronized int getInt(String key, int defValue) {
    Long l = longValues.get(key);
    // The narrowing cast keeps only the low 32 bits, so a stored 4294967297 reads back as 1.
    return l == null ? defValue : (int) (long) l;
  }

  public synchronized long getLong(String key, long defValue) {
    Long l = longValues.get(key);
    return l == null ? defValue : l;
  }

  public String getString(String key, String defValue) {
    String val;
    // The lock covers only the map lookup; the default is applied outside it.
    synchronized (this) {
      val = stringValues.get(key);
    }
    return val == null ? defValue : val;
  }

  public synchronized void importLegacyPrefs(SharedPreferences prefs) {
    for (Entry<String, ?> entry : prefs.getAll().entrySet()) {
      Object v = entry.getValue();
      // Integers are widened and booleans become 1 or 0, so a stored true later reads as
      // getInt(key, 0) == 1. Other types, such as a float or a string set, are logged and dropped.
      if (v instanceof String) {
        stringValues.put(entry.getKey(), (String) v);
      } else if (v instanceof Integer) {
        longValues.put(entry.getKey(), (long) (Integer) v);
      } else if (v instanceof Long) {
        longValues.put(entry.getKey(), (Long) v);
      } else if (v instanceof Boolean) {
        longValues.put(entry.getKey(), (boolean) (Boolean) v ? 1L : 0L);
      } else {
        Logger.logDebug(
            "",
            new IllegalStateException(
                "Unhandled value type: "
                    + " "
                    + entry.getKey()
                    + " "
                    + v
                    + " "
                    + v.getClass()));
      }
    }
    // Marking the contents as newer than the last save makes sure the next writeTo does not skip
    // them.
    saveCount.incrementAndGet();
    if (writePending.compareAndSet(false, true)) {
      CacheWriteTask task = new CacheWriteTask(this);
      MainThread.mainHandler.postDelayed(task, 100L);
    }
  }

  public void writeTo(File outFile) throws IOException {
    // Locking on savedCount lets only one writer run at a time without blocking readers, which
    // lock the store itself.
    synchronized (savedCount) {
      int currentSave = saveCount.get();
      // Example: with saveCount 4 and savedCount 4 it returns at once; with saveCount 5 it writes
      // and then sets savedCount to 5.
      if (currentSave <= savedCount.get()) {
        // This state or a newer one has already been saved.
        return;
      }
      // Write it into a buffer and then write the buffer to a file.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(32 * 1024);
      // The flag is read but its value is not used.
      boolean writerFlag = J0_2.b;

      H0_2 w = new H0_2(buffer, 128);
      HashMap<String, String> strings;
      HashMap<String, Long> longs;

      // Copying both maps under the store lock gives a consistent snapshot and keeps that lock out
      // of the file I/O.
      synchronized (this) {
        strings = new HashMap<>(stringValues);
        longs = new HashMap<>(longValues);
      }

      // This layout mirrors what open reads: the string pairs, the marker, the long entries, then
      // a second marker.
      for (Entry<String, String> e : strings.entrySet()) {
        w.y(e.getKey());
        w.y(e.getValue());
      }

      w.y("~~%%!!");
      for (Entry<String, Long> e : longs.entrySet()) {
        w.y(e.getKey());
        long value = e.getValue();
        w.F(10);
        w.D(value);
      }

      w.y("~~%%!!");

      if (w.e > 0) {
        w.A();
      }
      buffer.close();
      byte[] buf = buffer.toByteArray();

      // Writing to a .tmp file and then renaming it means a failed write leaves the previous file
      // in place.
      File tmpFile = new File(outFile.getPath() + ".tmp");
      if (tmpFile.exists() && !tmpFile.canWrite()) {
        Logger.logDebug("", new IllegalStateException("making file " + tmpFile + " writable."));
        tmpFile.setWritable(true);
      }
      FileOutputStream os = null;
      try {
        os = new FileOutputStream(tmpFile);
        os.write(buf);
      } finally {
        IoUtils.closeQuietly(os);
      }

      if (outFile.exists() && !outFile.canWrite()) {
        Logger.logDebug("", new IllegalStateException("making file " + outFile + " writable."));
        outFile.setWritable(true);
      }
      // savedCount advances only after the data reaches outFile through the first rename, the
      // retried rename or the direct write.
      if (tmpFile.renameTo(outFile)) {
        savedCount.set(currentSave);
      } else {
        // Renaming the temp file failed. Try deleting the target file first and log that we had to.
        Logger.logDebug("", new IllegalStateException("rename " + tmpFile + " to " + outFile + " failed."));
        // When the rename fails, the target is deleted and the rename is tried once more.
        if (!outFile.delete()) {
          Logger.logDebug("", new IllegalStateException("unable to delete file " + outFile));
        }

        // Try again to rename.
        if (!tmpFile.exists()) {
          Logger.logDebug(
              "", new IllegalStateException("temp file is gone after failed rename " + tmpFile));
        } else {
          if (tmpFile.renameTo(outFile)) {
            Logger.logDebug(
                "", new IllegalStateException("rename succeeded after deleting target file"));
            savedCount.set(currentSave);
            return;
          }
        }
        // Renaming still failed, so write the file directly.
        Logger.logDebug("", new IllegalStateException("writing file directly"));
        if (outFile.exists() && !outFile.canWrite()) {
          Logger.logDebug("", new IllegalStateException("making file " + outFile + " writable."));
          outFile.setWritable(true);
        }
        // As a last resort the buffer is written straight into outFile. If this throws, the
        // exception reaches the caller and savedCount stays unchanged.
        os = null;
        try {
          os = new FileOutputStream(outFile);
          os.write(buf);
        } finally {
          IoUtils.closeQuietly(os);
        }
        savedCount.set(currentSave);
      }
    }
  }
}
