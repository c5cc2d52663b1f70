/*
 * Robolectric tests that reset the process state and grant every permission and role, then check
 * two things. Warming up the SMS utilities must start AntiNuisanceService, which loads CallState,
 * returns START_STICKY and runs in the foreground under notification id 3337000. Creating
 * ACActivity must throw NullPointerException.
 */
package org.renvotra.antinuisance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.ACActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.sms2.SmsAppUtils;
import testsupport.AppHost;

/** Jobs 3 and 4: the answer-then-hang-up helper screen and the keep-alive foreground service. */
@RunWith(RobolectricTestRunner.class)
public class CallHelperJobsTest {

    @Before
    public void setUp() throws Exception {
        CallHost.freshProcess();
        AppHost.grantEverything();
    }

    @Test
    public void keepAliveServiceLoadsStateAndRunsInForeground() {
        CallState.setAppContext(AppHost.app());
        SmsAppUtils.warmUp(AppHost.app());
        // The test does not start the service itself: warmUp must already have queued this start
        // Intent, and the same Intent is then used to build and start the service.
        Intent start = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(AntiNuisanceService.class.getName(), start.getComponent().getClassName());

        AntiNuisanceService service = Robolectric.buildService(AntiNuisanceService.class, start).create().get();
        // create() runs only onCreate, so onStartCommand is called by hand with flags 0 and start
        // id 1; CallState loading and the foreground notification are checked after this call.
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 1));

        assertTrue(CallState.isInitialized());
        assertEquals(3337000, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void answerHelperScreenStopsWhereItsAudioManagerIsLookedUpUnderAHiddenName() {
        // ACActivity:62 getSystemService(decode(..)) gives null; :65 then throws.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(ACActivity.class).create());
    }
}
