/*
 * Abstract adapter for view, WebView, activity and handler operations that differ by API level. A
 * single shared instance is created lazily and chosen by SDK version. Subclasses supply the
 * abstract operations. The base class adds instant-app detection by class presence, a WebView user
 * agent read through a non-public WebSettings constructor with a system-property fallback, and a
 * screen-on check mapped to small integer flags.
 */
package app.prefs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.appbrain.AppBrainActivity;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PlatformSupport {

    public static PlatformSupport handlerFactory;

    public abstract void applyBackground(View view, Drawable drawable);

    public abstract int getApiLevel();

    public abstract int getBatteryState();

    public abstract void configureWebView(WebView view);

    public abstract void pauseWebView(WebView webView);

    public abstract void initActivity(AppBrainActivity activity);

    public abstract Handler createHandler(Looper looper);

    /**
     * Synchronized so that concurrent first calls create one instance. API 28+ gets async
     * handlers, API 26-27 gets PlatformSupportV26, and anything older gets the legacy class.
     */
    public synchronized static PlatformSupport getInstance() {
        if (handlerFactory == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 28) {
                handlerFactory = new AsyncHandlerFactory();
            } else if (sdkInt >= 26) {
                handlerFactory = new PlatformSupportV26();
            } else {
                handlerFactory = new LegacyPlatformSupport();
            }
        }
        return handlerFactory;
    }

    public PlatformSupport() {
        new AtomicInteger(1);
    }

    public static volatile Boolean cachedFlag;

    public boolean isInstantApp(Context context) {
        try {
            // If the instant-apps runtime class loads through the context's class loader, the code
            // treats the app as an instant app.
            context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public String getUserAgent(Context context) {
        try {
            // The constructor is not public, so reflection opens it and the finally block restores
            // accessibility even when creation throws.
            Constructor c = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            c.setAccessible(true);
            try {
                return ((WebSettings) c.newInstance(context, null)).getUserAgentString();
            } finally {
                c.setAccessible(false);
            }
        } catch (Throwable th) {
            // fall back to the system user agent below
        }


        // Reached when any step of the reflection fails. System.getProperty returns null if
        // http.agent is unset.
        return System.getProperty("http.agent");

    }

    public int getScreenFlags(Context context) {
        try {
            // Returns 2 when the screen is on and 1 when it is off. It returns 0 if getting the
            // power service or calling it throws.
            if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                return 2;
            }
            return 1;
        } catch (Throwable th) {
            Logger.logDebug("Problem getting screenflags from pm", th);
            return 0;
        }
    }
}
