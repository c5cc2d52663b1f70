/*
 * Declares abstract hooks for start, stop and a View being attached.
 */
package ads.core;

import android.view.View;

public abstract class ViewEventHandler {
    public abstract void onStart();

    public abstract void onViewAttached(View view);

    public abstract void onStop();
}
