/*
 * Declares a marker interface that extends Marker without adding any methods.
 */
package ads.core;

public interface GeneralMarker extends Marker {
}
