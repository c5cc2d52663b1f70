/*
 * Declares signal queries that return Guava ListenableFutures for general, query, click and view
 * signals. The click and view queries take a context, a string, a view and an activity. It also
 * declares input-event recording and a version string.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

public interface ViewTracker {
    com.google.common.util.concurrent.ListenableFuture getSignals();

    com.google.common.util.concurrent.ListenableFuture getQuerySignals(Context context);

    com.google.common.util.concurrent.ListenableFuture getClickSignals(Context context, String str, View view, Activity activity);

    void recordInputEvent(InputEvent inputEvent);

    com.google.common.util.concurrent.ListenableFuture getViewSignals(Context context, String str, View view, Activity activity);

    String getVersion();
}
