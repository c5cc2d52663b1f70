/*
 * Provides the shared base for the app's screens: each creation sets the theme and bar styling,
 * sends the user to the permissions or lock screen when needed, applies theme colors and fonts to
 * the view tree, and starts the consent and ad flow. Ads move from loadAds (SDK init on an
 * executor) to delayedAdInit (90 ms later on the UI thread) to showAdsAfterCreate, which picks a
 * banner, list, conversation or interstitial path by the concrete subclass. Banners are cached in
 * CallState: showAdView consumes a cached item, showAdIfAllowed loads the next, and showNextAd
 * rotates items from CallState's queue on a timer. The static flags initialized and consentHandled
 * are shared by every screen in the process, while adShown, adsLoadRequested, firstAdLoad, resumed
 * and keyboardVisible are per instance. The overflow menu's numeric ids must match the cases in
 * onMenuItemSelected, and the request codes passed to startActivityForResult must match the
 * branches in onActivityResult.
 */
package org.renvotra.antinuisance.activity;

import nativeads.AdContent;
import nativeads.AdListener;
import nativeads.AdLoader;
import nativeads.AdRequestBuilder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import adapter.AdViewHolder;

import adinit.AdInitListener;
import adinit.AdInitResult;
import adinit.AdRequestConfig;

import adsdk.AdSdk;

import adtypes.AdFormat;

import consent.ConsentForm;
import consent.ConsentLoader;
import consent.ConsentManager;
import consent.ConsentRequest;
import consent.ConsentStatus;

import app.dialog.IconPopupMenu;

import androidx.documentfile.provider.DocumentFile;

import interstitial.InterstitialAd;
import interstitial.InterstitialEventCallback;

import menu.MenuEntry;
import menu.MenuHandle;

import permission.PermissionRequester;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;

import state.AdPeer;
import app.call2.CallState;
import app.call2.ContactInfo;
import app.call2.TimedItem;

import app.sms2.AppUtils;
import app.sms2.FocusStateDrawable;
import app.sms2.SmsAppUtils;
import app.sms2.NavigationBarStyler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

import theme.AdNetwork;
import theme.AdPlacement;
import theme.AdSlot;
import theme.ColorScheme;
import theme.PremiumSource;
import theme.ReviewPolicy;
import theme.ThemeMode;

import com.facebook.ads.AdSettings;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.c_2;
import com.kyleduo.switchbutton.SwitchButton;

import customview.TransparentEditText;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.renvotra.antinuisance.receiver.DoNotDisturbModeStopperReceiver;

