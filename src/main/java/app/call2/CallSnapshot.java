package app.call2;

import android.telecom.Call;

/** State kept for one active call: the call, its registered callback and what is known of it. */
public class CallSnapshot {
    public Call call;
    public Call.Callback callback;
    public boolean isIncoming;
    public boolean isConference;
}
