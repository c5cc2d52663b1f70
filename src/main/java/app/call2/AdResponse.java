package app.call2;

import android.graphics.Bitmap;

/**
 * One house ad (cross-promotion) as fetched from the server by SmsAppUtils.fetchAd. Some values
 * are read under two names by different screens (title/headline, cta/callToAction, icon/iconBitmap,
 * cover/coverBitmap); whoever fills a response sets both.
 */
public class AdResponse {
    public String title;
    public String headline;
    public String description;
    public String body;
    public String cta;
    public String callToAction;
    public String link;
    public String clickUrl;
    public String iconUrl;
    public String imageUrl;
    public String bannerUrl;
    public String videoPath;
    public Bitmap icon;
    public Bitmap iconBitmap;
    public Bitmap cover;
    public Bitmap coverBitmap;
}
