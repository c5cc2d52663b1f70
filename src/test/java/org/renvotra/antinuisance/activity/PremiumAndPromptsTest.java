package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.db.SpamRepository;
import app.resources.ColorRes;
import app.resources.ResourceIdsType6;
import app.resources.StringRes;
import app.sms2.SmsAppUtils;
import model.SpamEntry;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import testsupport.AppHost;
import testsupport.Work;

/** Jobs 73 (premium through the billing stand-in), 74 (ads and consent), 76 (more apps) and the overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndPromptsTest {

    static List<String> titles(View menu) {
        List<String> titles = new ArrayList<>();
        collect(menu, titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        if (view.getId() == ResourceIdsType6.title) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** The menu key opens the overflow menu; premium, more apps and rate stay out (installer names are hidden). */
    @Test
    public void menuKeyOpensTheOverflowAndItsSettingsEntry() throws Exception {
        StartHost.afterFirstRun();
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        settings.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View menu = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        assertEquals(List.of(settings.getString(StringRes.settings), settings.getString(StringRes.whitelist),
                settings.getString(StringRes.trash), settings.getString(StringRes.more)), titles(menu));
        StartHost.tap(menu, settings.getString(StringRes.settings));
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(33100000, next.requestCode);
    }

    /** Job 73: the premium screen (the menu's premium entry runs startPremium) finds no product; a buy tap stays unpaid. */
    @Test
    public void premiumScreenFindsNoProductAndStaysUnpaid() throws Exception {
        StartHost.afterFirstRun();
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        BaseActivity.startPremium(settings);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(44457665, request.requestCode);
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, request.intent).setup().get();
        StartHost.idle();
        assertFalse(premium.buyButton.isEnabled());
        assertEquals(premium.getString(StringRes.billing_unavailable), premium.buyButton.getText().toString());
        premium.buyButton.performClick();
        StartHost.idle();
        assertEquals(premium.getString(StringRes.purchase_error), MessageHost.toastText());
        assertFalse(SmsAppUtils.isPremium());
        // Enabled, then disabled again in the same pass: the button shows the light theme's disabled text colour.
        premium.buyButton.setEnabled(true);
        premium.buyButton.setEnabled(false);
        StartHost.idle();
        assertEquals(premium.getColor(ColorRes.DISABLED_TEXT_B), premium.buyButton.getCurrentTextColor());
    }

    /** Job 74: consent and the ad SDK start, every ad load finds no fill: the banner slot stays empty, back closes at once. */
    @Test
    public void adScreensShowNoAdAndCloseWithoutInterstitial() throws Exception {
        StartHost.afterFirstRun();
        SettingsActivity settings = StartHost.open(SettingsActivity.class).get();
        settings.fontSizeRow.performClick();
        ActivityController<FontSizeActivity> controller = Robolectric.buildActivity(FontSizeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        FontSizeActivity sizes = controller.get();
        // The ad set-up runs on the executor, then 90 ms later on the main looper (BaseActivity.delayedAdInit).
        Work.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Work.settle();
        assertEquals(0, sizes.adContainer.getChildCount());
        assertNull(sizes.interstitialAd);
        sizes.onBackPressed();
        assertTrue(sizes.isFinishing());
    }

    /** Job 76: promoted apps with an icon are listed; the list stops laying out its rows on the hidden inflater. */
    @Test
    public void moreAppsListsPromotedAppsWithIcons() throws Exception {
        StartHost.afterFirstRun();
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            SpamEntry entry = new SpamEntry();
            entry.title = name;
            entry.link = "https://example.com/" + name;
            entry.icon = "Gamma".equals(name) ? null : new byte[] {1, 2, 3};
            SpamRepository.getInstance().insert(entry);
        }
        ActivityController<MoreAppsActivity> controller = Robolectric.buildActivity(MoreAppsActivity.class).create();
        assertEquals(2, controller.get().recyclerView.getAdapter().getItemCount());
        // SelectableAdapter:110 takes its inflater from a hidden service name: the first row cannot be made.
        assertThrows(NullPointerException.class, () -> controller.start().resume().visible());
    }
}
