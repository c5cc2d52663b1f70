package ads.core;

/**
 * Callback interface for enabling/disabling a state.
 */
public interface EnabledListener {
    /**
     * Receives the new state each time it changes.
     */
    void setEnabled(boolean isEnabled);
}
