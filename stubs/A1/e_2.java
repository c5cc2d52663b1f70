// Stand-in for the Google Mobile Ads (next-gen) SDK's obfuscated native ad event callback (impression, click, show, dismiss, errors, paid).
package A1;

import com.google.android.libraries.ads.mobile.sdk.common.k_2;
import com.google.android.libraries.ads.mobile.sdk.common.s_2;

public interface e_2 {

    void a();

    void b();

    void c();

    void d(s_2 error);

    void e(k_2 value);

    void g();

    void h();
}
