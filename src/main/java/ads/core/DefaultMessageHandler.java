/*
 * Supplies fixed MessageHandler defaults: copy returns the same handler, isEnabled returns false
 * and getAdKey returns null.
 */
package ads.core;

import C3.l_2;

/** Default implementations of MessageHandler methods. */
public abstract class DefaultMessageHandler {
    public static MessageHandler copy(MessageHandler handler) {
        return handler;
    }

    public static void setAdKey(MessageHandler handler, String adKey) {
        // The key is checked with l_2.e and then discarded.
        l_2.e(adKey, "adKey");
        // No-op
    }

    public static boolean isEnabled(MessageHandler handler) {
        return false;
    }

    public static String getAdKey(MessageHandler handler) {
        return null;
    }
}
