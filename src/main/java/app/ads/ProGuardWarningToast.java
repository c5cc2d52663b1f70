/*
 * Runnable that shows a long toast, using the stored context, warning that the SDK needs ProGuard
 * configuration changes.
 */
package app.ads;

import android.content.Context;
import android.widget.Toast;

public final class ProGuardWarningToast implements Runnable {
  public final Context context;

  public ProGuardWarningToast(Context context) {
    this.context = context;
  }

  public void run() {
    Toast.makeText(context, "The AppBrain SDK requires changes to your ProGuard config!",
        Toast.LENGTH_LONG).show();
  }
}
