/*
 * Supplies asynchronous main-looper handlers, the variant PlatformSupport.getInstance() picks on
 * API 28 and later.
 */
package app.prefs;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlerFactory extends PlatformSupportV26 {
    
    @Override
    public final Handler createHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
