// Stand-in for Google's User Messaging Platform consent form loader (its form-dismissed callback).
package consent;

public class ConsentLoader {

    public interface Callback {
        /** status is null when no error occurred. */
        void onDismissed(ConsentStatus status);
    }
}
