// Stand-in for the Google Mobile Ads (next-gen) SDK's native ad under the renamed name nativeads.AdContent.
package nativeads;

public abstract class AdContent extends ads.AdContent {

    /** The native ad types a request may ask for. */
    public enum Type {
        NATIVE
    }
}
