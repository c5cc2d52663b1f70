// Stand-in for Google's User Messaging Platform entry point: no consent form is ever required.
package consent;

import android.app.Activity;

public class ConsentManager {

    public static ConsentForm getConsentForm(Activity activity) {
        return new ConsentForm();
    }

    /** No form is required, so it is dismissed at once without an error. */
    public static void showFormIfRequired(Activity activity, ConsentLoader.Callback callback) {
        callback.onDismissed(null);
    }
}
