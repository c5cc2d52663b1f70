/*
 * Contract for the container hosting a view. It exposes the activity and arguments, reports
 * whether it is embedded or restarted, and lets the caller close it and check whether it is
 * closed.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

public interface Host {
    Activity getActivity();

    Bundle getArguments();

    boolean isEmbedded();

    boolean isRestarted();

    void close();

    boolean isClosed();
}
