/*
 * Declares no members beyond those inherited from ParamsBase.
 */
package ads.core;

public interface ParamsMarker extends ParamsBase {
}
