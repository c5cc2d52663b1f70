package app.call2;

/**
 * A counter row of the ad statistics in CallState.getAdStats(): impressions and clicks of an ad
 * network in a placement.
 */
public class ContactInfo {
    public String network;
    public String placement;
    public int impressions;
    public int clicks;
}
