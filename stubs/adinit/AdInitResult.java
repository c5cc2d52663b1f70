// Stand-in for the Google Mobile Ads (next-gen) SDK's initialisation status.
package adinit;

public class AdInitResult {
}
