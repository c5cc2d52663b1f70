// Stand-in for the Google Mobile Ads (next-gen) SDK's obfuscated default-method body of the native ad event callback (empty).
package A1;

public class d_2 {

    public static void a(Object callback) {
    }
}
