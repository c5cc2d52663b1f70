/*
 * Declares no members of its own, so everything comes from ListenerBase.
 */
package ads.core;

public interface ListenerMarker extends ListenerBase {
}
