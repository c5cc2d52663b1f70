/*
 * Answers close messages by sending a CUSTOM event to the listener on the source view, and never
 * reads the parsed parameters. Copy, enablement and ad key all use DefaultMessageHandler's
 * defaults.
 */
package ads.core;

import ads_mobile_sdk.cy0;
import ads_mobile_sdk.ev;
import ads_mobile_sdk.hw0;

import java.util.Map;

import o3.r_2;
import s3.e_2;

/**
 * Handles 'close' messages by notifying the listener, if any, with a custom event.
 */
public final class CloseMessageHandler implements MessageHandler {
    @Override
    public MessageHandler copy() {
        return DefaultMessageHandler.copy(this);
    }

    @Override
    public final hw0 getType() {
        return hw0.GMSG_CLOSE;
    }

    @Override
    public boolean isEnabled() {
        return DefaultMessageHandler.isEnabled(this);
    }

    @Override
    public String getAdKey() {
        return DefaultMessageHandler.getAdKey(this);
    }

    @Override
    public void setAdKey(String adKey) {
        DefaultMessageHandler.setAdKey(this, adKey);
    }

    @Override
    public final Object handle(cy0 webView, Map parsedMessage, e_2 continuation) {
        AdEventListener listener = webView.o;
        // When webView.o holds no listener, nothing is sent, but r_2.a is still returned.
        if (listener != null) {
            listener.onEvent(ev.CUSTOM);
        }
        return r_2.a;
    }
}
