// Stand-in for the Google Mobile Ads (next-gen) SDK's native ad under the renamed name ads.AdContent.
package ads;

public abstract class AdContent extends A1.c_2 {
}
