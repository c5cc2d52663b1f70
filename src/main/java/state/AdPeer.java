package state;

import android.graphics.Bitmap;

/** A house promotion (one of the app's promoted apps) shown in an ad slot when no network ad is loaded. */
public class AdPeer {
    public String title;
    public String description;
    /** Where a tap leads (store page of the promoted app). */
    public String link;
    public Bitmap icon;
}
