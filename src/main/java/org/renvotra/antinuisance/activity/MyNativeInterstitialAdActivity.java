/*
 * Shows a stored native ad as a centered square overlay with a title, body, icon, call-to-action
 * button and either a cover image or a video. onCreate picks the theme, builds the layout, reads
 * the ad id from the launching intent and looks the ad up in NativeAdStore. If no ad is found, it
 * finishes at once. Otherwise it counts an impression in CallState's ad statistics, reports
 * tracking info through AdTracker, and wires the listeners. One shared click listener opens the
 * ad's URL and counts a click, while the dismiss area and the back key call closeAd, which drops
 * the ad and its tracking info from the store before finishing.
 */
package org.renvotra.antinuisance.activity;

import app.resources.AppThemes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.call2.AdResponse;
import app.call2.CallState;
import app.call2.ContactInfo;
import app.sms2.AppUtils;
import ads.core.AdTracker;
import app.sms2.NativeAdStore;
import strings.StringDecoder;
import theme.AdNetwork;
import theme.AdPlacement;
import theme.ThemeMode;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;


public class MyNativeInterstitialAdActivity extends BaseActivity {

    /**
     * Tint for the play icon and both mute icons in onCreate; it is parsed once, when the activity
     * object is created.
     */
    int backgroundColor = Color.parseColor(StringDecoder.decode(-402984161699833L));

    /**
     * Key into NativeAdStore, read from the intent and -1 when the extra is absent; closeAd
     * removes this same key from both store maps.
     */
    int adId;
    AdResponse adResponse;

    ViewGroup dismissArea;
    ImageView closeIcon;

    RelativeLayout contentLayout;
    TextView titleText;
    TextView bodyText;
    ImageView iconImage;
    ImageView coverImage;
    VideoView videoView;
    ViewGroup playOverlay;
    ViewGroup muteButtonLayer;
    ImageView muteIcon;
    Button ctaButton;

    /**
     * Playback position in milliseconds, saved on a pause and reset to 0 on completion, so the
     * next start either resumes from the pause point or replays from the beginning.
     */
    int videoPosition;

    /**
     * Set only by the prepared callback, so it stays null until the video is ready.
     */
    MediaPlayer mediaPlayer;
    Drawable mutedIcon;
    Drawable unmutedIcon;
    /**
     * Flipped by each tap on the mute layer and read by updateVolume.
     */
    boolean soundEnabled = true;

    /**
     * Removing the entry from both maps means a later launch with the same id finds nothing and
     * finishes at once.
     */
    private void closeAd() {
        NativeAdStore.getAds().remove(adId);
        NativeAdStore.getTrackingInfo().remove(adId);
        finish();
    }

    // while the flag is set the video plays silently and the muted icon is shown
    private void updateVolume() {
        if(soundEnabled) {
            // A mute tap before the player is prepared only swaps the icon; the prepared callback
            // then applies whatever the flag holds at that moment.
            if(mediaPlayer != null) {
                mediaPlayer.setVolume(0,0);
            }
            muteIcon.setImageDrawable(mutedIcon);
        }
        else {
            if(mediaPlayer != null) {
                mediaPlayer.setVolume(0.5F,0.5F);
            }
            muteIcon.setImageDrawable(unmutedIcon);
        }
    }

