package app.prefs;

import android.content.Context;

/*
Static holder for the application context, which is initialized when the library
is initialized.
 */
public abstract class AppContextHolder {


    public volatile static Context appContext;

    /**
     * Returns the application context. If the library has not been
     * initialized, an exception is thrown.
     */
    public static Context get() {
        // Read once into a local, so the value checked is the value returned.
        Context context = appContext;
        if (context != null) {
            return context;
        }
        throw new IllegalStateException("AppContext.get() called before init()");
    }
}
