// Stand-in for the ad SDK's ad format option of a native ad request.
package adtypes;

public enum AdFormat {
    DEFAULT
}
