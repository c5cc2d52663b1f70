/*
 * Asks the given activity's user for the notification permission only on Android 13 or later and
 * only while it is not granted; the answer reaches that activity's onRequestPermissionsResult with
 * request code 0.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Asks for the notification permission (Android 13+) when it is not granted yet. */
public class PermissionRequester {

    public static void requestIfNeeded(Activity activity) {
        // Below Android 13 notifications need no runtime grant, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }
}
