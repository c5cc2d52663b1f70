package app.call2;

import nativeads.AdContent;
import state.AdPeer;

/** A loaded ad, either a network native ad (info) or a house promo (peer), with its load time. */
public class TimedItem {
    public AdContent info;
    public AdPeer peer;
    public long time;

    public TimedItem(AdContent info, long time) {
        this.info = info;
        this.time = time;
    }

    public TimedItem(AdPeer peer, long time) {
        this.peer = peer;
        this.time = time;
    }
}
