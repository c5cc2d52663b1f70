/*
 * Shows a NativeAd taken from NativeAdRegistry under an int id from the launching intent, in a
 * square view centred on a transparent themed screen. Each launch first adds one to the usage
 * record for the MyAds native interstitial, or creates that record. The activity closes at once
 * when no ad is registered or the time check passes. Otherwise it shows the ad's image or, if
 * there is none, its video with play/pause and mute controls. The close view and the back key both
 * call initAds, which notifies the listener, removes the ad and its listener from the registry and
 * finishes. Taps on any ad part open ad.url.
 */
package org.renvotra.antinuisance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import core.callback.AdListener;
import core.data.AdUsage;
import core.data.AppState;
import core.data.NativeAd;
import core.enums.AdNetwork;
import core.enums.AdType;
import core.enums.Theme;
import core.util.NativeAdRegistry;
import core.util.NumberUtils;

import org.renvotra.antinuisance.R;

/**
 * This activity shows an interstitial ad.
 * 
 */
public class InterstitialAdActivity extends MyActivity {

	ViewGroup closeView;
	ImageView closeIcon;
	TextView adTitleTextView;
	TextView adDescriptionTextView;
	ImageView adIconImageView;
	ImageView adImageView;
	VideoView adVideoView;
	ViewGroup playView;
	ViewGroup muteOrUnmuteView;
	ImageView muteIcon;
	Button adButton;

