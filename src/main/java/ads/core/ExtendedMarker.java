package ads.core;

/**
 * Interface that extends BaseMarker without declaring any methods of its own.
 */
public interface ExtendedMarker extends BaseMarker {
}
