package app.prefs;

import android.os.Environment;
import android.os.StatFs;

public abstract class StorageInfo extends DeviceInfoBase 
{
  /**
   * Returns the amount of free storage available, in Kb, or -1 on error.
   */
  @Override
  public final int getFreeStorageKb() 
  {
    try 
    {
      StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
      // Capping at Integer.MAX_VALUE KB, about 2 TiB, keeps the int cast from overflowing.
      long avail = Math.min(statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024L,
          Integer.MAX_VALUE);
      return (int) avail;
    } catch (Throwable t) {
      return -1;
    }
  }
}
