/*
 * Sends an ad metadata bundle by walking each entry of b_4. For each entry it builds a q3_2 block
 * that carries the name onAdMetadataChanged, the entry's key and value, and the bundle. It then
 * wraps that block in a wh3 and passes it, with the scope and context, to N3.i_2.d. The method
 * returns its fixed result once the loop has covered every entry, so an empty map sends nothing at
 * all.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.el0;
import ads_mobile_sdk.q3_2;
import ads_mobile_sdk.wh3;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class BackgroundMetadataDispatcher extends el0 implements MetadataDispatcher {
    public BackgroundMetadataDispatcher(N3.O_2 backgroundScope, Map listeners) {
        super(backgroundScope, listeners);
    }

    @Override // ads.core.MetadataDispatcher
    public final Object dispatchMetadata(Bundle bundle, s3.e_2 continuation) {
        for (Map.Entry entry : (Set<Map.Entry>) b_4.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            N3.O_2 scope = this.a;
            q3_2 block = new q3_2("onAdMetadataChanged", str, value, null, bundle);
            s3.j_2 context = s3.j_2.a;
            l_2.e(scope, "<this>");
            l_2.e(context, "context");
            l_2.e(block, "block");
            N3.i_2.d(scope, context, null, new wh3(block, null), 2, null);
        }
        return o3.r_2.a;
    }
}
