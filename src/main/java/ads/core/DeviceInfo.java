/*
 * Builds a fresh JSON object holding the device maker and model, the Android API level and the
 * fixed OS name.
 */
package ads.core;

import ads_mobile_sdk.JsonHelper;

import android.os.Build;

import org.json.JSONObject;

public abstract class DeviceInfo {
  private static final String DEVICE_TYPE_KEY = "deviceType";
  private static final String OS_VERSION_KEY = "osVersion";
  private static final String OS_KEY = "os";
  private static final String OS_VALUE = "Android";

  public static JSONObject buildDeviceInfo() {
    JSONObject obj = new JSONObject();
    // Manufacturer and model are joined with "; ", so maker M and model X1 give "M; X1". An API
    // level of 33 is stored as the string "33".
    JsonHelper.putSafely(obj, DEVICE_TYPE_KEY, Build.MANUFACTURER + "; " + Build.MODEL);
    JsonHelper.putSafely(obj, OS_VERSION_KEY, Integer.toString(Build.VERSION.SDK_INT));
    JsonHelper.putSafely(obj, OS_KEY, OS_VALUE);
    return obj;
  }
}
