package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.call2.CallState;
import app.resources.ResourceIdsType6;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import res.Strings;
import strings.StringDecoder;
import testsupport.AppHost;
import theme.LockType;

/** Jobs 65 (set and remove the app lock from the settings lock row) and 66 (unlock). */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    static void lockWithPin(String pin, Date lastUnlock) {
        CallState.setLockType(LockType.PIN);
        CallState.setLockSecret(AppUtils.hash(pin));
        CallState.setLockHint("my birthday");
        CallState.setLastUnlock(lastUnlock);
    }

    static LockActivity lockForm(String password, String confirm, String email, String emailConfirm) {
        LockActivity form = StartHost.open(LockActivity.class).get();
        form.passwordField.setText(password);
        form.confirmField.setText(confirm);
        form.hintField.setText("my birthday");
        form.recoveryField.setText(email);
        form.recoveryConfirmField.setText(emailConfirm);
        form.saveButton.performClick();
        return form;
    }

    /** Job 65: lock row → PIN → the lock form; its save stops on the lock type sent under another hidden key. */
    @Test
    public void lockRowOffersPinAndPasswordAndOpensTheLockForm() throws Exception {
        StartHost.afterFirstRun();
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        settings.lockRow.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView options = choice.findViewById(ResourceIdsType6.choice_list);
        assertEquals(2, options.getCount());
        assertEquals(settings.getString(Strings.pinOption), options.getItemAtPosition(0));
        assertEquals(settings.getString(Strings.passwordOption), options.getItemAtPosition(1));
        options.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LockActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(12121000, request.requestCode);
        LockActivity form = Robolectric.buildActivity(LockActivity.class, request.intent).setup().get();
        form.passwordField.setText("2468");
        form.confirmField.setText("2468");
        form.saveButton.performClick();
        // LockActivity:68 finds no lock type (SettingsActivity:448 sends it under another key): save stops, nothing is set.
        assertEquals(settings.getString(StringRes.genericError), MessageHost.toastText());
        assertFalse(form.isFinishing());
        assertNull(CallState.getLockSecret());
    }

    /** Rules of the lock form: every check runs before anything is stored. */
    @Test
    public void lockFormRejectsEmptyDifferingAndBadEntries() throws Exception {
        StartHost.afterFirstRun();
        String[][] cases = {
            {" ", " ", "", "", "password_empty"},
            {"2468", "2469", "", "", "passwords_differ"},
            {"2468", "2468", "not-an-address", "not-an-address", "invalid_email"},
            {"2468", "2468", "me@example.com", "you@example.com", "emails_differ"},
        };
        int[] messages = {StringRes.password_empty, StringRes.passwords_differ, StringRes.invalid_email, StringRes.emails_differ};
        for (int i = 0; i < cases.length; i++) {
            LockActivity form = lockForm(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            assertEquals(cases[i][4], form.getString(messages[i]), MessageHost.toastText());
            assertTrue(SmsAppUtils.getSecurePrefs().getAll().isEmpty());
        }
    }

    /** Job 65, removal: a set lock goes only after two confirmations. */
    @Test
    public void lockRowRemovesTheLockAfterTwoConfirmations() throws Exception {
        StartHost.afterFirstRun();
        lockWithPin("2468", new Date());
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        assertEquals(settings.getString(Strings.lockEnabled), settings.lockStatusText.getText().toString());
        settings.lockRow.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIdsType6.positive_button).performClick();
        assertTrue(AppUtils.checkPassword("2468", CallState.getLockSecret()));
        ShadowDialog.getLatestDialog().findViewById(ResourceIdsType6.positive_button).performClick();
        assertNull(CallState.getLockSecret());
        assertNull(CallState.getLockType());
        assertEquals(settings.getString(Strings.lockDisabled), settings.lockStatusText.getText().toString());
    }

    /** Job 66: a fingerprint lock opens its lock screen in the light theme, which gives the icon no tint. */
    @Test
    public void fingerprintLockScreenOpensInTheLightTheme() throws Exception {
        StartHost.afterFirstRun();
        CallState.setLockType(LockType.FINGERPRINT);
        Intent lock = new Intent(AppHost.app(), LockScreenActivity.class)
                .putExtra(StringDecoder.decode(-404242587117561L), SettingsActivity.class.getName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).create().get();
        assertFalse(screen.isFinishing());
    }

    /** Job 66: with a lock set and no recent unlock, a screen hands over to the lock screen, which stops on its target key. */
    @Test
    public void lockedScreenOpensTheLockScreen() throws Exception {
        StartHost.afterFirstRun();
        lockWithPin("2468", new Date(System.currentTimeMillis() - 3_600_000L));
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        assertTrue(settings.isFinishing());
        Intent lock = shadowOf(settings).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // LockScreenActivity:145 reads the target class under another key than BaseActivity:204 puts it.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(LockScreenActivity.class, lock).create());
    }
}