	/**
	 * Tint shared by the play, mute and unmute icons.
	 */
	int iconColor = Color.parseColor("#303030");
	/**
	 * Registry key from the "iagi" intent extra, or -1 when the extra is absent.
	 */
	int adId;
	NativeAd ad;
	/**
	 * Playback position in milliseconds where the video resumes. It is saved on pause and reset to
	 * 0 on completion.
	 */
	int videoPosition;
	/**
	 * Starts true, so the video is silent once prepared until the user toggles it.
	 */
	boolean muted = true;
	/**
	 * Stays null until onPrepared, so the mute toggle applies the volume only after that.
	 */
	MediaPlayer mediaPlayer;
	AdListener adListener;
	Drawable muteDrawable;
	Drawable unmuteDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set before any view is inflated, which is when setTheme takes effect.
		String theme = AppState.getSettings().theme;
		if (Theme.LIGHT.value().equals(theme)) {
			setTheme(R.style.transparent_theme_light);
		} else if (Theme.DARK.value().equals(theme)) {
			setTheme(R.style.transparent_theme_dark);
		}
		RelativeLayout layout = new RelativeLayout(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View adView = layoutInflater.inflate(R.layout.interstitial_ad, null);
		int width = NumberUtils.getDisplayMetrics().widthPixels;
		int height = NumberUtils.getDisplayMetrics().heightPixels;
		// the ad is sized by the screen height in landscape mode and by the screen width otherwise
		width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (int) (height * 0.99) : (int) (width * 0.99);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(width, width);
		adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(adView, adLayoutParams);
		setContentView(layout);
		setupContent();
		// The close icon tint follows the same theme check as the style above.
		if (Theme.LIGHT.value().equals(theme)) {
			closeIcon.setColorFilter(Color.parseColor("#5D5D5D"), PorterDuff.Mode.SRC_ATOP);
		} else if (Theme.DARK.value().equals(theme)) {
			closeIcon.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
		}
		// The play icon is the first child of playView.
		ImageView playImageView = (ImageView) playView.getChildAt(0);
		playImageView.getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		muteDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.mute);
		unmuteDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.unmute);
		muteDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		unmuteDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		adId = getIntent().getIntExtra("iagi", -1);
		// When no ad is registered under adId, the activity finishes before anything is counted or
		// bound.
		ad = (NativeAd) NativeAdRegistry.getAds().get(adId);
		if (ad == null) {
			finish();
			return;
		}
		AdUsage adUsage = null;
		// Only the first record matching both network and type is used. The count goes up before
		// the time check below, so a launch that ends there is still counted.
		for (AdUsage usage : AppState.getAdRecords()) {
			if (AdNetwork.MyAds.value().equals(usage.network) && AdType.NativeInterstitial.value().equals(usage.type)) {
				adUsage = usage;
				break;
			}
		}
		if (adUsage != null) {
			adUsage.count++;
		} else {
			adUsage = new AdUsage();
			adUsage.type = AdType.NativeInterstitial.value();
			adUsage.network = AdNetwork.MyAds.value();
			adUsage.count = 1;
			AppState.getAdRecords().add(adUsage);
		}
		// The listener is optional. Each call to it below is null-checked.
		adListener = (AdListener) NativeAdRegistry.getAdListeners().get(adId);
		// do not show the ad if the last one has been shown more than 2.7 seconds ago
		if (AppState.getLastAdShownTime() != -1 && (System.currentTimeMillis() - AppState.getLastAdShownTime()) > 2700) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Sets a flag in the default preferences with commit before the ad is dropped.
			preferences.edit().putBoolean("dnsaapohb", true).commit();
			if (adListener != null) {
				// simulate a callback to close the ad
				adListener.onAdDismissed();
			}
			// This is the same cleanup as initAds, done without showing the ad.
			NativeAdRegistry.getAds().remove(Integer.valueOf(adId));
			NativeAdRegistry.getAdListeners().remove(Integer.valueOf(adId));
			finish();
			return;
		}
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAds();
			}
		});
		adTitleTextView.setText(ad.title);
		adDescriptionTextView.setText(ad.description);
		adIconImageView.setImageBitmap(ad.icon);
		adButton.setText(ad.buttonText);
		// An ad with an image always shows the image, and the video path is ignored.
		if (ad.image != null) {
			// hide the video player and show the image
			adVideoView.setVisibility(View.INVISIBLE);
			muteOrUnmuteView.setVisibility(View.INVISIBLE);
			adImageView.setImageBitmap(ad.image);
		} else {
			// hide the image and show the video player
			adImageView.setVisibility(View.INVISIBLE);
			muteOrUnmuteView.setVisibility(View.VISIBLE);

			adVideoView.setVideoPath(ad.videoPath);
			adVideoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN is consumed. It pauses at the current position, or resumes
					// from videoPosition, and swaps the play and mute controls to match.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (adVideoView.isPlaying()) {
							videoPosition = adVideoView.getCurrentPosition();
							adVideoView.pause();
							playView.setVisibility(View.VISIBLE);
							muteOrUnmuteView.setVisibility(View.INVISIBLE);
						} else {
							playView.setVisibility(View.INVISIBLE);
							muteOrUnmuteView.setVisibility(View.VISIBLE);
							adVideoView.seekTo(videoPosition);
							adVideoView.start();
						}
						return true;
					}
					return false;
				}
			});

			adVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The player is kept for later mute toggles, and the current muted state is
					// applied as soon as the volume can be set.
					mediaPlayer = mp;
					ensurePermissions();
				}
			});

			adVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resetting the position makes the next play start from the beginning.
					videoPosition = 0;
					playView.setVisibility(View.VISIBLE);
					muteOrUnmuteView.setVisibility(View.INVISIBLE);
				}
			});

			playView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playView.setVisibility(View.INVISIBLE);
					muteOrUnmuteView.setVisibility(View.VISIBLE);
					adVideoView.seekTo(videoPosition);
					adVideoView.start();
				}
			});

			// Before the player is prepared, only the flag changes. onPrepared applies it later.
			muteOrUnmuteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					muted = !muted;
					if (mediaPlayer != null) {
						ensurePermissions();
					}
				}
			});
			adVideoView.start();
		}
		// All five ad parts open ad.url through an ACTION_VIEW intent.
		View.OnClickListener adClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
				v.getContext().startActivity(browser);
			}
		};
		adTitleTextView.setOnClickListener(adClickListener);
		adDescriptionTextView.setOnClickListener(adClickListener);
		adIconImageView.setOnClickListener(adClickListener);
		adImageView.setOnClickListener(adClickListener);
		adButton.setOnClickListener(adClickListener);
	}

	/**
	 * Runs the dismiss callback, drops the ad and listener from the registry, then finishes. The
	 * close view and the back key both end here.
	 */
	private void initAds() {
		if (adListener != null) {
			adListener.onAdDismissed();
		}
		NativeAdRegistry.getAds().remove(Integer.valueOf(adId));
		NativeAdRegistry.getAdListeners().remove(Integer.valueOf(adId));
		finish();
	}

	/**
	 * closeIcon and muteIcon are the first children of their containers, so those layouts must
	 * keep the icons at index 0.
	 */
	@Override
	protected void setupContent() {
		closeView = (ViewGroup) findViewById(R.id.close_view);
		closeIcon = (ImageView) closeView.getChildAt(0);
		RelativeLayout adContentRelativeLayout = (RelativeLayout) findViewById(R.id.ad_content_relativelayout);
		adTitleTextView = (TextView) findViewById(R.id.ad_title_textview);
		adDescriptionTextView = (TextView) findViewById(R.id.ad_description_textview);
		adIconImageView = (ImageView) findViewById(R.id.ad_icon_imageview);
		adImageView = (ImageView) findViewById(R.id.ad_image_imageview);
		adVideoView = (VideoView) findViewById(R.id.ad_videoview);
		playView = (ViewGroup) findViewById(R.id.play_view);
		muteOrUnmuteView = (ViewGroup) findViewById(R.id.mute_or_unmute_view);
		muteIcon = (ImageView) muteOrUnmuteView.getChildAt(0);
		adButton = (Button) findViewById(R.id.ad_button);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Requires a prepared mediaPlayer. Muted sets both channels to 0 and shows the mute icon;
	 * unmuted sets both to 0.5 and shows the unmute icon.
	 */
	private void ensurePermissions() {
		if (muted) {
			mediaPlayer.setVolume(0f, 0f);
			muteIcon.setImageDrawable(muteDrawable);
		} else {
			mediaPlayer.setVolume(0.5f, 0.5f);
			muteIcon.setImageDrawable(unmuteDrawable);
		}
	}

	/**
	 * Back acts as the close button, so the listener is always notified and the registry entries
	 * removed.
	 */
	@Override
	public void onBackPressed() {
		initAds();
	}

}
