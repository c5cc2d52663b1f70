package ads.core;

import ads_mobile_sdk.cy0;
import ads_mobile_sdk.hw0;
import ads_mobile_sdk.tu0;

import java.util.Map;

import s3.e_2;

/** Handler for messages of one type. */
public interface MessageHandler {
    /** Returns the handler instance to use; the default returns this handler. */
    MessageHandler copy();

    /** Indicates if the handler is enabled. */
    boolean isEnabled();

    /** The ad key associated with this handler. */
    String getAdKey();

    /**
     * The default implementation checks the argument and then ignores it.
     */
    void setAdKey(String adKey);

    /** The type of message this handler processes. */
    hw0 getType();

    /**
     * Handles an incoming message.
     *
     * @param webView The source of the message.
     * @param params The parsed parameters.
     * @param continuation The coroutine continuation.
     */
    Object handle(cy0 webView, Map params, e_2 continuation) throws tu0 ;
}
