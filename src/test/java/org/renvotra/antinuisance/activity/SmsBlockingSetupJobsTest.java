/*
 * Checks that confirming the enable-blocking dialog turns message blocking on, saves the previous
 * default SMS package and asks the role manager for the SMS role. Each test starts from a fresh
 * process where another package is the default SMS app and the SMS role is not held.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.receiver.BlockTestHost;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import app.db.BlockingSettingsRepository;
import app.resources.ResourceIdsType6;
import testsupport.AppHost;

/** Job 9: enable message blocking, which asks to become the default SMS app. */
@RunWith(RobolectricTestRunner.class)
public class SmsBlockingSetupJobsTest {

    @Before
    public void setUp() throws Exception {
        BlockTestHost.freshProcess();
        // This package name is what the confirm tap is expected to save in the default shared
        // preferences.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.oldsms");
        // The SMS role starts out not held, so confirming has a role to request.
        shadowOf(AppHost.app().getSystemService(RoleManager.class)).removeHeldRole(RoleManager.ROLE_SMS);
    }

    @Test
    public void confirmEnablesBlockingAndRequestsSmsRole() {
        EnableMessageBlockingActivity a = Robolectric.buildActivity(EnableMessageBlockingActivity.class).setup().get();
        // Setting up the screen shows its confirmation dialog at once, and getLatestDialog picks
        // it up.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(ResourceIdsType6.positive_button).performClick();
        // The flag is read from the first row of the blocking settings store.
        assertTrue(BlockingSettingsRepository.getInstance().query(null).get(0).messageBlockingEnabled);
        // The value is searched across all preferences, so any key holding the old package name
        // passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getAll().containsValue("com.example.oldsms"));
        // The role request is started for a result, and the screen finishes right after starting
        // it.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertTrue(a.isFinishing());
    }
}
