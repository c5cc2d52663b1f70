/*
 * Delivers one listener event to the ad slot registered under listenerId. The raw event type is
 * passed through RequestCounter.report, and the returned code decides whether the slot's config is
 * started, cancelled or finished. The codes that finish a slot also drop it from ListenerRegistry.
 */
package app.ads;

import app.prefs.Logger;
import app.ui.AdSession;

public final class ListenerEventTask implements Runnable {
    public final int eventType;
    public final int listenerId;

    public ListenerEventTask(int type, int id) {
        eventType = type;
        listenerId = id;
    }

    @Override
    public final void run() {
        AdSlotState state = ListenerRegistry.requests.get(listenerId);
        // An unknown id is only logged, naming event types 1 to 4 and writing "null" for any other
        // type.
        if (state == null) {
            String typeStr = "null";
            switch (eventType) {
                case 1:
                    typeStr = "CREATED";
                    break;
                case 2:
                    typeStr = "CREATION_FAILED";
                    break;
                case 3:
                    typeStr = "DISMISSED";
                    break;
                case 4:
                    typeStr = "AD_CLICKED";
                    break;
            }
            String message = "Event listener ID unknown: " + typeStr + " id " + listenerId;
            Logger.warn("", new IllegalStateException(message));
            return;
        }
        try {
            switch (RequestCounter.report(eventType)) {
                // Code 1 finishes a slot that was loaded and otherwise reports ERROR. Either way,
                // the finally block removes the entry even if the callback throws.
                case 1:
                    try {
                        if (state.loaded) {
                            state.config.finish(state.pending);
                        } else {
                            state.config.complete(AdSession.State.ERROR);
                        }
                    } finally {
                        ListenerRegistry.requests.remove(listenerId);
                    }
                    break;
                case 0:
                    // The loaded and pending flags make start and cancel run at most once per
                    // slot.
                    if (!state.loaded) {
                        state.loaded = true;
                        state.config.start();
                    }
                    break;
                case 2:
                    try {
                        state.config.finish(state.pending);
                    } finally {
                        ListenerRegistry.requests.remove(listenerId);
                    }
                    break;
                case 3:
                    if (!state.pending) {
                        state.pending = true;
                        state.config.cancel();
                    }
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
