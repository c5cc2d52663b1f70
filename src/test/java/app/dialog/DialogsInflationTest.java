/*
 * Builds every dialog and popup from a table of factories and shows each one. It checks that each
 * displays a content view or fails at the frame STOPS lists for it. Each factory runs inside the
 * loop's try, so a construction failure is caught per entry, and stop() gives the first app frame
 * of its stack for comparison with STOPS. Mismatches go into one list asserted at the end, so
 * every broken dialog is reported in one run.
 */
package app.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.MainActivity;
import org.renvotra.antinuisance.activity.SettingsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.resources.StringRes;
import dialog.OnboardingDialog;
import dialog.RatePromptDialog;
import dialog.RenameFolderDialog;
import menu.MenuHandle;
import model.AnswerEntry;
import model.BlockEntry;
import model.ConversationEntity;
import model.FolderItem;
import model.Message;
import testsupport.FirstRun;
import theme.ColorScheme;
import theme.InputMode;
import theme.LockType;

/**
 * Every dialog and popup of the main version, built as its callers build it and shown: it shows its content view,
 * or stops where STOPS says (a hidden service name, hidden-string-stops.md).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsInflationTest {

    /** Where a hidden service name stops the dialog (the lookup a line or two above the NPE). */
    static final Map<String, String> STOPS = Map.of("CallAccountDialog", "CallAccountDialog.java:129",
            "IconPopupMenu", "AnchoredPopup.java:49", "AttachmentPopup", "AttachmentPopup.java:295");

    @Test
    public void everyDialogShowsItsContentOrStopsAtItsHiddenString() throws Exception {
        FirstRun.start();
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // ConversationActivity is needed only by AttachmentPopup's factory, which casts it.
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // MainActivity's onCreate stops at MainActivity:2271 after its layout is set; its dialogs need the screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        try {
            // setup() may throw during MainActivity's creation; the exception is swallowed because
            // get() still returns the activity instance the dialogs need.
            c.setup();
        } catch (RuntimeException stop) {
            // the screen's own stop, covered by ScreensInflationTest
        }
        MainActivity main = c.get();
        // The settings screen's content root serves as the popup anchor.
        View anchor = screen.findViewById(android.R.id.content);
        // LinkedHashMap keeps insertion order, so failures are reported in table order; Callable
        // defers construction into the try below.
        Map<String, Callable<Object>> dialogs = new LinkedHashMap<>();
        dialogs.put("CallAccountDialog", () -> new CallAccountDialog("+15550001111", screen));
        dialogs.put("CallInfoDialog", () -> new CallInfoDialog("+15550001111", "body", new Date(), screen));
        dialogs.put("ChoiceDialog", () -> new ChoiceDialog(List.of("a", "b"), (d, i) -> { }, "title", screen));
        dialogs.put("ColorPickerDialog", () -> new ColorPickerDialog(screen, picked -> { }, ColorScheme.LIGHT_BASE));
        dialogs.put("ConfirmDialog", () -> new ConfirmDialog(screen, () -> { }));
        dialogs.put("IconPopupMenu", () -> new IconPopupMenu(anchor, Map.of("a", 1), item -> { }, true));
        dialogs.put("ConfirmEntryDialog", () -> new ConfirmEntryDialog(screen, result -> { }));
        dialogs.put("ConversationRenameDialog", () -> new ConversationRenameDialog(screen, new AnswerEntry(), result -> { }));
        dialogs.put("CounterDialog", () -> new CounterDialog(main));
        dialogs.put("InfoDialog", () -> new InfoDialog(new ConversationEntity(), false, screen));
        dialogs.put("MessageDialog", () -> new MessageDialog(StringRes.confirmation, StringRes.confirmation, screen));
        dialogs.put("RateDialog", () -> new RateDialog(false, main));
        dialogs.put("RecoveryDialog", () -> new RecoveryDialog("+15550001111", LockType.PIN, screen));
        BlockEntry entry = new BlockEntry();
        entry.number = "+15550001111";
        dialogs.put("RenameDialog", () -> new RenameDialog(screen, entry, () -> { }));
        dialogs.put("NewFolderDialog", () -> new NewFolderDialog(null, () -> { }, screen));
        dialogs.put("ReplyDialog", () -> new ReplyDialog(screen, result -> { }, InputMode.PLAIN));
        dialogs.put("SendFailureDialog", () -> new SendFailureDialog(new Message(), 1, screen));
        dialogs.put("TypedEntryDialog", () -> new TypedEntryDialog(InputMode.WHITELIST, result -> { }, screen));
        dialogs.put("OnboardingDialog", () -> new OnboardingDialog(main));
        dialogs.put("RatePromptDialog", () -> new RatePromptDialog(main));
        dialogs.put("RenameFolderDialog", () -> new RenameFolderDialog(new FolderItem(), () -> { }, screen));
        dialogs.put("AttachmentPopup", () -> new AttachmentPopup((ConversationActivity) conversation));
        // The loop only shows Dialog and AttachmentPopup results, so this MenuHandle must already
        // be showing when it is returned.
        dialogs.put("MenuHandle", () -> ((SettingsActivity) screen).showOverflowMenu(null, (SettingsActivity) screen));
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Callable<Object>> e : dialogs.entrySet()) {
            String stop = null;
            try {
                Object d = e.getValue().call();
                if (d instanceof Dialog) {
                    ((Dialog) d).show();
                } else if (d instanceof AttachmentPopup) {
                    ((AttachmentPopup) d).show();
                }
                // Runs work that show() posted to the main looper before the content check.
                ShadowLooper.idleMainLooper();
                if (!showsContent(d)) {
                    stop = "not showing";
                }
            } catch (Throwable t) {
                // The format is "File.java:N " followed by the exception, which the startsWith
                // check below relies on.
                stop = stop(t) + " " + t;
            }
            String expected = STOPS.get(e.getKey());
            // Without a STOPS entry, any stop fails, including "not showing". With one, a missing
            // stop fails, and so does a frame that does not match exactly: the trailing space
            // keeps "X.java:49" from matching "X.java:490".
            if (expected == null ? stop != null : stop == null || !stop.startsWith(expected + " ")) {
                wrong.add(e.getKey() + ": " + stop);
            }
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    static boolean showsContent(Object d) {
        if (d instanceof Dialog) {
            ViewGroup content = ((Dialog) d).findViewById(android.R.id.content);
            // A dialog counts as showing content only if it is showing and its content frame has
            // at least one child, meaning its layout was set.
            return ((Dialog) d).isShowing() && content.getChildCount() > 0;
        }
        if (d instanceof MenuHandle) {
            return ((MenuHandle) d).isShowing();
        }
        if (d instanceof AttachmentPopup) {
            PopupWindow popup = ((AttachmentPopup) d).popup;
            // Both the window's showing state and a set content view are required.
            return popup.isShowing() && popup.getContentView() != null;
        }
        // Any other result, including null from a factory, counts as not showing.
        return false;
    }

    /** The first frame of the app's own code. */
    static String stop(Throwable t) {
        for (StackTraceElement e : t.getStackTrace()) {
            // Skips frames whose class is in a platform, JDK, Robolectric or JUnit package; the
            // first remaining frame gives the file and line.
            if (!e.getClassName().matches("(android|androidx|java|jdk|sun|org\\.robolectric|org\\.junit|com\\.android)\\..*")) {
                return e.getFileName() + ":" + e.getLineNumber();
            }
        }
        // Returned when every frame belongs to those packages.
        return "?";
    }
}
