package ads.core;

/**
 * Declares an interface that extends LoadedComponent without adding any methods.
 */
public interface SignalSink extends LoadedComponent {
}
