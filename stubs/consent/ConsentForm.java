// Stand-in for Google's User Messaging Platform consent information: consent is not required, so ads may be requested.
package consent;

import android.app.Activity;

public class ConsentForm {

    /** The update always succeeds and finds that no consent is required. */
    public void requestUpdate(Activity activity, ConsentRequest request, LoadListener loadListener, ErrorListener errorListener) {
        loadListener.onUpdated();
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface LoadListener {
        void onUpdated();
    }

    public interface ErrorListener {
        void onError(ConsentStatus status);
    }
}
