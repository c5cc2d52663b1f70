// Stand-in for the Google Mobile Ads (next-gen) SDK's native ad (obfuscated name); no ad is ever served, so none exists.
package A1;

import android.graphics.drawable.Drawable;

public abstract class c_2 {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract Object getMediaContent();

    public abstract void setAdEventCallback(e_2 callback);

    /** An image asset of the ad. */
    public interface Image {
        Drawable a();
    }
}
