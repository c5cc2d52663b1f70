/*
 * Declares no members beyond those inherited from ServiceBase.
 */
package ads.core;

public interface ServiceMarker extends ServiceBase {
}
