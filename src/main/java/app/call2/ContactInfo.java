package app.call2;

/**
 * A counter row of the ad statistics in CallState.getAdStats(): title is the ad network, subtitle
 * the placement, minWidth the number of impressions and minHeight the number of clicks.
 */
public class ContactInfo {
    public String title;
    public String subtitle;
    public int minWidth;
    public int minHeight;
}
