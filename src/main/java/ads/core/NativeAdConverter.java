/*
 * Copies a native ad mapper's content into a new it1 record whose b_4 is NATIVE and whose a is 6.
 * One image and the icon are each turned into a zf1 that holds the drawable, URI, scale, width and
 * height. The six text assets go into the d map under fixed keys. The media content, video flag,
 * extras, both override flags and the AdChoices placement are then copied over as they are.
 */
package ads.core;

import C3.l_2;

import ads_mobile_sdk.af3;
import ads_mobile_sdk.gt1;
import ads_mobile_sdk.it1;
import ads_mobile_sdk.zf1;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import p3.o_2;

public abstract class NativeAdConverter {
    public static it1 convert(NativeAdContent nativeAdMapper, com.google.android.libraries.ads.mobile.sdk.common.c_2 adChoicePlacement) {
        l_2.e(nativeAdMapper, "nativeAdMapper");
        l_2.e(adChoicePlacement, "adChoicePlacement");
        it1 nativeAdData = new it1();
        nativeAdData.b_4 = gt1.NATIVE;
        nativeAdData.a = 6;
        // Only one image, chosen by o_2.O, is converted; a null list leaves f null.
        ArrayList images = nativeAdMapper.getImages();
        af3 noVideo = null;
        NativeImage firstImage;
        if (images != null) {
            firstImage = (NativeImage) o_2.O(images);
        } else {
            firstImage = null;
        }
        zf1 image;
        if (firstImage != null) {
            Drawable imageDrawable = firstImage.getDrawable();
            Uri drawableUri = firstImage.getUri();
            // A missing URI is replaced with Uri.EMPTY, so zf1 always gets a non-null URI even
            // when the image has only a drawable.
            if (drawableUri == null) {
                drawableUri = Uri.EMPTY;
            }
            l_2.b(drawableUri);
            double scale = firstImage.getScale();
            int width = firstImage.getWidth();
            int height = firstImage.getHeight();
            image = new zf1(imageDrawable, drawableUri, scale, width, height);
        } else {
            image = null;
        }
        nativeAdData.f = image;
        // The icon is converted the same way, and a null icon leaves g null.
        NativeImage icon = nativeAdMapper.getIcon();
        zf1 iconImage;
        if (icon != null) {
            Drawable imageDrawable = icon.getDrawable();
            Uri drawableUri = icon.getUri();
            if (drawableUri == null) {
                drawableUri = Uri.EMPTY;
            }
            l_2.b(drawableUri);
            double scale = icon.getScale();
            int width = icon.getWidth();
            int height = icon.getHeight();
            iconImage = new zf1(imageDrawable, drawableUri, scale, width, height);
        } else {
            iconImage = null;
        }
        nativeAdData.g = iconImage;
        // Null text assets are skipped rather than stored, so d holds only the keys that are
        // present; a mapper with no store and no price yields four entries.
        for (Map.Entry entry : (Set<Map.Entry>) p3.F_2.g(o3.o_2.a("headline", nativeAdMapper.getHeadline()),
                o3.o_2.a("body", nativeAdMapper.getBody()), o3.o_2.a("advertiser", nativeAdMapper.getAdvertiser()),
                o3.o_2.a("call_to_action", nativeAdMapper.getCallToAction()),
                o3.o_2.a("store", nativeAdMapper.getStore()), o3.o_2.a("price", nativeAdMapper.getPrice())).entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (value != null) {
                nativeAdData.d.put(key, value);
            }
        }
        nativeAdData.k = nativeAdMapper.getMediaContent();
        // A new af3 is stored only when the mapper reports video content; otherwise m stays null.
        nativeAdData.m = nativeAdMapper.getHasVideoContent() ? new af3() : noVideo;
        nativeAdData.r = nativeAdMapper.getExtras();
        nativeAdData.s = nativeAdMapper.getImpressionRecordingOverride();
        nativeAdData.t = nativeAdMapper.getClickHandlingOverride();
        nativeAdData.u = adChoicePlacement;
        return nativeAdData;
    }
}
