package ads.core;

/**
 * Callback for completion events.
 */
public interface CompletionListener {
    /**
     * Takes no result; any outcome is reported elsewhere.
     */
    void onComplete();
}
