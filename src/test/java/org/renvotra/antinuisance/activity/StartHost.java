package org.renvotra.antinuisance.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.call2.CallState;

/** Shared steps of the start-area tests: the app after its first run, screens, taps, background work. */
final class StartHost {

    private StartHost() {
    }

    /** A fresh process after the first run (MessageHost: grants, first-run key), with no lock open. */
    static void afterFirstRun() throws Exception {
        MessageHost.start();
        CallState.setLastUnlock(null);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup();
    }

    /** Taps the row (or button) that shows the text: the nearest clickable view around it. */
    static void tap(View root, CharSequence text) {
        View view = find(root, text.toString());
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