public abstract class BaseActivity extends ThemedActivity {
    static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-402838132811769L));
    /**
     * Set to true only in showAdsAfterCreate, after the SDK init callback and the 90 ms delay.
     * Nothing in this class sets it back to false, so after the first screen finishes ad setup it
     * stays true for the rest of the process. loadAdsIfAllowed reads it to skip a second load.
     */
    private static boolean initialized = false;
    /**
     * Static, so after one screen gets the consent update callback, later screens in the same
     * process skip consentForm.requestUpdate and rely only on canRequestAds.
     */
    private static boolean consentHandled = false;

    /**
     * Default shared preferences, assigned in onCreate or onCreateWithAds before needsPermissions
     * runs. Methods that use it assume one of those ran first.
     */
    SharedPreferences prefs;
    ThemeMode theme;
    Handler handler;
    boolean resumed;
    /**
     * System UI visibility flags of the decor view, captured right after super.onCreate. Below API
     * 30 applyStatusBarStyle writes them back for non-light schemes, which clears a
     * light-status-bar flag added later.
     */
    int defaultUiVisibility;
    /**
     * True when checkLockScreen started the lock screen and finished this activity. The rest of
     * onCreate still runs after that.
     */
    boolean lockRequired;
    /**
     * Cleared by clearPopup, by the DND-cancel menu case and by a RESULT_OK from the DND duration
     * screen. onConfigurationChanged re-anchors it while it is showing.
     */
    MenuHandle popupMenu;
    /**
     * Assigned only in onAdLoaded of loadInterstitial. While it is null, showInterstitialOrFinish
     * just finishes the activity.
     */
    InterstitialAd interstitialAd;
    /**
     * Read once when the instance is constructed, so a typeface changed later in CallState does
     * not update this field.
     */
    Typeface typeface = CallState.getTypeface();
    static void startKeywordFilter(Activity activity) {
        Intent intent = new Intent(activity, KeywordFilterActivity.class);
        activity.startActivity(intent);
    }

    static void startMoreApps(Activity activity) {
        Intent intent = new Intent(activity, MoreAppsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reports the static initialized flag, so it turns true only after some screen in the process
     * has finished SDK init plus the 90 ms delay.
     */
    public static boolean isAppReady() {
        return initialized;
    }

    /**
     * Returns true and leaves this activity finished when the permissions screen has to run. That
     * happens when any permission is denied, or when the stored flag is still false, which is the
     * default on fresh preferences. So the screen is shown once even if every permission is
     * already granted.
     */
    private boolean needsPermissions() {
        boolean containsDeniedPermissions = false;
        // The loop does not stop at the first denied permission. The result is the same either
        // way, because one denial is enough.
        for (String permission : CallState.getRequiredPermissions()) {

            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                containsDeniedPermissions = true;
            }
        }
        boolean showedPermissionsActivity = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean(StringDecoder.decode(-402726463662073L), false);
        // Example: all permissions granted but the flag was never stored, so the condition is
        // false || true, which is true, and the permissions screen opens.
        if (containsDeniedPermissions || !showedPermissionsActivity) {

            openPermissionsScreen();
            return true;
        }
        return false;

    }

    private boolean checkLockScreen(){
     return    showLockScreenIfNeeded(this);

    }
    /**
     * A lock applies when either a secret or a lock type is set. The lock screen then opens if the
     * app was never unlocked or if the time since the last unlock, in milliseconds, has reached
     * the timeout in minutes times 60,000. For example, with a 5-minute timeout the limit is
     * 300,000 ms, so an unlock 240,000 ms ago does not trigger it.
     */
    public static boolean showLockScreenIfNeeded(Activity activity){

        if(CallState.getLockSecret()!=null || CallState.getLockType()!=null){
            if(CallState.getLastUnlock()==null || new Date().getTime()-CallState.getLastUnlock().getTime()
             >=ReviewPolicy.LOCK_TIMEOUT_MINUTES*60 * 1000){
                Intent intent = new Intent(activity,LockScreenActivity.class);
                // The caller's extras are copied, and the caller's class name is added under a
                // decoded key, so the lock screen gets the caller's data and can tell which screen
                // asked for it.
                LockScreenActivity.copyExtras(activity.getIntent(), intent);
                intent.putExtra(StringDecoder.decode(-402816657975289L),activity.getClass().getName());
                // Adds the read-URI grant flag to the outgoing intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                // The caller finishes, so the lock screen replaces it rather than sitting on top
                // of it.
                activity.finish();
                return true;

            }
        }
        return false;

    }


    /**
     * Passes the caller's class name to the permissions screen. One boolean extra from the current
     * intent is forwarded only when it is true. The current activity then finishes.
     */
    void openPermissionsScreen() {

        Intent intent = new Intent(this, PermissionsScreenActivity.class);
        intent.putExtra(StringDecoder.decode(-402752233465849L), getClass().getName());
        if(getIntent().getBooleanExtra(StringDecoder.decode(-402773708302329L),false)){
            intent.putExtra(StringDecoder.decode(-402795183138809L), true);
        }
        startActivity(intent);
        finish();

    }
/**
 * The conversation scheme, when set, takes priority over the default scheme. The same choice is
 * made in applyStatusBar, getAccentColor and applyThemeColors.
 */
protected void applyThemeColor() {
    ColorScheme defState = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
    applyThemeIcons(defState);

}

/**
 * Schemes in the light set get one decoded color string and all others get a second one. The
 * string must be in a format Color.parseColor accepts, because colorLayoutItems parses it.
 */
protected void applyThemeIcons(ColorScheme defState){

    if (CallState.getLightSchemes().contains(defState)) {
        applyColorToLayout(StringDecoder.decode(-399913260083193L));
    } else {

        applyColorToLayout(StringDecoder.decode(-399947619821561L));

    }
}

/**
 * Works like applyThemeIcons but on a layout the caller supplies, instead of looking up the title
 * bar.
 */
protected void applyThemeIconsToLayout(ColorScheme defState, RelativeLayout layout){

    if (CallState.getLightSchemes().contains(defState)) {
        colorLayoutItems(StringDecoder.decode(-399981979559929L), layout);
    } else {

        colorLayoutItems(StringDecoder.decode(-400016339298297L), layout);

    }
}

    /**
     * Runs only on API 24 and above, and only when consent is required. In every other case this
     * method loads no ads.
     */
    private void loadConsentAndAds() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The permission request is skipped for the alternative store build.
            if (!AppUtils.isAlternativeStore()) {

                PermissionRequester.requestIfNeeded(this);
            }

            if (SmsAppUtils.isConsentRequired()) {
                // A stored counter, defaulting to 0, decides the path. A value below 9 loads ads
                // directly without a consent form (for example, 0 on fresh preferences). A value
                // of 9 or more goes through the consent form.
                if(PreferenceManager.getDefaultSharedPreferences(this).getLong(StringDecoder.decode(-400089353742329L),0)
                        <9){
                    loadAds();
                }
            else{
                    // The consent request always marks the user as not under the age of consent.
                    ConsentRequest consentRequest = new ConsentRequest.Builder().setUnderAgeOfConsent(false).build();
                    ConsentForm consentForm = ConsentManager.getConsentForm(this);

                    // Because consentHandled is static, only the first screen in the process asks
                    // for a consent update. Later screens fall through to the canRequestAds check
                    // below.
                    if (!consentHandled) {

                        consentForm.requestUpdate(this, consentRequest, new ConsentForm.LoadListener() {
                                    @Override
                                    public void onUpdated() {
                                        consentHandled = true;
                                        ConsentManager.showFormIfRequired(BaseActivity.this,
                                                new ConsentLoader.Callback() {

                                                    @Override
                                                    public void onDismissed(ConsentStatus status) {
                                                        loadAdsIfAllowed();
                                                    }

                                                });
                                        // Loads right after the form is shown or skipped, and
                                        // again on dismissal. loadAdsIfAllowed skips once this
                                        // activity has requested ads, or once initialized is
                                        // true, which happens only after the SDK init callback
                                        // plus a 90 ms delay.
                                        loadAdsIfAllowed();
                                    }


                                    void loadAdsIfAllowed() {
                                        if (consentForm.canRequestAds() && !initialized && !adsLoadRequested) {
                                            BaseActivity.this.loadAds();
                                        }
                                    }
                                }, new ConsentForm.ErrorListener() {
                                    // Errors are ignored. Ads can then still load through the
                                    // canRequestAds check below, if an earlier consent state
                                    // allows it.
                                    @Override
                                    public void onError(ConsentStatus status) {
                                    }
                                }
                        );
                    }

                    // This check runs right away, without waiting for the update callback, so a
                    // consent state saved earlier lets ads start at once. adsLoadRequested stops
                    // the callback from loading a second time.
                    if (consentForm.canRequestAds() && !adsLoadRequested) {
                        loadAds();
                    }
                }

            }

        }
    }

    /**
     * Shows a two-item popup: backup opens the folder picker and restore opens the file picker.
     * LinkedHashMap keeps insertion order, so backup is listed first. The popup is anchored to
     * adContainer and kept in the popup field.
     */
    private void showMoreMenu() {
        LinkedHashMap<String, Drawable> ls = new LinkedHashMap<String, Drawable>();
        ls.put(getString(StringRes.backup), getResources().getDrawable(DrawableRes.ic_backup));
        ls.put(getString(StringRes.restore), getResources().getDrawable(DrawableRes.ic_restore));
        // A selection is matched by comparing its label to the same string resources used as keys.
        promo.Callback callback = new promo.Callback<String>() {
            @Override
            public void onSelected(String item) {
                if (item.equals(getString(StringRes.backup))) {
                    openImagePicker();
                }

                if (item.equals(getString(StringRes.restore))) {
                    pickFile();
                }

            }
        };

        popup = new IconPopupMenu(adContainer, ls, callback, true);
        popup.show();

    }


    /**
     * Launches the picker through runAction, so exceptions go to AppUtils.runSafely.
     * onActivityResult handles request code 42100000: it takes a persistable permission on the
     * returned Uri and stores it.
     */
    void openImagePicker() {

        runAction(new promo.Action() {
            @Override
            public void run() {

                Intent pickIntent = new Intent(StringDecoder.decode(-413816069220345L));
                pickIntent.putExtra(StringDecoder.decode(-413992162879481L), true);
                String currentAttachment = prefs.getString(StringDecoder.decode(-414146781702137L), null);
                // The saved Uri becomes the picker's initial location; in a debug build, a
                // fixed Uri replaces it.
                if (currentAttachment != null) {

                  Uri currentImageSource =  Uri.parse(currentAttachment);
                    if(CallState.isDebugBuild()){
                      currentImageSource = Uri.parse(StringDecoder.decode(-414163961571321L));
                    }
                    // The saved Uri is turned into a document Uri with DocumentFile.fromTreeUri
                    // and passed as the picker's initial location.
                    pickIntent.putExtra(StringDecoder.decode(-414468904249337L), DocumentFile.fromTreeUri(BaseActivity.this, currentImageSource).getUri());
                }

                startActivityForResult(pickIntent, 42100000);
            }
        });

    }


    /**
     * Passes the ThemeMode currently held in CallState to the applyThemeColors overload that takes
     * a mode.
     */
    public void applyThemeSetting() {

        applyThemeColors(CallState.getThemeMode());
    }

    /**
     * Uses the same scheme choice as applyThemeColor, then colors the status bar to match.
     */
    void applyStatusBar() {
        ColorScheme defState = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
        applyStatusBarStyle(defState);
    }


    /**
     * With review tracking on, opening premium more than 291,600,000 ms (81 hours) after install
     * stores the current time under a decoded key. PremiumActivity is then always started with the
     * MENU source, under request code 44457665.
     */
    public static void startPremium(Activity activity) {
        if (AppUtils.isReviewTrackingEnabled()) {
            if (System.currentTimeMillis() - CallState.getInstallTime() > 291600000L) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                prefs.edit().putLong(StringDecoder.decode(-402004909156345L),
                        System.currentTimeMillis()).apply();

            }
        }
        Intent intent = new Intent(activity, PremiumActivity.class);
        intent.putExtra(StringDecoder.decode(-402043563862009L), PremiumSource.MENU.value());
        activity.startActivityForResult(intent, 44457665);

    }

    static void startSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(intent, 33100000);
    }

    /**
     * Finishes at once when no interstitial is loaded or interstitials are disabled. Otherwise it
     * shows the ad and records when it was shown. Closing then happens in the ad's onAdDismissed
     * callback, not here.
     */
    void showInterstitialOrFinish() {
        if (interstitialAd == null || !SmsAppUtils.areInterstitialsEnabled()) {
            closeActivity();
        } else {
            interstitialAd.show(this);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(StringDecoder.decode(-400609044785145L), System.currentTimeMillis()).apply();

        }

    }

    public static void showToast(int message) {
        AppUtils.showMessage(message);
    }

    /**
     * Routes actions through AppUtils.runSafely. openImagePicker relies on this to launch its
     * picker.
     */
    public static void runAction(promo.Action action) {
        AppUtils.runSafely(action);
    }

    /**
     * The single close path, used both by showInterstitialOrFinish and after an interstitial is
     * dismissed.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Uses request code 5435346.
     */
    static void startTrash(Activity activity) {
        Intent intent = new Intent(activity, TrashActivity.class);
        activity.startActivityForResult(intent, 5435346);
    }

    /**
     * Does nothing on layouts that have no title bar view.
     */
    private void applyColorToLayout(String color) {
        RelativeLayout layout = (RelativeLayout) findViewById(ResourceIdsType6.title_bar);

        if (layout == null) {
            return;
        }
        colorLayoutItems(color, layout);
    }

    static void startWhitelist(Activity activity) {
        Intent intent = new Intent(activity, WhitelistActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds a store link for this package. The URL format depends on the store check that
     * matches: alternative, other, or installer match. If none matches, url stays null, Uri.parse
     * throws, and the catch shows the store_not_available error, just as it does for any other
     * failure, such as no app to handle the intent.
     */
    static void openRateAppPage(final Activity activity) {
        String url;
        try {
            if (AppUtils.isReviewTrackingEnabled()) {
                // Review tracking is recorded only after 97,200,000 ms (27 hours) since install.
                // It writes a true flag, the current time, and a counter reset to 0, each with its
                // own apply.
                if (System.currentTimeMillis() - CallState.getInstallTime() > 97200000L) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    prefs.edit().putBoolean(StringDecoder.decode(-402060743731193L), true).apply();
                    prefs.edit().putLong(StringDecoder.decode(-402086513534969L), System.currentTimeMillis()).apply();
                    prefs.edit().putLong(StringDecoder.decode(-402116578306041L), 0L).apply();

                }
            }
            String packageName = activity.getPackageName();
            if (AppUtils.isAlternativeStore()) {
                url = String.format(StringDecoder.decode(-402146643077113L), packageName);
            } else {
                if (AppUtils.isOtherStore()) {
                    url = String.format(StringDecoder.decode(-402254017259513L), packageName);

                } else {
                    if (AppUtils.isInstallerMatch()) {
                        url = String.format(StringDecoder.decode(-402434405885945L), packageName);
                    } else {
                        url = null;
                    }
                }
            }
            Intent intent = new Intent(StringDecoder.decode(-402533190133753L), Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            showErrorToast(StringRes.store_not_available);
        }

    }

    /**
     * The share body is the share_text string with the formatted package link filled in. The
     * subject and body go in as extras of a text intent shown through a chooser titled share_via.
     */
    static void shareApp(final Activity activity) {
        String shareSubject = activity.getString(StringRes.share_subject);
        String url = String.format(Locale.ENGLISH, StringDecoder.decode(-401283354650617L), activity.getPackageName());
        String shareBody = activity.getString(StringRes.share_text, url);
        Intent sharingIntent = new Intent(StringDecoder.decode(-401605477197817L));
        sharingIntent.setType(StringDecoder.decode(-401721441314809L));
        sharingIntent.putExtra(StringDecoder.decode(-401768685955065L), shareSubject);
        sharingIntent.putExtra(StringDecoder.decode(-401893240006649L), shareBody);
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(StringRes.share_via)));
    }


    /**
     * Returns the icon color meant for the background's brightness: icon_on_light for light
     * schemes and icon_on_dark for the rest.
     */
    protected int getAccentColor() {
        ColorScheme defState = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();

        if (CallState.getLightSchemes().contains(defState)) {
            return ContextCompat.getColor(this, ColorRes.icon_on_light);

        } else {
            return ContextCompat.getColor(this, ColorRes.icon_on_dark);
        }
    }

    /**
     * Runs only when AppUtils.hasBackButton is true and the back_button view's first child is an
     * ImageView. Otherwise the button keeps its layout drawable and has no listener.
     */
    void setupBackButton() {

        if (AppUtils.hasBackButton()) {
            ViewGroup backButton = (ViewGroup) findViewById(ResourceIdsType6.back_button);
            if (backButton != null && backButton.getChildCount() > 0 && backButton.getChildAt(0) instanceof ImageView) {
                ImageView backButtonImage = (ImageView) backButton.getChildAt(0);
                Drawable buttonDrawable = ContextCompat.getDrawable(this, DrawableRes.ic_back);
                // mutate gives this drawable its own state, so the color filter does not spread to
                // other drawables loaded from the same resource.
                buttonDrawable.mutate();
                buttonDrawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);
                backButtonImage.setImageDrawable(buttonDrawable);
                // A tap goes through onBackPressed, the same path the API 36 back callback uses.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

        }


    }

    /**
     * Cancels the pending alarm that targets DoNotDisturbModeStopperReceiver, clears the DND flag
     * in CallState and removes the DND notification. The alarm service is looked up by a decoded
     * name.
     */
    private static void cancelDndAndStop(Activity activity) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(StringDecoder.decode(-400673469294585L));
        alarmManager.cancel(AppUtils.createPendingIntent(DoNotDisturbModeStopperReceiver.class));

        CallState.setDndActive(false);
        SmsAppUtils.cancelDndNotification(activity);

    }

    /**
     * Walks the tree depth first. For each child only the first matching branch runs, so switches,
     * seek bars, spinners, buttons and edit texts are styled but never descended into. Only other
     * ViewGroups are recursed. Each level has its own try, so an exception ends the walk of that
     * group only, and the parent keeps going with its remaining children.
     */
    public static void applyThemeToViews(final ViewGroup viewGroup, final ColorScheme
            defState) {

        if (viewGroup != null) {
            try {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View currentChild = viewGroup.getChildAt(i);
                    if (currentChild instanceof SwitchButton) {
                        ((SwitchButton) currentChild).setTintColor(defState.getColor());
                    } else {
                        // Seek bars in light schemes use a fixed decoded color instead of the
                        // scheme color.
                        if (currentChild instanceof SeekBar) {
                            int colorToApply = defState.getColor();
                            if (CallState.getLightSchemes().contains(defState)) {
                                colorToApply = Color.parseColor(StringDecoder.decode(-400050699036665L));
                            }
                            AppUtils.tintSeekBar((SeekBar) currentChild, colorToApply);

                        } else {
                            if (currentChild instanceof Spinner) {

                                // A local StateListDrawable. Its drawables are picked by
                                // ThemeMode, and its pressed and focused tint comes from the
                                // captured defState.
                                class SpinnerBackground extends StateListDrawable {

                                    public SpinnerBackground(Context context) {
                                        int defaultDrawableId = 0;
                                        int pressedDrawableId = 0;
                                        int focusedDrawableId = 0;

                                        // If the mode is neither LIGHT nor DARK, all three ids
                                        // stay 0. getDrawable then throws, and the catch below
                                        // ends the walk of this group.
                                        if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
                                            defaultDrawableId = DrawableRes.spinner_disabled_light;
                                            pressedDrawableId = DrawableRes.spinner_pressed_light;
                                            focusedDrawableId = DrawableRes.spinner_normal_light;
                                        } else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
                                            defaultDrawableId = DrawableRes.spinner_disabled_dark;
                                            pressedDrawableId = DrawableRes.spinner_pressed_dark;
                                            focusedDrawableId = DrawableRes.spinner_normal_dark;
                                        }


                                        // A StateListDrawable uses the first entry that matches,
                                        // so the order matters. Disabled comes first. Pressed
                                        // comes next. Focused but not pressed then uses the
                                        // pressed drawable. A plain enabled state comes last and
                                        // catches everything else.
                                        this.addState(new int[]{
                                                        -android.R.attr.state_enabled},
                                                (context.getResources().getDrawable(defaultDrawableId)));
                                        this.addState(new int[]{
                                                        android.R.attr.state_pressed},
                                                (context.getResources().getDrawable(pressedDrawableId)));
                                        this.addState(new int[]{
                                                        android.R.attr.state_focused,
                                                        -android.R.attr.state_pressed},
                                                (context.getResources().getDrawable(pressedDrawableId)));
                                        this.addState(new int[]{
                                                        android.R.attr.state_enabled},
                                                (context.getResources().getDrawable(focusedDrawableId)));
                                    }

                                    private boolean containsState(int[] stateSet, int state) {
                                        if (stateSet == null) {
                                            return false;
                                        }
                                        for (int i = 0; i < stateSet.length; i++) {
                                            if (stateSet[i] == state) {
                                                return true;
                                            }
                                        }
                                        return false;
                                    }

                                    /**
                                     * Pressed or focused states tint the whole drawable with the
                                     * scheme color. Every other state removes the tint and
                                     * redraws.
                                     */
                                    @Override
                                    protected boolean onStateChange(final int[] stateSet) {

                                        if (containsState(stateSet, android.R.attr.state_pressed) ||
                                                containsState(stateSet, android.R.attr.state_focused)) {

                                            this.setColorFilter(defState.getColor(), PorterDuff.Mode.SRC_ATOP);

                                        } else {

                                            clearColorFilter();
                                            invalidateSelf();


                                        }

                                        return super.onStateChange(stateSet);
                                    }

                                }

                                Spinner spinner = (Spinner) currentChild;
                                spinner.setBackgroundDrawable(new SpinnerBackground(spinner.getContext()));

                            } else if (currentChild instanceof Button) {
                                Button button = (Button) currentChild;
                                button.setTextColor(SmsAppUtils.getButtonColor(defState, viewGroup.getContext()));
                            } else {
                                // TransparentEditText is left alone. Other edit texts get the
                                // scheme's text color.
                                if (currentChild instanceof EditText && !(currentChild instanceof TransparentEditText)) {
                                    EditText edt = (EditText) currentChild;
                                    // This compares against the stored settings value, not against
                                    // CallState.getThemeMode. In the light setting, a state-list
                                    // background is replaced with a FocusStateDrawable.
                                    if (ThemeMode.LIGHT.value().equals(CallState.
                                            getSettings().themeValue)) {
                                        if (edt.getBackground() instanceof StateListDrawable) {
                                            FocusStateDrawable newBackDrawable = new FocusStateDrawable(edt.getContext());
                                            edt.setBackgroundDrawable(newBackDrawable);
                                        }
                                    }
                                    SmsAppUtils.applyTextColor(edt, defState);

                                } else if (currentChild instanceof ViewGroup) {
                                    applyThemeToViews((ViewGroup) currentChild, defState);
                                }
                            }

                        }
                    }

                }

            } catch (Exception e) {
                log.error(StringDecoder.decode(-400085058775033L), e);
            }
        }

    }

    /**
     * Builds the menu only when the handle passed in is null. Later calls toggle the same handle,
     * dismissing it if it is showing and showing it otherwise. Callers must keep the returned
     * handle for that to work. Every id set here must have a matching case in onMenuItemSelected.
     */
    public MenuHandle showOverflowMenu(MenuHandle menuHandle, final BaseActivity activity) {
        if (menuHandle == null) {

            MenuHandle.ItemClickListener listener = new MenuHandle.ItemClickListener() {
                @Override
                public void onItemClick(MenuEntry item) {
                    onMenuItemSelected(item.getId(), activity);
                }

            };
            menuHandle = new MenuHandle(activity, listener, activity.getLayoutInflater());
            menuHandle.setShowIcons(true);
            List<MenuEntry> entries = new ArrayList<>();
            MenuEntry settingsEntry = new MenuEntry();
            settingsEntry.setTitle(activity.getString(StringRes.settings));
            settingsEntry.setIcon(DrawableRes.ic_settings);
            settingsEntry.setId(23346677);
            entries.add(settingsEntry);

            MenuEntry whitelistEntry = new MenuEntry();
            whitelistEntry.setTitle(activity.getString(StringRes.whitelist));
            whitelistEntry.setIcon(DrawableRes.ic_whitelist);
            whitelistEntry.setId(23355677);
            entries.add(whitelistEntry);

            // The trash entry is added only while the app is the default SMS app.
            if(SmsAppUtils.isDefaultSmsApp()){
                MenuEntry trash = new MenuEntry();
                trash.setTitle(activity.getString(StringRes.trash));
                trash.setIcon(DrawableRes.ic_trash);
                trash.setId(3355857);
                entries.add(trash);

            }



            MenuEntry moreEntry = new MenuEntry();
            moreEntry.setTitle(activity.getString(StringRes.more));
            moreEntry.setIcon(DrawableRes.ic_backup);
            moreEntry.setId(334035036);
            entries.add(moreEntry);

            // Premium is offered only on the matching installer, outside the alternative and other
            // stores, and to users who are not premium yet.
            if (AppUtils.isInstallerMatch())
                if (!AppUtils.isAlternativeStore() && !AppUtils.isOtherStore() && !SmsAppUtils.isPremium()) {
                    MenuEntry premiumEntry = new MenuEntry();
                    premiumEntry.setTitle(activity.getString(StringRes.premium));
                    premiumEntry.setIcon(DrawableRes.ic_premium);
                    premiumEntry.setId(234367856);
                    entries.add(premiumEntry);
                }

            if (!AppUtils.isAlternativeStore() && !AppUtils.isOtherStore()) {
                // More apps appears only when a stored long is above its default of 0.
                if (prefs.getLong(StringDecoder.decode(-400639109556217L), 0) > 0
                        ) {
                    MenuEntry moreAppsEntry = new MenuEntry();
                    moreAppsEntry.setTitle(activity.getString(StringRes.more_apps));
                    moreAppsEntry.setIcon(DrawableRes.ic_more_apps);
                    moreAppsEntry.setId(43643322);
                    entries.add(moreAppsEntry);
                }
            }



            // Rate app is listed for the matching installer, for the alternative store, or in a
            // debug build.
            if (AppUtils.isInstallerMatch() || AppUtils.isAlternativeStore() || CallState.isDebugBuild()) {
                MenuEntry rateAppEntry = new MenuEntry();
                rateAppEntry.setTitle(activity.getString(StringRes.rate_app));
                rateAppEntry.setIcon(DrawableRes.ic_rate);
                rateAppEntry.setId(33688677);
                entries.add(rateAppEntry);
            }
            // If setEntries fails, the error is logged and the menu is still shown.
            try{
                menuHandle.setEntries(entries);

            }
            catch (Exception e) {
                log.error(StringDecoder.decode(-400669174327289L), e);
            }
        }

        if (menuHandle.isShowing()) {
            menuHandle.dismiss();
        } else {
            // The menu is anchored to the first child of the content frame, that is, the root of
            // the activity's own layout.
            ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
            View firstChild = layout.getChildAt(0) ;

            menuHandle.show((ViewGroup) firstChild);
        }

        return menuHandle;
    }

    /**
     * adsLoadRequested is set before the executor task is queued, so the consent callbacks see it
     * right away and skip a second load.
     */
    void loadAds() {
        adsLoadRequested = true;
        SmsAppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdRequestConfig initConfig = new AdRequestConfig.Builder(StringDecoder.decode(-418639317493753L))
                        .build();
                // The SDK starts on the executor thread. Its callback leads to delayedAdInit, and
                // from there to showAdsAfterCreate.
                AdSdk.initialize(BaseActivity.this, initConfig, new AdInitListener() {
                    @Override
                    public void onInitialized(AdInitResult adInitResult) {
                        delayedAdInit();
                    }
                });
                // Test device ids are registered only in a debug build.
                if(CallState.isDebugBuild()){
                    List<String> testDeviceIds = Arrays.asList(StringDecoder.decode(-418806821218297L));
                    RequestConfiguration configuration =
                            new RequestConfiguration.Builder()
                                    .setTestDeviceIds(testDeviceIds)
                                    .build();

                    AdSdk.setRequestConfiguration(configuration);

                    AdSettings.addTestDevice(StringDecoder.decode(-418948555139065L));
                }

            }
        });
    }

    /**
     * Always returns true, as if handled, even for unknown ids, which fall through without doing
     * anything. Each action runs inside AppUtils.runSafely.
     */
    public boolean onMenuItemSelected(final int itemId, final BaseActivity activity) {
        AppUtils.runSafely(new promo.Action() {
            @Override
            public void run() {
                switch (itemId) {

                    case 23346677:

                        startSettings(activity);
                        break;

                    case 3344557:

                        startKeywordFilter(activity);
                        break;


                    case 23355677:
                        startWhitelist(activity);
                        break;

                    case 33688677:

                        openRateAppPage(activity);
                        break;

                    case 7522000:
                        shareApp(activity);
                        break;
                    // Besides stopping DND, this clears the passed activity's popupMenu.
                    case 34644456:
                        cancelDndAndStop(activity);
                        activity.popupMenu = null;
                        break;

                    case 3463474:
                        startDndDuration(activity);
                        break;
                    // Opens the backup and restore popup on this instance, not on the activity
                    // argument.
                    case 334035036:
                        showMoreMenu();
                        break;
                    case 3355857:
                        startTrash(activity);
                        break;

                    case 43643322:
                        startMoreApps(activity);
                        break;
                    case 234367856:
                        startPremium(activity);
                        break;
                }
            }
        });
        return true;
    }

    private static void startDndDuration(BaseActivity activity) {
        startDndDurationActivity(activity);

    }

    /**
     * Uses request code 22210000. A RESULT_OK back from this screen makes onActivityResult clear
     * popupMenu.
     */
    private static void startDndDurationActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, DoNotDisturbModeDurationActivity.class);
        activity.startActivityForResult(intent, 22210000);

    }

    public static void showErrorToast(int error) {

        AppUtils.showErrorToast(error);
    }

    /**
     * View.postDelayed runs showAdsAfterCreate on the UI thread 90 ms later, whichever thread
     * delivered the init callback. Any exception it throws is logged.
     */
    void delayedAdInit() {
        View decorView = getWindow().getDecorView();
        View rootView = decorView.getRootView();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                        showAdsAfterCreate();

                } catch (Exception e) {
                    log.error(StringDecoder.decode(-405823135082489L),e);
                }
            }
        }, 90);
    }

    private void showAdsAfterCreate() {
        // Set first, so isAppReady and loadAdsIfAllowed see it even if the steps below throw.
        initialized = true;

            if (this instanceof MainActivity) {
                final MainActivity main = (MainActivity) this;
                // The main screen loads an interstitial once a stored counter, defaulting to 0,
                // has reached 7.
                if(prefs.getLong(StringDecoder.decode(-400115123546105L), 0)>=7){
                    showInterstitialAd();
                }

                // In list mode, five LIST preloads are scheduled 250 ms apart, at 0, 250, 500, 750
                // and 1000 ms. Each completion clears the selection of every adapter that exists.
                if (prefs.getBoolean(StringDecoder.decode(-400140893349881L), false)) {
                    for (int i = 0; i < 5; i++) {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                SmsAppUtils.preloadAdsWithCallback(AdSlot.LIST, new Runnable() {
                                    @Override
                                    public void run() {

                                        if (main.conversationAdapter != null) {
                                            main.conversationAdapter.clearSelection();
                                        }
                                        if (main.inboxAdapter != null) {
                                            main.inboxAdapter.clearSelection();

                                        }
                                        if (main.callLogAdapter != null) {
                                            main.callLogAdapter.clearSelection();

                                        }
                                        if (main.spamAdapter != null) {
                                            main.spamAdapter.clearSelection();

                                        }
                                        if (main.blockedLogAdapter != null) {
                                            main.blockedLogAdapter.clearSelection();

                                        }

                                    }
                                }, (main.adContainer));
                            }
                        }, i * 250);

                    }
                } else {

                    // Otherwise, when a banner setting is on (default true), a BANNER preload
                    // shows the first ad and then starts the repeating refresh.
                    if (prefs.getBoolean(StringDecoder.decode(-400158073219065L), true)) {
                        SmsAppUtils.preloadAdsWithCallback(AdSlot.BANNER, new Runnable() {
                            @Override
                            public void run() {
                                refreshAd();
                                scheduleAdRefresh();

                            }
                        }, adContainer);

                    }
                }

            } else if (this instanceof ConversationActivity) {
                final ConversationActivity conversation = (ConversationActivity) this;
                // The conversation screen is told ads are ready before its optional CONVERSATION
                // preload runs.
                conversation.onAdsInitialized();
                if (prefs.getBoolean(StringDecoder.decode(-400179548055545L), false)) {
                    SmsAppUtils.preloadAdsWithCallback(AdSlot.CONVERSATION, new Runnable() {
                        @Override
                        public void run() {
                            if (conversation.messagesAdapter != null) {
                                conversation.messagesAdapter.clearSelection();

                            }
                        }
                    }, conversation.messageAdContainer);
                }

            }
             else if(this instanceof CallLogSelectionActivity || this instanceof ContactSelectionActivity || this instanceof MoreOptionsActivity ||
                    this instanceof SmsSelectionActivity || this instanceof BlockedLogDatesActivity || this instanceof ListEntryActivity || this instanceof SettingsActivity
                    || this instanceof TrashActivity){
                // These screens only load an interstitial here. showInterstitialOrFinish shows it
                // later, when they close.
                showInterstitialAd();
            }

            // && binds tighter than ||, so the extra-flag test applies only to
            // BlockedLogDatesActivity. The other listed classes match on type alone. A matching
            // screen then needs one stored flag to be false, and either another stored flag or a
            // third one (default true) to be true.
            if ((this instanceof ColorChooserActivity || this instanceof DoNotDisturbModeDurationActivity ||
                    this instanceof FontActivity || this instanceof FontSizeActivity || this instanceof GroupColorsActivity ||
                    this instanceof ImageInfoActivity || this instanceof InfoActivity || this instanceof MaximumMmsMessageSizeActivity ||
                    this instanceof RingtoneActivity || this instanceof SendingDelayActivity || this instanceof TextColorActivity
                    || this instanceof LockActivity || this instanceof MoveToFolderActivity ||
                    this instanceof BlockedLogDatesActivity && getIntent().getBooleanExtra(StringDecoder.decode(-400196727924729L), false))
                    &&
                    (!prefs.getBoolean(StringDecoder.decode(-400209612826617L), false)) &&
                            (prefs.getBoolean(StringDecoder.decode(-400235382630393L), false) || prefs.getBoolean(StringDecoder.decode(-400252562499577L), true))) {
                SmsAppUtils.preloadAdsWithCallback(AdSlot.BANNER, new Runnable() {
                    @Override
                    public void run() {
                        refreshAd();
                    }
                }, adContainer);
            }
    }


    /**
     * Uses the decoded interstitial ad unit id.
     */
    public void showInterstitialAd() {
        loadInterstitial(StringDecoder.decode(-400441541060601L));
    }

    public void loadInterstitial(String adUnitId) {


        // Returns without loading when interstitials are disabled, so interstitialAd stays null
        // and closing simply finishes.
        if (!SmsAppUtils.areInterstitialsEnabled()) {
            return;
        }
        InterstitialAd.load(
                new AdRequest.Builder(adUnitId).build(),
                new AdLoadCallback<InterstitialAd>() {
                    // Load failures are ignored, so interstitialAd keeps its earlier value.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setAdEventCallback(
                                new InterstitialEventCallback() {
                                    // A record is created at each impression. Clicks are then
                                    // added to the record from the latest impression.
                                    ContactInfo i;

                                    @Override
                                    public void onAdClicked() {

                                        i.clicks++;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        AdPlacement ad = AdPlacement.INTERSTITIAL;
                                        // Each impression appends a record to the call log with
                                        // the network, the placement and 1 impression.
                                        i = new ContactInfo();
                                        i.network = AdNetwork.ADMOB.value();
                                        i.placement = ad.value();
                                        i.impressions = 1;
                                        CallState.getAdStats().add(i);
                                    }

                                    @Override
                                    public void onAdDismissed() {

                                        // On the main screen the close waits 360 ms. Every other
                                        // screen closes at once.
                                        if (BaseActivity.this instanceof MainActivity) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeActivity();

                                                }
                                            }, 360);
                                        } else {
                                            closeActivity();
                                        }
                                    }
                                });
                        // The ad is stored only after its callbacks are attached, so a later show
                        // always has them in place.
                        BaseActivity.this.interstitialAd = interstitialAd;

                    }
                });
    }

    /**
     * When ads are allowed: if no banner is cached in CallState, a new native one is loaded. If
     * one is cached, it is shown now.
     */
    public void showAdIfAllowed() {
        if(SmsAppUtils.canShowAds(this)) {
            if (CallState.getBannerAd() == null) {
                loadNativeAd();
            } else {
                showAdView(true, false);
            }
        }
    }

    /**
     * Order: title bar icons, then title bar button backgrounds, then a walk of the whole decor
     * tree. Errors from tinting identified drawables are logged and do not undo the earlier steps.
     */
    protected void applyThemeColors() {
        ColorScheme defState = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
        applyThemeColor();

        applyAccentColor(defState);
        View decorView = getWindow().getDecorView();
        ViewGroup mainView = (ViewGroup) decorView.getRootView();
        applyThemeToViews(mainView, defState);
        try {
            AppUtils.tintIdentifiedDrawables(defState.getColor());

        } catch (Exception e) {
            log.error(StringDecoder.decode(-399750051325945L), e);
        }


    }
    /**
     * Does nothing on layouts without a title bar.
     */
    void setLayoutColor(int color){
        RelativeLayout layout = (RelativeLayout) findViewById(ResourceIdsType6.title_bar);

        if (layout == null){
            return;
        }
        setLayoutBackground(color, layout);

    }

    void setLayoutBackground(int color, RelativeLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof RelativeLayout) {
                // For a RelativeLayout child with a state-list background, its first state child
                // must be a GradientDrawable, because it is cast and recolored in place.
                if (child.getBackground() instanceof StateListDrawable) {
                    GradientDrawable gradientDrawable = ((GradientDrawable) AppUtils.getStateChild((StateListDrawable) child.getBackground(), 0));
                    gradientDrawable.setColor(color);
                }
            }
        }
    }


    void applyAccentColor(ColorScheme themeScheme) {

        // The base scheme of the current mode uses its fixed accent color and returns early. Every
        // other scheme gets a color derived from its own.
        if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
            if (ColorScheme.LIGHT_BASE.equals(themeScheme)) {
                setLayoutColor(ColorScheme.LIGHT_BASE_ACCENT.getColor());
                return;
            }
        } else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
            if (ColorScheme.DARK_BASE.equals(themeScheme)) {
                setLayoutColor(ColorScheme.DARK_BASE_ACCENT.getColor());
                return;

            }
        }
        // Saturation is multiplied by 0.7 and value by 1.2. For example, HSV (200, 0.8, 0.6)
        // becomes (200, 0.56, 0.72). Color.HSVToColor clamps out-of-range input, so a value of 0.9
        // becomes 1.08 and is clamped to 1.
        float[] hsv = AppUtils.colorToHsv(themeScheme.getColor());
        hsv[1] *= 0.7f;
        hsv[2] *= 1.2f;
        setLayoutColor(Color.HSVToColor(hsv));

    }

    /**
     * Passing true for overrideAdShown skips the activity-class list, and the keyboard listener is
     * installed.
     */
    void refreshAdsAndHeight(){
        showAdView(true, true);

    }

    /**
     * overrideAdShown only replaces the activity-class test. The ad still shows at most once per
     * activity, because adShown must be false, and it needs a cached item from
     * CallState.getBannerAd.
     */
    void showAdView(boolean refreshAds, boolean overrideAdShown) {

        // Beyond the class list or the override, an ad is placed only if none has been shown on
        // this screen yet, ads are allowed, a banner is cached, and adContainer exists.
        if ((this instanceof CallLogSelectionActivity || this instanceof ColorChooserActivity || this instanceof ContactSelectionActivity ||
                this instanceof ChooseContactToWriteMessageToActivity || this instanceof ContactSelectionForConversationActivity || this instanceof
                DoNotDisturbModeDurationActivity || this instanceof FontActivity || this instanceof FontSizeActivity || this instanceof GroupColorsActivity
                || this instanceof ImageInfoActivity || this instanceof InfoActivity || this instanceof ListEntryActivity ||
                this instanceof LockActivity || this instanceof MaximumMmsMessageSizeActivity || this instanceof MoreOptionsActivity || this instanceof MoveToFolderActivity ||
                this instanceof SmsSelectionActivity || this instanceof RingtoneActivity || this instanceof SendingDelayActivity || this instanceof TextColorActivity
                || this instanceof BlockedLogDatesActivity || overrideAdShown) && (!adShown) && (SmsAppUtils.canShowAds(this)) && CallState.getBannerAd() != null && adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
            int screenWidth = AppUtils.getDisplayMetrics2().widthPixels;
            int screenHeight = AppUtils.getDisplayMetrics2().heightPixels;

            // In portrait the container height is 0.75 of the screen width. For example, 1080 px
            // wide gives 810 px. In landscape the height is left unchanged.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                adContainer.getLayoutParams().height = (int) (screenWidth * 0.75f);

            }

            // A native item is preferred. A promo peer is used only when there is no native info.
            if (CallState.getBannerAd() != null && CallState.getBannerAd().info != null) {
                AppUtils.showNativeAd(CallState.getBannerAd().info, adContainer);

            } else if (CallState.getBannerAd().peer != null) {
                AppUtils.showPromoAd(CallState.getBannerAd().peer, adContainer);
            }

            // The cached banner is consumed, so the showAdIfAllowed call below finds the cache
            // empty and starts loading the next one. When that load finishes after adShown is set,
            // the new item stays in CallState for the next screen.
            CallState.setBannerAd(null);

            showAdIfAllowed();
            if (refreshAds) {
                setupKeyboardListener();
            }
            adShown = true;
        }
    }

    /**
     * Requests a native ad in the DEFAULT format. The ad-choices corner is c_2.TOP_LEFT for
     * right-to-left layouts and c_2.TOP_RIGHT otherwise. A successful load is cached and handed to
     * showAdView; a failure falls back to a promo request.
     */
    void loadNativeAd() {
        AdLoader.load(

                new AdRequestBuilder.Builder(StringDecoder.decode(-400274037336057L),
                        (Collections.singletonList(AdContent.Type.NATIVE)))
                        .setFormats(Arrays.asList(AdFormat.DEFAULT))
                        .setChoicesPlacement(AppUtils.isRtlLayout() ? c_2.TOP_LEFT : c_2.TOP_RIGHT).build(),

                new AdListener() {
                    @Override
                    public void onLoaded(AdContent response) {

                        CallState.setBannerAd(new TimedItem(response, System.currentTimeMillis()));
                        showAdView(true, false);
                    }

                    @Override
                    public void onFailed(LoadAdError adLoadError) {
                        registerNativeAdListener();
                    }
                }

        );

    }


    /**
     * Requests a promo item, caches it in CallState with its timestamp, and then shows it.
     */
    private void registerNativeAdListener() {

        SmsAppUtils.requestPromo(new promo.ResultCallback<AdPeer>() {
            @Override
            public void onResult(final AdPeer response) {

                CallState.setBannerAd(new TimedItem(response, System.currentTimeMillis()));

                ViewGroup current = (ViewGroup) findViewById(android.R.id.content);
                View currentView =current.getChildAt(0);
                // Posting to the content root defers showAdView to the UI thread after the current
                // layout pass.
                currentView.post(new Runnable() {
                    @Override
                    public void run() {

                        showAdView(true, false);
                    }
                });

            }
        }, null);
    }

    /**
     * Passes false, so the refresh interval still applies.
     */
    private void refreshAd() {
        showNextAd(false);
    }


