/*
 * Answers log messages by building a text line from the "string" parameter and passing it to
 * xu0.b. Copy, enablement and ad key fall back to DefaultMessageHandler.
 */
package ads.core;

import H1.m_2;

import ads_mobile_sdk.cy0;
import ads_mobile_sdk.hw0;
import ads_mobile_sdk.xu0;

import java.util.Map;

import o3.r_2;
import s3.e_2;

/**
 * Handles 'log' messages by logging the value of their "string" parameter.
 */
public final class LogMessageHandler implements MessageHandler {
    @Override
    public MessageHandler copy() {
        return DefaultMessageHandler.copy(this);
    }

    @Override
    public final hw0 getType() {
        return hw0.GMSG_LOG;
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
        m_2 loggerState = xu0.a;
        StringBuilder sb = new StringBuilder();
        sb.append("Received log message: ");
        // A missing "string" key appends null. So {string=hi} gives "Received log message: hi",
        // while an empty map gives "Received log message: null".
        sb.append(parsedMessage.get("string"));
        String message = sb.toString();
        xu0.b(message);
        return r_2.a;
    }
}
