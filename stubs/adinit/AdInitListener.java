// Stand-in for the Google Mobile Ads (next-gen) SDK's initialisation-complete listener.
package adinit;

public interface AdInitListener {

    void onInitialized(AdInitResult result);
}
