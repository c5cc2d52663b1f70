/*
 * Shows a stored native ad in a centered box that takes 99% of the screen along one side and 61.8%
 * along the other, and lets it close only after a countdown has run out. onCreate sets the theme,
 * builds the layout, reads the ad id from the launching intent and takes the ad content from
 * InterstitialAdStore, finishing at once if there is none. It then starts the countdown, reports
 * tracking info through AdTracker and hands the content view to AppUtils.bindNativeAdView to be
 * filled. Taps on the root layout and the back key go through closeAd, which ignores them while
 * countdownMillis is positive.
 */
package org.renvotra.antinuisance.activity;

import app.resources.AppThemes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.call2.CallState;
import app.call2.TimedItem;
import app.sms2.AppUtils;
import app.sms2.InterstitialAdStore;
import app.sms2.SmsAppUtils;
import ads.core.AdTracker;
import strings.StringDecoder;
import theme.AdNetwork;
import theme.ThemeMode;
import ads.AdContent;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NativeInterstitialAdActivity extends BaseActivity {

    int adId;

    /**
     * Milliseconds left before the ad may be closed; updateCountdown lowers it and closeAd refuses
     * while it is above 0. At 0, the close icon shows at once.
     */
    long countdownMillis = 0L;

    ViewGroup rootLayout;
    ImageView closeIcon;

    TextView countdownText;

    ViewGroup contentLayout;
    TextView titleText;
    ImageView iconImage;
    ImageView coverImage;
    Button ctaButton;

    FrameLayout mediaContainer;

    AdContent nativeAd;

    private void closeAd() {
        // While time remains, close attempts are ignored without any feedback, and the ad stays in
        // the store.
        if(countdownMillis > 0) {
            return;
        }

        InterstitialAdStore.getAds().remove(adId);
        InterstitialAdStore.getTrackingInfo().remove(adId);
        finish();
    }

    private void updateCountdown() {
        if(countdownMillis <= 0) {
            closeIcon.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.INVISIBLE);
            return;
        }

        // Each tick subtracts the time that actually passed since it was scheduled rather than a
        // fixed 1000, so late runs do not drift. With 2300 ms left, one tick of about 1000 ms
        // leaves 1300, shown as ceil(1.3) = 2 seconds. The next leaves 300, shown as 1, and the
        // next reaches 0 or below and reveals the close icon.
        final long startTime = System.currentTimeMillis();
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                countdownMillis -= (now - startTime);
                if(countdownMillis <= 0) {
                    closeIcon.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.INVISIBLE);
                }
                else {
                    long seconds = (long)Math.ceil(countdownMillis / 1e3);
                    countdownText.setText(StringDecoder.decode(-413146054322169L) + seconds);
                    // This call posts the next tick, so the chain stops only once the count
                    // reaches 0.
                    updateCountdown();
                }
            }
        }, 1000);
    }

    @Override
    protected void initViews() {
        rootLayout = (ViewGroup)findViewById(ResourceIdsType6.adContainer);
        // The root layout's first child must be the close icon, or this cast fails.
        closeIcon = (ImageView)rootLayout.getChildAt(0);

        countdownText = (TextView) findViewById(ResourceIdsType6.countdownText);

        contentLayout = (ViewGroup) findViewById(ResourceIdsType6.nativeAdLayout);
        titleText = (TextView) findViewById(ResourceIdsType6.bodyText);
        iconImage = (ImageView) findViewById(ResourceIdsType6.iconImage);
        coverImage = (ImageView) findViewById(ResourceIdsType6.coverImage);
        ctaButton = (Button) findViewById(ResourceIdsType6.ctaButton);

        mediaContainer = (FrameLayout) findViewById(ResourceIdsType6.mediaContainer);
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ThemeMode.DARK.equals(CallState.getThemeMode())) {
            setTheme(AppThemes.darkTheme);
        }
        else if(ThemeMode.BLACK.equals(CallState.getThemeMode())) {
            setTheme(AppThemes.blackTheme);
        }

        int orientation = getResources().getConfiguration().orientation;
        ViewGroup adContainer = new RelativeLayout(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View adView = layoutInflater.inflate(ResourceIdsType8.layoutNativeAd, null);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics2();
        int adWidth = displayMetrics.widthPixels;
        int adHeight = displayMetrics.heightPixels;
        // Landscape uses 99% of the height by 61.8% of the width, and portrait the reverse. For
        // example, 1080×1920 portrait gives 1069 wide by 1186 high.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adHeight = (int) (adHeight * 0.99);
            adWidth = (int) (adWidth * 0.618);
        }
        else {
            adHeight = (int) (adHeight * 0.618);
            adWidth = (int) (adWidth * 0.99);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.addView(adView, params);

        setContentView(adContainer);
        initViews();

        // in landscape the cover image gets whatever height the other parts leave
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size before
            // layout. The cover gets adHeight less 64, 48, 14 and 16 dp and the measured title and
            // button heights. With a height of 1069 px, 3 px per dp, a title of 60 px and a button
            // of 120 px, that gives 1069 − 192 − 144 − 60 − 42 − 120 − 48 = 463 px.
            iconImage.measure(0, 0);
            int dp_48 = (int) AppUtils.dpToPx(48, this);
            ctaButton.measure(0, 0);
            titleText.measure(0, 0);
            int bodyHeight = titleText.getMeasuredHeight();
            int ctaHeight = ctaButton.getMeasuredHeight();
            int coverImageHeight = (int) (adHeight - AppUtils.dpToPx(64, this) - dp_48 - bodyHeight - AppUtils.dpToPx(14, this) - ctaHeight - AppUtils.dpToPx(16, this));
            coverImage.getLayoutParams().height = coverImageHeight;
        }


        // These checks compare against the stored settings value rather than getThemeMode, which
        // the setTheme calls above use; only dark mode also recolors the button text.
        if(ThemeMode.DARK.value().equals(CallState.getSettings().themeValue)) {
            closeIcon.setColorFilter(Color.parseColor(StringDecoder.decode(-433031752902649L)), PorterDuff.Mode.SRC_ATOP);
            ctaButton.setTextColor(SmsAppUtils.getButtonColor(CallState.getDefaultScheme(), this));
        }
        else if(ThemeMode.BLACK.value().equals(CallState.getSettings().themeValue)) {
            closeIcon.setColorFilter(Color.parseColor(StringDecoder.decode(-433066112641017L)), PorterDuff.Mode.SRC_ATOP);
        }

        Intent intent = getIntent();
        adId = intent.getIntExtra(StringDecoder.decode(-433100472379385L), -1);
        // A missing entry and an entry whose info is null both end the activity before the
        // countdown, tracking or binding starts.
        TimedItem adInfo = InterstitialAdStore.getAds().get(adId);
        nativeAd = adInfo != null ? adInfo.info : null;
        if(nativeAd == null) {
            finish();
            return;
        }
        // The countdown starts only once the ad is known to exist.
        updateCountdown();

        AdTracker.track(InterstitialAdStore.getTrackingInfo().get(adId));

        // Any tap on the root layout tries to close, subject to the countdown check in closeAd.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        if(nativeAd != null) {
            // Filling the title, icon, cover, button and media views is left to AppUtils, which is
            // given the primary network.
            AppUtils.bindNativeAdView(nativeAd, AdNetwork.PRIMARY, contentLayout);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
