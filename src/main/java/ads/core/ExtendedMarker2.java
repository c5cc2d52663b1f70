/*
 * Declares no members of its own, so its whole contract comes from ExtendedMarker.
 */
package ads.core;

public interface ExtendedMarker2 extends ExtendedMarker {
}
