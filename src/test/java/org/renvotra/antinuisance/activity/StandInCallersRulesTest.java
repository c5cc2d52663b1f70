package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.resources.StringRes;
import app.sms2.SmsAppUtils;
import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class StandInCallersRulesTest {

    @Before
    public void firstRun() throws Exception {
        FirstRun.start();
    }

    /**
     * The premium screen asks billing for the plan's product; billing owns no purchase and offers no product, so
     * the buy button ends disabled as unavailable (never "purchased") and the app stays without premium.
     * (The main screen's tab strip is not reached: MainActivity stops at :2234, see ScreensInflationTest; the MMS
     * notification path is in receiver.MmsReceiveJobsTest.)
     */
    @Test
    public void premiumScreenShowsTheAppUnpaid() {
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.buyButton.isEnabled());
        assertEquals(screen.getString(StringRes.billing_unavailable), screen.buyButton.getText().toString());
        assertFalse(SmsAppUtils.isPremium());
    }
}
