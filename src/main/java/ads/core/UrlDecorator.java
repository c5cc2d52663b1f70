package ads.core;

import C3.l_2;

import L3.n_2;

import ads_mobile_sdk.in0;
import ads_mobile_sdk.qr0;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

/** Helper to decorate URLs with analytics IDs. */
public abstract class UrlDecorator {
    /**
     * Replaces the placeholder in the URL and adds the analytics IDs as query parameters.
     *
     * @param baseUrl The URL to decorate.
     * @param firebaseAnalyticsIds The analytics IDs.
     * @param config The configuration that may supply the placeholder; may be null.
     * @return A new URL with the query parameters appended.
     */
    public static URL decorate(
            URL baseUrl,
            in0 firebaseAnalyticsIds,
            qr0 config
    ) throws MalformedURLException {

        l_2.e(baseUrl, "<this>");
        l_2.e(firebaseAnalyticsIds, "firebaseAnalyticsIds");

        // If config is null or supplies no placeholder, use the default "%5Bgw_fbsaeid%5D"
        String vendorId;
        // The default placeholder is matched in percent-encoded form, as it appears in the URL
        // string.
        if (config == null || (vendorId = config.O()) == null) {
            vendorId = "%5Bgw_fbsaeid%5D";
        }
        String urlString = baseUrl.toString();
        l_2.d(urlString, "toString(...)");
        // Every occurrence of the placeholder is replaced with firebaseAnalyticsIds.c.
        String replaced = n_2.E(urlString, vendorId, firebaseAnalyticsIds.c, false, 4, null);
        Uri.Builder builder = Uri.parse(replaced).buildUpon();
        // appendQueryParameter adds a parameter without replacing one of the same name.
        builder.appendQueryParameter("gmp_app_id", firebaseAnalyticsIds.a);
        builder.appendQueryParameter("fbs_aiid", firebaseAnalyticsIds.b);
        // fbs_aeid is appended only when the URL does not already carry one. That is checked after
        // the other two parameters are added.
        if (builder.build().getQueryParameter("fbs_aeid") == null) {
            builder.appendQueryParameter("fbs_aeid", firebaseAnalyticsIds.c);
        }
        Uri uriResult = builder.build();

        // Throws MalformedURLException if the built URI is not a valid URL.
        return new java.net.URL(uriResult.toString());
    }
}
