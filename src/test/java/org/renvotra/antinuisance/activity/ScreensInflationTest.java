package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class ScreensInflationTest {

    /**
     * Screens whose onCreate stops before they resume, and where: a hidden string with no real value
     * (getSystemService(decode(..)) is null, Color.parseColor(decode(..)) throws, an extra read under another
     * number than its starter puts it; hidden-string-stops.md), or, for screens no main code starts, the record
     * their id extra names is not there.
     */
    static final Map<String, String> STOPS = new HashMap<>();
    static {
        String metrics = "AppUtils.java:1757", choices = "SingleChoiceAdapter.java:90", parseColor = "MainActivity.java:2271";
        for (String s : new String[] {"MainActivity", "RestoreActivity"}) STOPS.put(s, parseColor);
        for (String s : new String[] {"DialActivity", "CallLogsForPhoneNumberActivity", "ChooseContactActivity",
                "ColorChooserActivity", "ImageViewerActivity", "NativeInterstitialAdActivity"}) STOPS.put(s, metrics);
        for (String s : new String[] {"AnswerCallMethodActivity", "MaximumMmsMessageSizeActivity",
                "RingtoneActivity", "SendingDelayActivity", "SortSelectionActivity"}) STOPS.put(s, choices);
        STOPS.put("FontActivity", "RadioOptionAdapter.java:100");
        STOPS.put("SpeedDialActivity", "SpeedDialAdapter.java:291");
        STOPS.put("ACActivity", "ACActivity.java:65");
        STOPS.put("ChooseContactToWriteMessageToActivity", "ChooseContactToWriteMessageToActivity.java:283");
        STOPS.put("MoveToFolderActivity", "MoveToFolderActivity.java:60");
        STOPS.put("TrashActivity", "ConversationListAdapter.java:113");
        STOPS.put("MyNativeInterstitialAdActivity", "MyNativeInterstitialAdActivity.java:47");
        STOPS.put("InfoActivity", "InfoActivity.java:116");
        STOPS.put("BlockedLogDatesActivity", "BlockedLogDatesActivity.java:142");
        STOPS.put("LockScreenActivity", "LockScreenActivity.java:145");
        STOPS.put("PermissionsScreenActivity", "PermissionsScreenActivity.java:272");
        STOPS.put("CallBackActivity", "CallBackActivity.java:44");
        STOPS.put("GroupColorsActivity", "GroupColorsActivity.java:130");
        STOPS.put("SendMessageFromNotificationActivity", "SendMessageFromNotificationActivity.java:46");
    }

    /** Every screen of the manifest opens (RESUMED) or finishes by its own logic, or stops where STOPS says. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredScreenOpensOrStopsAtItsHiddenString() throws Exception {
        Application app = FirstRun.start();
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> wrong = new ArrayList<>();
        int opened = 0;
        for (ActivityInfo info : declared) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            String stop = null;
            try {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent(app, type)).setup();
                ShadowLooper.idleMainLooper();
                opened++;
                c.pause().stop().destroy();
            } catch (Throwable t) {
                stop = stop(t) + " " + t;
                // What a stopped screen left on the main looper stops with it, not in the next screen.
                for (int i = 0; i < 10; i++) {
                    try {
                        ShadowLooper.idleMainLooper();
                        break;
                    } catch (Throwable left) {
                        // dropped with its screen
                    }
                }
            }
            String expected = STOPS.get(type.getSimpleName());
            if (expected == null ? stop != null : stop == null || !stop.startsWith(expected + " ")) {
                wrong.add(info.name + ": " + stop);
            }
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
        assertEquals(declared.length - STOPS.size(), opened);
    }

    /** The first frame of the app's own code. */
    static String stop(Throwable t) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (!e.getClassName().matches("(android|androidx|java|jdk|sun|org\\.robolectric|org\\.junit|com\\.android)\\..*")) {
                return e.getFileName() + ":" + e.getLineNumber();
            }
        }
        return "?";
    }
}