/**
 * Each run refreshes and then schedules itself again, so a single call starts a cycle that repeats
 * every AD_REFRESH_INTERVAL ms. While paused, showNextAd does nothing because resumed is false.
 */
public void scheduleAdRefresh(){

        adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshAd();
                scheduleAdRefresh();
            }
        }, ReviewPolicy.AD_REFRESH_INTERVAL);
}

    private void showNextAd(boolean overrideTimeCheck) {
        // The banner slot is fixed at 67 dp, converted to pixels for the layout params.
        int heightInDp = 67;
        int heightInPixels = (int) AppUtils.dpToPx(heightInDp, this);
        adContainer.getLayoutParams().height = heightInPixels;

        // The keyboard listener is installed only on the first call, which is when firstAdLoad is
        // still false.
        if(!firstAdLoad){
            setupKeyboardListener();
        }
        adShown = true;
        firstAdLoad = true;
       final Queue<TimedItem> items = CallState.getAdQueue();
        // Expired items are removed from the shared queue before one is taken.
        SmsAppUtils.destroyExpiredAds(items, adContainer);

                // Nothing is shown while the activity is paused. onResume then forces a swap with
                // overrideTimeCheck set to true.
                if(resumed) {
                    // lastAdShownTime starts at 0, so the first call always passes the time check.
                    // After that, a swap needs a full AD_REFRESH_INTERVAL since the last one,
                    // unless the check is overridden.
                    if (overrideTimeCheck || System.currentTimeMillis() - lastAdShownTime >= ReviewPolicy.AD_REFRESH_INTERVAL) {

                        TimedItem item = items.poll();
                        // With an empty queue, a BANNER preload runs and this method is called
                        // again on completion, with the same override flag.
                        if (item == null) {

                            SmsAppUtils.preloadAdsWithCallback(AdSlot.BANNER, new Runnable() {
                                @Override
                                public void run() {
                                    showNextAd(overrideTimeCheck);
                                }
                            }, adContainer);
                            return;
                        }
                        lastAdShownTime = System.currentTimeMillis();
                        // Only portrait makes the container visible. In landscape it stays as
                        // onConfigurationChanged left it.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        // Each swap clears the container and inflates a new BANNER layout for the
                        // ad to be bound into.
                        adContainer.removeAllViews();
                        LayoutInflater inflater = getLayoutInflater();
                        AdSlot ad = AdSlot.BANNER;
                        View view = inflater.inflate(ad.getLayoutId(), null);
                        adContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        AdViewHolder holder = new AdViewHolder(adContainer);

                        if (item.info != null) {
                            AppUtils.bindNativeAd(item.info, holder);

                        } else if (item.peer != null) {
                            AppUtils.bindPromoAd(item.peer, holder);
                        }
                        // When fewer than 4 items remain after the poll (for example, 3), a new
                        // preload tops up the queue.
                        if (CallState.getAdQueue().size() < 4) {
                            SmsAppUtils.preloadAds(ad, adContainer);

                        }
                    }
                }

    }

    /**
     * Set by showAdView and showNextAd. It stops showAdView from placing a second ad, and
     * onConfigurationChanged uses it to decide whether to show the container again in portrait.
     */
    boolean adShown;
    /**
     * Set only by loadAds, and checked on the consent path to avoid a duplicate load.
     */
    boolean adsLoadRequested;
    /**
     * False until the first showNextAd. After that, onResume forces a swap.
     */
    boolean firstAdLoad;
    /**
     * The container ads are drawn into. Paths that touch it either check for null first or assume
     * the subclass assigned it.
     */
    ViewGroup adContainer;
    IconPopupMenu popup;
  /**
   * The time in milliseconds of the last banner swap. It is 0 until the first one.
   */
  long lastAdShownTime;

    /**
     * Passes a null layout, so no setContentView and no initViews call happen here.
     */
    protected void onCreateWithContent(Bundle savedInstanceState, Integer title, Integer iconResId) {
        onCreateWithAds(savedInstanceState, null, title, iconResId);
    }

  private Integer titleResId;
    private Integer iconResId;

    /**
     * A variant of onCreate that also sets the layout and title. super.onCreate here calls the
     * parent class's onCreate, not this class's, so the setup sequence runs only once.
     */
    protected void onCreateWithAds(Bundle savedInstanceState, Integer layoutResID, Integer title, Integer iconResId) {
        // Runs first, because the steps below read CallState.
        SmsAppUtils.initialize(getApplicationContext());
        theme = CallState.getThemeMode();
        // The theme is set before super.onCreate, so views created afterwards use it.
        setTheme(theme.getThemeResId());
        super.onCreate(savedInstanceState);
        // Captured before the navigation bar styling so applyStatusBarStyle can restore these flags
        // for other schemes below API 30.
        defaultUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        NavigationBarStyler.applyNavigationBarStyle(this);
        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When permissions are needed, openPermissionsScreen has already finished the activity.
        // The extra finish and return skip the rest of the setup.
        if (needsPermissions()) {

            CallState.setPermissionsPending(true);
            finish();
            return;
        }
// When the lock screen starts, this activity is already finishing, but the setup below still runs.
lockRequired = checkLockScreen();


        // The service is looked up by a decoded name. While a lock secret is set, the first app
        // task is hidden from the recents list.
        ActivityManager activityManager = (ActivityManager) getSystemService(StringDecoder.decode(-399711396620281L));
        if (CallState.getLockSecret() != null) {
            if(activityManager!=null) {
                List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                if (tasks != null && tasks.size() > 0) {
                    tasks.get(0).setExcludeFromRecents(true);

                }

            }
        }
        // Any screen other than MainActivity sets the secondary-screen flag in CallState.
        if(!(this instanceof MainActivity)) {

            CallState.setSecondaryScreenOpened(true);
        }

        applyStatusBar();

        applyThemeSetting();
        loadConsentAndAds();

        // Title and icon ids are stored before setContentView, because setContentView triggers
        // onContentChanged, which reads them.
        this.titleResId = title;
        this.iconResId = iconResId;
        if(layoutResID!=null){
            setContentView(layoutResID);
            initViews();
        }

        // On API 36 and above, system back gestures are routed to onBackPressed.
        if (Build.VERSION.SDK_INT >= 36) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new OnBackAnimationCallback() {
                        public void onBackInvoked() {

                            onBackPressed();
                        }
                    }
            );
        }
    }
    /**
     * Called only by onCreateWithAds, right after setContentView, to let subclasses bind their
     * views.
     */
    abstract void initViews();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the DND duration screen drops the popup reference.
        if (requestCode == 22210000 && resultCode == Activity.RESULT_OK) {
            clearPopup();
        }
        if (requestCode == 42100000 && resultCode == Activity.RESULT_OK) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                final Uri source = data.getData();

                // Taking persistable read and write permission keeps the picked Uri usable after
                // the app restarts, so storing it as a string works.
                getContentResolver().takePersistableUriPermission(source,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                prefs.edit().putString(StringDecoder.decode(-402649154250745L), source.toString()).apply();
                // The success toast shows the resolved path, or a decoded fallback when the path
                // is null.
                String fileSize = AppUtils.getFilePathFromUri(SmsAppUtils.getDocument(source).getUri());
             AppUtils.showSuccessToastWithArgs(StringRes.backup_folder_selected, fileSize==null? StringDecoder.decode(-402666334119929L) : fileSize);

        }


        if (requestCode == 12400000
                && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            String file = AppUtils.getFileName(uri);
            // The picked file's name must end with one of two decoded suffixes. Otherwise the
            // restore is rejected with an error toast.
            if (!file.endsWith(StringDecoder.decode(-402670629087225L)) && !file.endsWith(StringDecoder.decode(-402692103923705L))) {
                AppUtils.showErrorToast(StringRes.invalid_backup_file);
                return;
            }
            // The restore runs only after the user confirms the dialog. The stream is opened
            // through the application context's resolver.
            AppUtils.showDialogWithId(StringRes.restore, StringRes.restore_confirmation, new promo.Action() {
                @Override
                public void run() throws FileNotFoundException {
                    InputStream restoreInputStream = CallState.getAppContext().getContentResolver().openInputStream(uri);

                    SmsAppUtils.restoreDatabase(restoreInputStream);

                    AppUtils.showMessage(StringRes.restore_completed);
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    startActivity(intent);
                    // After the database is replaced, MainActivity starts fresh and
                    // finishActivityAffinity closes this screen and every screen below it in the
                    // task with the same affinity.
                    ActivityCompat.finishAffinity(BaseActivity.this);
                }

            }, this);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // A popup that is showing is dismissed and shown again on the content root, so it is laid
        // out for the new size.
        if(popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            ViewGroup contentContainer = (ViewGroup) findViewById(android.R.id.content);

            View firstChild = contentContainer.getChildAt(0) ;

            ViewGroup popupParent = (ViewGroup) firstChild;

            popupMenu.show( popupParent );

        }

        // Landscape always hides the ad container. Portrait shows it again only if an ad was
        // placed on this screen.
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
if(adContainer!=null) {

            adContainer.setVisibility(View.GONE);
}
        }else{

            if(adShown){
                if(adContainer!=null) {
                    adContainer.setVisibility(View.VISIBLE);
                }

            }
        }


    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView. A non-null title id switches on the custom title, whose
        // title_text view must exist. A non-null icon id likewise needs title_icon to exist.
        if(titleResId!=null) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, ResourceIdsType8.custom_title);
            ((TextView)findViewById(ResourceIdsType6.title_text)).setText(titleResId);
        }
        if(iconResId!=null) {
                    ((ImageView)findViewById(ResourceIdsType6.title_icon)).setImageDrawable(getResources().getDrawable(iconResId));
        }


    }

    /**
     * Same setup as onCreateWithAds, without a layout, title or initViews, for subclasses that set
     * their content themselves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SmsAppUtils.initialize(getApplicationContext());
        theme = CallState.getThemeMode();
        setTheme(theme.getThemeResId());
        super.onCreate(savedInstanceState);
        defaultUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        NavigationBarStyler.applyNavigationBarStyle(this);
        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // openPermissionsScreen has already finished the activity, so returning here is enough.
        if (needsPermissions()) {

            CallState.setPermissionsPending(true);
            return;
        }
        lockRequired = checkLockScreen();


        ActivityManager activityManager = (ActivityManager) getSystemService(StringDecoder.decode(-399672741914617L));
        if (CallState.getLockSecret() != null) {
            if(activityManager!=null) {
                List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                if (tasks != null && tasks.size() > 0) {
                    tasks.get(0).setExcludeFromRecents(true);

                }

            }
        }
        if(!(this instanceof MainActivity)) {

            CallState.setSecondaryScreenOpened(true);
        }

        applyStatusBar();

        applyThemeSetting();
        loadConsentAndAds();
        if (Build.VERSION.SDK_INT >= 36) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new OnBackAnimationCallback() {
                        public void onBackInvoked() {

                            onBackPressed();
                        }
                    }
            );
        }



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Clearing resumed makes showNextAd skip work, so the refresh cycle does nothing while paused.
     */
    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, when the subclass's layout exists, so the decor walk reaches its
        // views.
        applyThemeColors();
        if(CallState.getTypeface() != null){
            applyTypeface((ViewGroup) getWindow().getDecorView().getRootView(),  CallState.getTypeface());
        }
    }

    /**
     * Sets the typeface on every TextView in the tree, edit texts included, since EditText extends
     * TextView. TextViews are matched before the ViewGroup check, and non-text views are left
     * alone.
     */
    public static void applyTypeface(ViewGroup viewGroup, Typeface typeface) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View currentChild = viewGroup.getChildAt(i);
            if (currentChild instanceof EditText) {
                ((EditText) currentChild).setTypeface(typeface);
            } else {
                if (currentChild instanceof TextView) {
                    ((TextView) currentChild).setTypeface(typeface);
                }
                 else if (currentChild instanceof ViewGroup) {
                    applyTypeface((ViewGroup) currentChild, typeface);
                }

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;

        // Once an ad has been shown, returning to the screen swaps it at once instead of waiting
        // for the next interval.
        if(firstAdLoad){
            showNextAd(true);

        }

    }

    /**
     * Last keyboard state seen by the insets listener. Only changes from that state hide or
     * restore the ad.
     */
    boolean keyboardVisible = false;

    /**
     * Installing the listener replaces any earlier insets listener on the content view. It hides
     * the ad when the keyboard opens and brings it back when the keyboard closes.
     */
    void setupKeyboardListener() {
        final View content = getWindow().getDecorView()
                .findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, new OnApplyWindowInsetsListener()
        {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, final WindowInsetsCompat insets)
            {
                // Example: with a 2000 px root view the threshold is 540 px, so an 800 px keyboard
                // counts as visible and a 300 px inset does not.
                int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                int screenHeight = content.getRootView().getHeight();
                // The keyboard counts as open once it covers more than 27% of the screen.
                boolean isKeyboardNowVisible = keyboardHeight > screenHeight * 0.27f;

                if (isKeyboardNowVisible) {
                    // The ad is hidden only on the change to visible, and only if it was showing.
                    // adHiddenByKeyboard records that this listener hid it.
                    if (!keyboardVisible && adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                        adHiddenByKeyboard = true;
                        adContainer.setVisibility(View.GONE);
                    }
                    keyboardVisible = true;

                } else {
                    if (keyboardVisible) {

                        // The ad comes back only in portrait, and only if this listener hid it. It
                        // is shown again 180 ms after the keyboard closes.
                        if (adHiddenByKeyboard && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && adContainer != null) {
                            adHiddenByKeyboard = false;
                            adContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            }, 180);
                        }
                    }
                    keyboardVisible = false;
                }

                // The insets are returned unchanged, so child views still receive them.
                return insets;
            }
        });
    }
    /**
     * Ensures the listener only shows again a container it hid itself.
     */
    boolean adHiddenByKeyboard = false;


    public void clearPopup() {
        popupMenu = null;
    }

    /**
     * Sets the status bar color from the scheme, then picks icon contrast. Light schemes get dark
     * icons. The translucent flag is cleared and the draw-system-bar-backgrounds flag added, which
     * setStatusBarColor needs in order to take effect.
     */
    public void applyStatusBarStyle(ColorScheme scheme) {
        int apiVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int colorDefined = scheme.getColor();
        window.setStatusBarColor(colorDefined);
        if (CallState.getLightSchemes().contains(scheme)) {
            // API 30 and above use the insets controller. Older versions add
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to the current flags.
            if (apiVersion >= Build.VERSION_CODES.R) {

                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                controller.setAppearanceLightStatusBars(true);


            } else {
                View decor = getWindow().getDecorView();

                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }


        } else {

            if (apiVersion >= Build.VERSION_CODES.R) {
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                controller.setAppearanceLightStatusBars(false);

            } else {
                // Below API 30 the flags are reset to the value captured in onCreate. This removes
                // the light-status-bar flag along with any other flag set since then.
                View decor = getWindow().getDecorView();

                decor.setSystemUiVisibility(defaultUiVisibility);

            }


        }
    }


    /**
     * The color string is parsed once for each matching child. A string Color.parseColor does not
     * accept throws IllegalArgumentException.
     */
    void colorLayoutItems(String color, RelativeLayout layout) {

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // For a RelativeLayout child, only its first child is tinted, and only if it is an
            // ImageView. Other TextViews get the text color, but EditText is excluded.
            if (child instanceof RelativeLayout && child != null) {
                View childAt = ((RelativeLayout) child).getChildAt(0);
                if (childAt != null && childAt instanceof ImageView) {
                    ImageView mainIcon = (ImageView) childAt;
                    // mutate keeps the color filter from spreading to other drawables that share
                    // the same resource state.
                    mainIcon.getDrawable().mutate();
                    mainIcon.getDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);

                }
            } else if (child != null && child instanceof TextView && !(child instanceof EditText)) {
                ((TextView) child).setTextColor(Color.parseColor(color));

            }

        }

    }

    /**
     * Opens a picker for a restore file and returns under request code 12400000. When a location
     * is saved under a decoded key, it becomes the picker's initial location.
     */
    void pickFile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Intent pickIntent = new Intent(StringDecoder.decode(-400699239098361L));
        pickIntent.setType(StringDecoder.decode(-400853857921017L));
        pickIntent.putExtra(StringDecoder.decode(-400961232103417L), true);
        String currentAttachment = prefs.getString(StringDecoder.decode(-401115850926073L), null);
        if (currentAttachment != null) {
            Uri currentFileSource = Uri.parse(currentAttachment);
            pickIntent.putExtra(StringDecoder.decode(-401133030795257L), DocumentFile.fromTreeUri(BaseActivity.this, currentFileSource).getUri());
        }
        startActivityForResult(pickIntent, 12400000);
    }
}