    @Override
    protected void initViews() {
        // The dismiss area's first child must be the close icon, or this cast fails.
        dismissArea = (ViewGroup)findViewById(ResourceIdsType6.adContainer);
        closeIcon = (ImageView)dismissArea.getChildAt(0);

        contentLayout = (RelativeLayout) findViewById(ResourceIdsType6.contentLayout);
        titleText = (TextView) findViewById(ResourceIdsType6.titleText);
        bodyText = (TextView) findViewById(ResourceIdsType6.bodyText);
        iconImage = (ImageView) findViewById(ResourceIdsType6.iconImage);

        coverImage = (ImageView) findViewById(ResourceIdsType6.coverImage);

        videoView = (VideoView) findViewById(ResourceIdsType6.videoView);
        playOverlay = (ViewGroup) findViewById(ResourceIdsType6.playOverlay);
        muteButtonLayer = (ViewGroup)findViewById(ResourceIdsType6.muteButtonLayer);
        // The mute layer's first child must be the icon that updateVolume swaps.
        muteIcon = (ImageView)muteButtonLayer.getChildAt(0);
        ctaButton = (Button) findViewById(ResourceIdsType6.ctaButton);
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before any view is inflated so that the inflated layout picks up the
        // dark or black theme attributes.
        if(ThemeMode.DARK.equals(CallState.getThemeMode())) {
            setTheme(AppThemes.darkTheme);
        }
        else if(ThemeMode.BLACK.equals(CallState.getThemeMode())) {
            setTheme(AppThemes.blackTheme);
        }


        // The ad layout is wrapped in a plain RelativeLayout so it can be centered at a fixed size
        // inside the whole window.
        ViewGroup adContainer = new RelativeLayout(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View adView = layoutInflater.inflate(ResourceIdsType8.layoutVideoAd, null);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics2();
        int adWidth = displayMetrics.widthPixels;
        int adHeight = displayMetrics.heightPixels;
        int orientation = getResources().getConfiguration().orientation;
        // The ad becomes a square whose side is 99% of the height in landscape and 99% of the
        // width in portrait. For example, 1080×1920 portrait gives 1069×1069, and 1920×1080
        // landscape also gives 1069×1069.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adWidth = (int) (adHeight * 0.99);
            adHeight = adWidth;
        }
        else {
            adWidth = (int) (adWidth * 0.99);
            adHeight = adWidth;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.addView(adView, params);

        setContentView(adContainer);

        // initViews must run after setContentView because it finds the views in the new content,
        // and every later view call relies on the fields it sets.
        initViews();

        // Only the dark and black modes tint the close icon; other modes keep the drawable's own
        // colors.
        if(ThemeMode.DARK.equals(CallState.getThemeMode())) {
            closeIcon.setColorFilter(Color.parseColor(StringDecoder.decode(-403018521438201L)), PorterDuff.Mode.SRC_ATOP);
        }
        else if(ThemeMode.BLACK.equals(CallState.getThemeMode())) {
            closeIcon.setColorFilter(Color.parseColor(StringDecoder.decode(-403052881176569L)), PorterDuff.Mode.SRC_ATOP);
        }

        ImageView playIcon = (ImageView)playOverlay.getChildAt(0);
        playIcon.getDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        mutedIcon = ContextCompat.getDrawable(this, DrawableRes.mutedIcon);
        unmutedIcon = ContextCompat.getDrawable(this, DrawableRes.unmutedIcon);
        mutedIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        unmutedIcon.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);

        Intent intent = getIntent();
        adId = intent.getIntExtra(StringDecoder.decode(-403087240914937L), -1);
        adResponse = NativeAdStore.getAds().get(adId);

        // With no stored ad for this id, including -1 when no extra was given, the activity closes
        // before counting or tracking anything.
        if(adResponse == null) {
            finish();
            return;
        }

        // count an impression in the matching statistics entry, creating it if needed
        AdPlacement placement = AdPlacement.HOUSE_AD;
        ContactInfo stat = null;
        // Uses the first entry whose placement is the house ad and whose network is the
        // primary network. A new entry is only added when none matches.
        for (ContactInfo info : CallState.getAdStats()) {
            if(placement.value().equals(info.placement) && AdNetwork.PRIMARY.value().equals(info.network)) {
                stat = info;
                break;
            }
        }
        if(stat != null) {
            // impressions counts the binds of this entry; the click listener below counts
            // clicks.
            ++ stat.impressions;
        }
        else {
            stat = new ContactInfo();
            stat.network = AdNetwork.PRIMARY.value();
            stat.placement = placement.value();
            stat.impressions = 1;
            CallState.getAdStats().add(stat);
        }

        // Tracking info is looked up by the same id and reported once per onCreate, right after
        // the impression is counted.
        AdTracker.track(NativeAdStore.getTrackingInfo().get(adId));

        // Tapping the area around the close icon closes the ad, and unlike the content views it
        // does not count a click.
        dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        titleText.setText(adResponse.title);
        bodyText.setText(adResponse.body);
        iconImage.setImageBitmap(adResponse.icon);
        ctaButton.setText(adResponse.cta);

        // A cover bitmap takes priority over video. With a cover, the video and mute controls are
        // hidden; without one, the cover is hidden and the video path is loaded and started.
        if(adResponse.cover != null) {
            videoView.setVisibility(View.INVISIBLE);
            muteButtonLayer.setVisibility(View.INVISIBLE);
            coverImage.setImageBitmap(adResponse.cover);
        }
        else {
            coverImage.setVisibility(View.INVISIBLE);
            muteButtonLayer.setVisibility(View.VISIBLE);
            videoView.setVideoPath(adResponse.videoPath);
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A tap on a playing video pauses it, saves the position and shows the play
                    // overlay. A tap on a paused video resumes from the saved position but leaves
                    // the overlay as it is. Only ACTION_DOWN is consumed, so the gesture's other
                    // events fall through.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (videoView.isPlaying()) {
                            videoPosition = videoView.getCurrentPosition();
                            videoView.pause();
                            playOverlay.setVisibility(View.VISIBLE);
                            muteButtonLayer.setVisibility(View.INVISIBLE);
                        }
                        else {
                            videoView.seekTo(videoPosition);
                            videoView.start();
                        }
                        return true;
                    }

                    return false;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    updateVolume();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resetting the position to 0 makes the next play, through the overlay or a
                    // tap, restart from the beginning.
                    videoPosition = 0;
                    playOverlay.setVisibility(View.VISIBLE);
                    muteButtonLayer.setVisibility(View.INVISIBLE);
                }
            });

            playOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the overlay and shows the mute layer again, then resumes from
                    // videoPosition.
                    playOverlay.setVisibility(View.INVISIBLE);
                    muteButtonLayer.setVisibility(View.VISIBLE);
                    videoView.seekTo(videoPosition);
                    videoView.start();
                }
            });

            muteButtonLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    soundEnabled = !soundEnabled;

                    updateVolume();
                }
            });

            // Playback starts at once; the mute state is applied only when the player reports it
            // is prepared.
            videoView.start();
        }

        // Either branch above leaves stat non-null, so the click count always has an entry to
        // increase.
        final ContactInfo trackedStat = stat;
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent's action comes from a decoded string and its data is the ad's click
                // URL. The click count rises only after startActivity returns, so if that call
                // throws, no click is counted.
                Intent intent = new Intent(StringDecoder.decode(-411350757992441L), Uri.parse(adResponse.clickUrl));
                v.getContext().startActivity(intent);
                ++ trackedStat.clicks;
            }
        };
        // All five content views share this one listener, so a tap on any of them opens the URL
        // and counts exactly one click on the same entry.
        titleText.setOnClickListener(viewClickListener);
        bodyText.setOnClickListener(viewClickListener);
        iconImage.setOnClickListener(viewClickListener);
        coverImage.setOnClickListener(viewClickListener);
        ctaButton.setOnClickListener(viewClickListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only defers to the base class; the activity adds no focus handling of its own.
        super.onWindowFocusChanged(hasFocus);
    }
}
