/*
 * Base screen for the app's activities: it sets theme and lock-screen and permission gates before
 * content is shown, starts the ad SDKs, and shares menu, backup, restore and do-not-disturb
 * actions. Creation runs through onCreate or createScreenWithTitle, which may hand off to the lock
 * screen or permissions screen. Otherwise initAds chains the Google, MoPub, Pangle and InMobi
 * setup and then loads each subclass's ads. Interstitials are tried in a fixed order; dismissing
 * one flushes ad statistics to shared preferences and finishes the activity. Native ads go through
 * a cached slot in AppState that showAdContent consumes and loadNativeAd refills, with adDisplayed
 * deciding whether a fresh ad is drawn at once.
 */
package org.renvotra.antinuisance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.InMobiAdapterConfiguration;
import com.mopub.mobileads.InMobiGDPR;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.PangleAdapterConfiguration;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.PangleAdRenderer;
import com.mopub.nativeads.PangleAdViewBinder;
import com.mopub.nativeads.ViewBinder;

import g.c.SideMenu;
import g.c.MenuItem;

import i.d.AppState;
import i.d.CachedAd;
import i.d.LoadedAd;
import i.d.StatEntry;
import i.e.AdListener;
import i.e.Callback;
import i.e.ThrowingRunnable;
import i.g.ListDialog;
import i.g.ModeDialog;
import i.h.AdConfig;
import i.h.AdFormat;
import i.h.AdNetwork;
import i.h.MessageType;
import i.h.Setting;
import i.h.Theme;
import i.h.Timeouts;
import i.i.UserMessageException;
import i.n.CallNotifier;
import i.n.NumberUtils;
import i.n.PrimaryInterstitial;
import i.n.SecondaryInterstitial;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import m.b.Logger;
import m.b.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.renvotra.antinuisance.R;
import org.renvotra.antinuisance.service.DoNotDisturbModeStopperReceiver;

/**
 * Subclasses must implement setupContent, which createScreenWithTitle calls right after
 * setContentView. Many paths switch on instanceof checks against concrete subclasses.
 */
public abstract class MyActivity extends Activity {

	
	static Logger logger=LoggerFactory.a("kite");
	/**
	 * Container the native ad is drawn into; it may stay null, and every method that touches it
	 * checks for that first.
	 */
	ViewGroup adContainer;		
	/**
	 * Set only by createScreenWithTitle and read in onContentChanged; null means the custom title
	 * bar is not installed.
	 */
	private Integer titleResId;
	private Integer iconResId;
	/**
	 * Side menu cached between calls to getSideMenu; setting it to null makes the next call
	 * rebuild the item list from current state.
	 */
	SideMenu drawerMenu;
	SecondaryInterstitial secondaryInterstitial;
	PrimaryInterstitial primaryInterstitial;
	Theme theme;
	/**
	 * Becomes true once showAdContent has drawn an ad. After that, native ad callbacks only refill
	 * the cache, and portrait rotation may show the container again.
	 */
	boolean adDisplayed;
	/**
	 * Static, so it is shared by every activity instance and stays true after the first successful
	 * MoPub initialization in the process.
	 */
	private static boolean sdkInitialized = false;
	
	
	/**
	 * Folds the pending per-session ad counts into persistent counters and sometimes uploads them,
	 * then always finishes the activity. Each counter's key is the network value followed directly
	 * by the format value. For example, a pending entry with count 1 adds 1 to that pair's stored
	 * total.
	 */
	void saveStatsAndFinish() {
		if(AppState.pendingStats().isEmpty()) {
			finish();
			return;
		}
		for(StatEntry entry: AppState.pendingStats())
			CallNotifier.statsPreferences().edit().putInt(entry.network + entry.format, CallNotifier.statsPreferences().getInt(entry.network + entry.format , 0) + entry.count).commit();
		// Cleared after merging so the same pending entries are not counted twice on a later
		// dismissal.
		AppState.pendingStats().clear();
		long lastSent = CallNotifier.statsPreferences().getLong("lsatd", -1L);
		long interval = CallNotifier.statsSendInterval();
		// Upload when nothing was ever sent (-1), when the stored time lies in the future (the
		// clock moved back), or when more than the configured interval has passed since the last
		// send.
		if(lastSent == -1L || lastSent > System.currentTimeMillis() || System.currentTimeMillis() - lastSent > interval) {
			// Gathers one entry for each network and format pair with a non-zero stored total,
			// walking every enum combination.
			Collection<StatEntry> entries = new ArrayList<StatEntry>();
			for(AdNetwork provider: AdNetwork.values())
				for(AdFormat format: AdFormat.values()) {
					int count = CallNotifier.statsPreferences().getInt(provider.value() + format.value(), 0);
					if(count != 0) {
						StatEntry entry = new StatEntry();
						entry.format = format.value();
						entry.network = provider.value();
						entry.count = count;
						entries.add(entry);
					}
				}
			// The stored totals are zeroed and the send time is recorded only inside this
			// callback, so counts stay in preferences until sendStats runs it.
			CallNotifier.sendStats(entries, new Runnable() {
				
				@Override
				public void run() {
					//Clear stats:
					for(AdNetwork provider: AdNetwork.values())
						for(AdFormat format: AdFormat.values())
							CallNotifier.statsPreferences().edit().putInt(provider.value() + format.value(), 0).commit();
					CallNotifier.statsPreferences().edit().putLong("lsatd", System.currentTimeMillis()).commit();
				}
			});
		}
		finish();
	}
	
	
	
	/**
	 * Creates the primary interstitial at most once per activity instance; later calls return
	 * early while the field is non-null.
	 */
	void loadPrimaryInterstitial() {
		if(primaryInterstitial != null)
			return;
		primaryInterstitial = new PrimaryInterstitial("YOUR_PRIMARY_INTERSTITIAL_AD_UNIT_ID", new AdListener() {
			
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdShown() {
			}
			
			@Override
			public void onAdFailed(MoPubErrorCode errorCode) {
				// Falls back to the secondary interstitial only in debug mode; in other builds a
				// failed primary leaves no further fallback from here.
				if(AppState.isDebug())
					loadSecondaryInterstitial();
			}
			
			@Override
			public void onAdDismissed() {
				// Dismissal ends the screen: stats are saved and the activity finishes.
				saveStatsAndFinish();
			}
			
			@Override
			public void onAdClicked() {
			}
		}, this);
	}	
	
	
	/**
	 * Same once-per-instance guard as the primary interstitial; its dismissal also saves stats and
	 * finishes.
	 */
	void loadSecondaryInterstitial() {
		if(secondaryInterstitial != null)
			return;
		secondaryInterstitial = new SecondaryInterstitial(new AdListener() {
			
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdShown() {
			}
			
			@Override
			public void onAdFailed(MoPubErrorCode errorCode) {
			}
			
			@Override
			public void onAdDismissed() {
				saveStatsAndFinish();
			}
			
			@Override
			public void onAdClicked() {
			}
		}, this);
	}
	
	
	/**
	 * Keeps one native ad cached in AppState. With an empty cache it requests a new ad and stores
	 * it when it arrives. With a full cache it draws the cached ad into MainActivity's container
	 * unless an ad is already displayed. Nothing happens when native ads are not allowed for this
	 * activity.
	 */
	public void loadNativeAd() {
		if(!CallNotifier.nativeAdsAllowed(this))
			return;
		if (AppState.getCachedAd() == null) {
			MoPubNative nativeAd = new MoPubNative(this, "YOUR_NATIVE_AD_UNIT_ID", new MoPubNative.MoPubNativeNetworkListener() {

				@Override
				public void onNativeLoad(NativeAd ad) {
					// The load time is stored with the ad in the shared cache, so other activities
					// can use it.
					AppState.setCachedAd(new CachedAd(ad, System.currentTimeMillis()));
					// Drawn at once only on the main screen and only if no ad is shown yet;
					// otherwise the ad just waits in the cache for the next showAdContent.
					if(MyActivity.this instanceof MainActivity && !adDisplayed) 
						NumberUtils.showNativeAd(ad, ((MainActivity)MyActivity.this).adContainer);
				}

				@Override
				public void onNativeFail(NativeErrorCode errorCode) {
					// When MoPub has no native ad, a fallback ad from SecondaryInterstitial is
					// cached the same way, in the loadedAd slot instead of nativeAd.
					SecondaryInterstitial.loadFallbackAd(new Callback<LoadedAd>() {
						
						@Override
						public void onResult(final LoadedAd result) {
							AppState.setCachedAd(new CachedAd(result, System.currentTimeMillis()));
							if(MyActivity.this instanceof MainActivity && !adDisplayed) 
								((MainActivity)MyActivity.this).adContainer.post(new Runnable() {
									
									@Override
									public void run() {
										NumberUtils.showLoadedAd(result, ((MainActivity)MyActivity.this).adContainer);
									}
								});
						}
					}, null);
				}

			});
			// Renderers must be registered before makeRequest. Facebook, Pangle and static MoPub
			// ads use the interstitial_ad_mopub layout, while AdMob ads use ad_space with its own
			// media layout and AdChoices container.
			FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.interstitial_ad_mopub)
	                .advertiserNameId(R.id.ad_title_textview)
	                .textId(R.id.ad_description_textview)
	                .adIconViewId(R.id.ad_icon_imageview)
	                .mediaViewId(R.id.ad_image_mediaview)
	                .adChoicesRelativeLayoutId(R.id.ad_choices_layout)
	                .callToActionId(R.id.ad_button)
	                .build());
	        nativeAd.registerAdRenderer(facebookAdRenderer);
	        final GooglePlayServicesAdRenderer admobRenderer = new GooglePlayServicesAdRenderer(
	                new GooglePlayServicesViewBinder.Builder(R.layout.ad_space)
	                        .iconImageId(R.id.ad_icon_imageview)
	                        .mediaLayoutId(R.id.admob_ad_image_medialayout)
	                        .titleId(R.id.ad_title_textview)
	                        .textId(R.id.ad_description_textview)
	                        .callToActionId(R.id.ad_button)
	                        .privacyInformationIconImageId(R.id.privacy_information_icon_imageview)
	                        .addExtra("ad_choices_container", R.id.ad_choices_framelayout)
	                        .build()
	        );
	        nativeAd.registerAdRenderer(admobRenderer);
	        nativeAd.registerAdRenderer(new PangleAdRenderer(new PangleAdViewBinder.Builder(R.layout.interstitial_ad_mopub)
	                .titleId(R.id.ad_title_textview)
	                .decriptionTextId(R.id.ad_description_textview)
	                .iconImageId(R.id.ad_icon_imageview)
	                .mediaViewIdId(R.id.pangle_ad_image_mediaview)
	                .logoViewId(R.id.privacy_information_icon_imageview)
	                .callToActionId(R.id.ad_button)
	                .build()));
	        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
	                new ViewBinder.Builder(R.layout.interstitial_ad_mopub)
	                        .iconImageId(R.id.ad_icon_imageview)
	                        .mainImageId(R.id.ad_image_imageview)
	                        .titleId(R.id.ad_title_textview)
	                        .textId(R.id.ad_description_textview)
	                        .callToActionId(R.id.ad_button)
	                        .privacyInformationIconImageId(R.id.privacy_information_icon_imageview)
	                        .build());
	        nativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);
			nativeAd.makeRequest();
		}
		else {
			if(!adDisplayed) {
				// A cached entry holds either a MoPub native ad or a fallback loaded ad; the
				// native ad is preferred when both are set.
				if(AppState.getCachedAd().nativeAd != null) {
					if(this instanceof MainActivity) 
						NumberUtils.showNativeAd(AppState.getCachedAd().nativeAd, ((MainActivity)this).adContainer);
				}
				else if(AppState.getCachedAd().loadedAd != null) {
					if(this instanceof MainActivity) 
						NumberUtils.showLoadedAd(AppState.getCachedAd().loadedAd, ((MainActivity)this).adContainer);
				}
			}
		}
	}
	
	
	/**
	 * Tries the MoPub interstitial, then the primary, then the secondary, and shows the first that
	 * is ready. It returns false if none is. Only the MoPub path records the show time under
	 * "ltiaws".
	 */
	boolean showInterstitialIfReady() {
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
			PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ltiaws", System.currentTimeMillis()).commit();
			return true;
		}
		if(primaryInterstitial != null && primaryInterstitial.isReady()) {
			primaryInterstitial.show();
			return true;
		}
		if(secondaryInterstitial != null && secondaryInterstitial.isReady()) {
			secondaryInterstitial.show();
			return true;
		}
		return false;
	}
	
	
	/**
	 * Draws a cached native ad now without adding the keyboard watcher a second time.
	 */
	void showAdNow() {
		showAdContent(false);
	}
	
	
		
	/**
	 * For screens that set their own content view: title and icon are stored but no layout is
	 * inflated here.
	 */
	protected void createScreen(Bundle savedInstanceState, Integer titleResId, Integer iconResId) {
		createScreenWithTitle(savedInstanceState, null, titleResId, iconResId);
	}
	
	
	/**
	 * Does the same work as onCreate, but calls Activity.onCreate directly, so MyActivity.onCreate
	 * is not run for these screens. The theme is set before super.onCreate. If permissions are
	 * missing, it returns before ads, title fields or content are set up. The title and icon
	 * fields are assigned before setContentView because setContentView triggers onContentChanged,
	 * which reads them.
	 */
	protected void createScreenWithTitle(Bundle savedInstanceState, Integer contentResId, Integer titleResId, Integer iconResId) {
		CallNotifier.init(getApplicationContext());
		theme = AppState.currentTheme();
		this.setTheme(theme.styleResId());
		checkLockScreen();
		Handler handler = new Handler();
		super.onCreate(savedInstanceState);
		// True here means the permissions screen was opened and this activity is finishing, not
		// that permissions are granted.
		if(ensurePermissions()) {
			AppState.setPermissionsRequested(true);
			return;
		}
		// Records that a screen other than the main one has been opened, in shared app state.
		if(!(this instanceof MainActivity))
			AppState.setSecondaryActivityOpened(true);
		initAds();
		this.titleResId = titleResId;
		this.iconResId = iconResId;
		if(contentResId != null) {
			setContentView(contentResId);
			setupContent();
		}
	}
	
	
	/**
	 * Called once right after the layout passed to createScreenWithTitle is inflated; subclasses
	 * bind their views here.
	 */
	abstract void setupContent();
	
	
    /**
     * The most recent MoPub interstitial; each loadInterstitial call replaces it with a new
     * instance.
     */
    MoPubInterstitial interstitial;
    boolean keyboardShown = false;
    /**
     * Remembers that the ad container was hidden because of the keyboard, so only an ad hidden for
     * that reason is restored when the keyboard closes.
     */
    boolean adHiddenForKeyboard = false;

    
	/**
	 * Wraps a MoPub interstitial for this activity with an empty local-extras map.
	 */
	public MoPubInterstitial createInterstitial(String id) {
		MoPubInterstitial result;
		result = new MoPubInterstitial(this, id);
		result.setLocalExtras(new HashMap<String, Object>());
        return result;
	}
	
	
	/**
	 * Guesses the soft keyboard from layout changes. When the window's root view is more than 99
	 * px taller than the content view, the keyboard is taken as shown and a visible ad container
	 * is hidden. When the gap closes, a container hidden this way is shown again after 250 ms, and
	 * only in portrait.
	 */
	void watchKeyboard() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
			    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
			    // a large height difference means the soft keyboard is shown
			    if (heightDiff > 99) { 
		            // Only the first layout pass after the keyboard opens hides the ad; later
		            // passes while it stays open just keep keyboardShown true.
		            if(!keyboardShown && adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
		            	adHiddenForKeyboard = true;
		            	adContainer.setVisibility(View.GONE);
		            }
		            keyboardShown = true;
			    } 
			    else {
			        if(keyboardShown) {
		                // In landscape the flag stays set and the container stays hidden, matching
		                // onConfigurationChanged, which hides ads in landscape.
		                if(adHiddenForKeyboard && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		                	ViewGroup layout = adContainer;
		                	if(layout != null) {
		                		adHiddenForKeyboard = false;
		                		layout.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										adContainer.setVisibility(View.VISIBLE);
									}
								}, 250);
		                	}
		                }
			        	keyboardShown = false;
			        }
			    }				
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 82 is consumed by returning true, so the default handling never runs for that
		// key.
		if(keyCode == 82)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Returns true after redirecting to the permissions screen when any permission from
	 * AppState.requiredPermissions is not granted. Before API 23 there are no runtime permissions,
	 * so it always returns false.
	 */
	private boolean ensurePermissions() {
		if(Build.VERSION.SDK_INT < 23)
			return false;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean someMissing = false;
		for(String permission: AppState.requiredPermissions())
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) 
				someMissing = true;
		if(!someMissing)
			return false;
		openPermissionsScreen();
		return true;
	}	
	
	
	/**
	 * Passes this activity's class name as "actc" and forwards the "stlt" flag, then finishes this
	 * screen so it does not stay under the permissions screen.
	 */
	void openPermissionsScreen() {
		Intent intent = new Intent(this, PermissionsScreenActivity.class);
		intent.putExtra("actc", this.getClass().getName());
		if(getIntent().getBooleanExtra("stlt", false))
			intent.putExtra("stlt", true);
		startActivity(intent);
		finish();
	}


	/**
	 * Thin wrapper over launchLockScreen; when that returns true, this activity has already been
	 * asked to finish.
	 */
	private boolean checkLockScreen() {
		return MyActivity.launchLockScreen((Activity)this);
	}	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CallNotifier.init(getApplicationContext());
		theme = AppState.currentTheme();
		this.setTheme(theme.styleResId());
		checkLockScreen();
		Handler handler = new Handler();
		super.onCreate(savedInstanceState);
		if(ensurePermissions()) {
			AppState.setPermissionsRequested(true);
			return;
		}
		if(!(this instanceof MainActivity))
			AppState.setSecondaryActivityOpened(true);
		initAds();
	}
	
	
	/**
	 * The AppBrain call is skipped on Amazon builds, and the rest is skipped when ads are
	 * disabled. MoPub setup starts only inside the Google Mobile Ads completion callback. Ad
	 * loading starts only after MoPub reports it is initialized, so no ad request is made before
	 * the SDKs are ready.
	 */
	private void initAds() {
		//AppBrain:
		if(!NumberUtils.isAmazonBuild())
			com.appbrain.g_2.a(this);
		// Ads:
		if (!CallNotifier.adsEnabled())
			return;
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
	         @Override
	         public void onInitializationComplete(InitializationStatus status) {
	        	 	SdkConfiguration.Builder builder = new SdkConfiguration.Builder(AdConfig.DEFAULT.sdkAdUnitId());
	        	 	Map<String, String> configuration = new HashMap<String, String>();
			   		configuration.put("app_id", "YOUR_PANGLE_APP_ID");
	        	 	// Adds Pangle as a mediated network with its app id before the InMobi network
	        	 	// is added to the same builder.
	        	 	builder.withAdditionalNetwork(PangleAdapterConfiguration.class.getName()).withMediatedNetworkConfiguration(PangleAdapterConfiguration.class.getName(), configuration);
	        		if (AppState.isDebug()) {
	    		        builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
	    		    }
	        	 	SdkConfiguration sdkConfiguration;
	        	 	// InMobi's own SDK is initialized before the InMobi adapter configuration is
	        	 	// added and the MoPub configuration is built.
	        	 	InMobiSdk.init(MyActivity.this, "YOUR_INMOBI_ACCOUNT_ID", null, null);
	        	 	Map<String, String> configurationInmobi = new HashMap<String, String>();
			   		configurationInmobi.put("accountid", "YOUR_INMOBI_ACCOUNT_ID");
			   		sdkConfiguration = builder.withAdditionalNetwork(InMobiAdapterConfiguration.class.getName())
	        	 			.withMediatedNetworkConfiguration(InMobiAdapterConfiguration.class.getName(), configurationInmobi)
	        	 			.build();
                    MoPub.initializeSdk(MyActivity.this, sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                        	sdkInitialized = true;
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyActivity.this);
                            boolean canCollectPersonalInfo = MoPub.canCollectPersonalInformation();
                            // The GDPR preference is written only when MoPub cannot collect
                            // personal information and no value is stored yet. In that branch
                            // canCollectPersonalInfo is false, so the stored value is "1".
                            if(!canCollectPersonalInfo && sharedPreferences.getString("IABConsent_SubjectToGDPR", null) == null) {
                                String canCollectPersonalInfoString = canCollectPersonalInfo ? "0" : "1";
                                sharedPreferences.edit().putString("IABConsent_SubjectToGDPR", canCollectPersonalInfoString).commit();
                            }
                            // Gives InMobi a consent dictionary, with "gdpr" set to "1" when
                            // collection is not allowed. A JSONException leaves InMobi without
                            // this dictionary.
                            try {
                                JSONObject inMobiGDPrConsent = new JSONObject();
                                inMobiGDPrConsent.put("gdpr_consent_available", canCollectPersonalInfo);
                                if(!canCollectPersonalInfo)
                                    inMobiGDPrConsent.put("gdpr", canCollectPersonalInfo ? "0" : "1");
                                InMobiGDPR.setGDPRConsentDictionary(inMobiGDPrConsent);
                            } catch (JSONException e) {
                            }
                            // Facebook Audience Network video ads are set not to autoplay, on any
                            // connection or on mobile data.
                            AdSettings.setVideoAutoplay(false);
                            AdSettings.setVideoAutoplayOnMobile(false);
                            // Each screen loads its own ads after SDK init. MainActivity loads a
                            // native ad, an interstitial and, once the default ad config is ready,
                            // reloads its three countdowns. ConversationActivity loads the default
                            // interstitial and reloads its countdown. The other listed screens
                            // load only the default interstitial, and any other class loads
                            // nothing here.
                            if(MyActivity.this instanceof MainActivity) {
                                final MainActivity mainActivity = (MainActivity)MyActivity.this;
                                mainActivity.loadNativeAd();


                                mainActivity.loadInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID");

                                CallNotifier.runWhenAdConfigReady(AdConfig.DEFAULT, new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mainActivity.primaryCountdown != null)
                                            mainActivity.primaryCountdown.reload();
                                        if (mainActivity.secondaryCountdown != null)
                                            mainActivity.secondaryCountdown.reload();
                                        if (mainActivity.tertiaryCountdown != null)
                                            mainActivity.tertiaryCountdown.reload();
                                    }
                                }, mainActivity.adTarget);
                            }
                            else if(MyActivity.this instanceof ConversationActivity) {
                                final ConversationActivity conversationActivity = (ConversationActivity)MyActivity.this;
                                conversationActivity.loadDefaultInterstitial();
                                if (conversationActivity.countdown != null)
                                    CallNotifier.runWhenAdConfigReady(conversationActivity.countdown.adConfig(), new Runnable() {

                                        @Override
                                        public void run() {
                                            conversationActivity.countdown.reload();
                                        }
                                    }, conversationActivity.adTarget);
                            }
                            else if(MyActivity.this instanceof CallLogActivity) {
                                final CallLogActivity callLogActivity = (CallLogActivity)MyActivity.this;
                                callLogActivity.loadDefaultInterstitial();
                            }
                            else if(MyActivity.this instanceof ContactsActivity) {
                                final ContactsActivity ca = (ContactsActivity)MyActivity.this;
                                ca.loadDefaultInterstitial();
                            }
                            else if(MyActivity.this instanceof MoreOptionsActivity) {
                                final MoreOptionsActivity ca = (MoreOptionsActivity)MyActivity.this;
                                ca.loadDefaultInterstitial();
                            }
                            else if(MyActivity.this instanceof BlockedLogDatesActivity) {
                                final BlockedLogDatesActivity ca = (BlockedLogDatesActivity)MyActivity.this;
                                ca.loadDefaultInterstitial();
                            }
                            else if(MyActivity.this instanceof ListEntryActivity) {
                                final ListEntryActivity ca = (ListEntryActivity)MyActivity.this;
                                ca.loadDefaultInterstitial();
                            }
                        }
                    });
	         }
	     });		
	}
	
	
	
	/**
	 * Only delegates to the superclass; ads are not paused here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Reports whether any activity has completed MoPub initialization in this process.
	 */
	public static boolean isSdkInitialized() {
		return sdkInitialized;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Navigation tinting runs after the content exists, because tintNavigation looks up the
	 * top_navigation view. The class name is compared as a full string, and only BlacklistActivity
	 * gets the dark tint.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(this.getClass().getName().equals("org.renvotra.antinuisance.activity.BlacklistActivity"))
			tintNavigation("#363636");
		else
			tintNavigation("#FFFFFF");
		// Failing to set the overscroll color is only logged, so the screen still opens.
		try {
			NumberUtils.applyOverscrollColor(R.color.listview_overscroll);
		}
		catch(Exception e) {
			logger.a("Error during setting the custom style", e);	
		}
	}



	/**
	 * Handles results of the pickers and screens started here. 42100000 is the backup folder
	 * chosen in backup. 12400000 is the restore file chosen in chooseRestoreFile. 22210000 comes
	 * from the do-not-disturb duration screen. Each is acted on only when the result is RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 42100000 && resultCode == RESULT_OK) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

			Uri treeUri = data.getData();
			// The folder permission is made persistent so the saved URI still works after
			// restarts; this API exists only from KitKat.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// The chosen folder is stored under "buu", and chooseRestoreFile later uses it as the
			// picker's starting location.
			sharedPreferences.edit().putString("buu", treeUri.toString()).commit();
			String uriString = NumberUtils.displayPath(CallNotifier.backupTo(treeUri).getUri());
			// A null display path becomes an empty string so the formatted toast still has an
			// argument.
			if(uriString == null)
				uriString = "";
			NumberUtils.showFormattedToast(R.string.backup_made, uriString);
		}
		if(requestCode == 12400000 && resultCode == RESULT_OK) {
			final Uri uri = data.getData();
			String name = NumberUtils.fileNameOf(uri);
			// Only names ending in "abackup" are accepted; any other file shows a toast and
			// nothing is restored.
			if(!name.endsWith("abackup")) {
				NumberUtils.showShortToast(R.string.unsupported_file_type);
				return;
			}
			// The restore runs only after the user confirms the warning. Afterwards this screen
			// finishes and a new MainActivity starts, so the UI reloads the restored data.
			NumberUtils.confirmAndRun(R.string.restore_warning, new ThrowingRunnable() {
				
				@Override
				public void run() throws Exception {
					CallNotifier.restoreFromStream(AppState.appContext().getContentResolver().openInputStream(uri));
					NumberUtils.showLongToast(R.string.data_restored);
					finish();
					Intent newIntent = new Intent(MyActivity.this, MainActivity.class);
					startActivity(newIntent);
				}

			}, this);
		}
		// After the do-not-disturb duration screen returns OK, the cached menu is dropped so the
		// next open shows the stop item instead of start.
		if(requestCode == 22210000 && resultCode == RESULT_OK)
			clearSideMenu();
	}
	
	
	public void clearSideMenu() {
		drawerMenu = null;
	}


	/**
	 * An open drawer is closed and reopened on the current content view so it lays out for the new
	 * configuration. Landscape always hides the ad container. Portrait shows it again only if an
	 * ad was already displayed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
	  	super.onConfigurationChanged(newConfiguration);
	  	if(drawerMenu != null && drawerMenu.isOpen()) {
	  		drawerMenu.close();
	  		ViewGroup contentView = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);      
	  		drawerMenu.open(contentView);
	  	}
	  	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
  			if(adContainer != null)
  				adContainer.setVisibility(View.GONE);		  			
  		}
	  	else {
	  		if(adDisplayed && adContainer != null) {
	  			adContainer.setVisibility(View.VISIBLE);	
	  		}
	  	}
	}
	
	
	/**
	 * Draws the cached native ad, then empties the cache and calls loadNativeAd so a new ad is
	 * fetched for next time. It does nothing when native ads are not allowed, nothing is cached,
	 * or the container is null. firstTime controls whether the keyboard watcher is attached, so it
	 * is attached only once.
	 */
	void showAdContent(final boolean firstTime) {
		if(CallNotifier.nativeAdsAllowed(this) && AppState.getCachedAd() != null) {
			if(this.adContainer != null) {
				this.adContainer.setVisibility(View.VISIBLE);
				int screenWidth = NumberUtils.displayMetrics().widthPixels;
				int screenHeight = NumberUtils.displayMetrics().heightPixels;
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
					this.adContainer.getLayoutParams().height = (int)(screenWidth*0.75F); //height = 75% of the screen width
				if(AppState.getCachedAd().nativeAd != null)
					NumberUtils.showNativeAd(AppState.getCachedAd().nativeAd, this.adContainer);
				else if(AppState.getCachedAd().loadedAd != null)
					NumberUtils.showLoadedAd(AppState.getCachedAd().loadedAd, this.adContainer);
			    // The cache is cleared before loadNativeAd runs; with the cache still full,
			    // loadNativeAd would just redraw the same ad instead of requesting one.
			    AppState.setCachedAd((CachedAd)null);
			    loadNativeAd();
			    if(firstTime)
			    	watchKeyboard();
			    // Set last, so the loadNativeAd call above still finds adDisplayed in its previous
			    // state. If a new ad arrives later it is only cached and not drawn over this one.
			    adDisplayed = true;
			}
		}
	}
	
	
	/**
	 * Walks only the direct children of top_navigation. For each RelativeLayout child, the
	 * drawable of its first child ImageView is color-filtered. TextViews that are not EditTexts
	 * get the text color. The tint is a color string parsed with Color.parseColor.
	 */
	private void tintNavigation(String tint) {
		View navigationMenuHolder = findViewById(R.id.top_navigation);
		if(navigationMenuHolder != null) {
			RelativeLayout navbar = (RelativeLayout)navigationMenuHolder;
			for(int index = 0; index < navbar.getChildCount(); index++) {
				View child = navbar.getChildAt(index);
				if(child instanceof RelativeLayout) {
					RelativeLayout tintabel = (RelativeLayout)child;
					View icon = tintabel.getChildAt(0);
					if(icon != null && icon instanceof ImageView)
						((ImageView)icon).getDrawable().setColorFilter(Color.parseColor(tint), android.graphics.PorterDuff.Mode.SRC_ATOP);
				}
				else if(child instanceof TextView && !(child instanceof EditText))
					((TextView)child).setTextColor(Color.parseColor(tint));
			}
		}
	}


	/**
	 * Runs whenever the content view is set. The custom title layout and icon are applied only for
	 * screens that passed a title or icon resource.
	 */
	@Override
	public void onContentChanged() {
	  super.onContentChanged();
	  if(titleResId != null) {
		  this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		  TextView titleTextView = (TextView)this.findViewById(R.id.title_textview);
		  titleTextView.setText(titleResId);
	  }
	  if(iconResId != null) {
		  ImageView iconImageView = (ImageView)this.findViewById(R.id.icon_imageview);
		  iconImageView.setImageDrawable(getResources().getDrawable(iconResId));
	  }
	}
	
	
	static void openSettings(Activity activity) {
		// Request code 33100000 tags the settings result; onActivityResult here has no branch for
		// it.
		activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 33100000);
	}
	
	
	/**
	 * Cancels the alarm that would end do-not-disturb mode later, clears the mode flag, and tells
	 * CallNotifier the mode stopped.
	 */
	private static void stopDoNotDisturbMode(Activity activity) {
		AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(NumberUtils.receiverPendingIntent(DoNotDisturbModeStopperReceiver.class));
		AppState.setDoNotDisturbMode(false);
		CallNotifier.onDoNotDisturbStopped(activity);
	}
	
	
	public static void showLongToast(int resId) {
		NumberUtils.showLongToast(resId);
	}
	
	
	public static void showShortToast(int resId) {
		NumberUtils.showShortToast(resId);
	}
	
	
	/**
	 * From Lollipop, the system document picker opens, starting in the last backup folder if one
	 * was saved; its result returns through onActivityResult as 12400000. Before Lollipop,
	 * readable storage roots are scanned on a background thread behind a non-cancelable progress
	 * dialog. The found backups are offered in a ListDialog sorted newest first.
	 */
	static void chooseRestoreFile(final Activity activity) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.setType("application/octet-stream");
		    // Extra names given as literal strings; they ask the picker to show advanced storage
		    // locations and to start at the saved folder.
		    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
		    String suggestedDirPath = sharedPreferences.getString("buu", null);
		    if (suggestedDirPath != null)
		    	intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(suggestedDirPath));
		    activity.startActivityForResult(intent, 12400000);
		}
		else {
			final ViewGroup contentView = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);      
			final ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
			dialog.show();
			final ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						List<File> rootDirs = new ArrayList<File>();
						if(Environment.isExternalStorageEmulated())
							rootDirs.add(Environment.getExternalStorageDirectory()); //default external dir
						rootDirs.addAll(NumberUtils.externalStorageDirs(activity)); //external SDCARDs, if installed:
						// Drops null, missing and unreadable roots, so an empty list means no
						// storage can be read and a user message is shown.
						for(ListIterator<File> it = rootDirs.listIterator(); it.hasNext();) {
							File file = it.next();
							if(file == null || !file.exists() || !file.canRead())
								it.remove();
						}
						if(rootDirs.isEmpty())
							throw new UserMessageException(R.string.unable_to_access_sdcard);
						// Orders files by last-modified time, newest first. The comparator never
						// returns 0, so files with the same timestamp are all kept.
						Collection<File> result = new TreeSet<File>(new Comparator<File>() {

							@Override
							public int compare(File one, File other) {
								final long oneLastModified = one.lastModified();
								return other.lastModified() < oneLastModified ? -1 : 1;
							}
						});
						for(File root: rootDirs)
							collectBackupFiles(root, result);
						if(result.isEmpty())
							throw new UserMessageException(R.string.no_backup_files_in_sdcard); 
						final List<File> list = new ArrayList<File>(result);
						final List<String> titles = new ArrayList<String>();
						for(File entry: list)
							titles.add(entry.getName());
						// The tapped index maps into list, which has the same order as titles, so
						// the restored file is the one whose name was shown in that row.
						final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
								CallNotifier.restoreFromFile(list.get(which));
								NumberUtils.showLongToast(R.string.data_restored);
								if(activity instanceof MainActivity)
									((MainActivity)activity).reloadData();
						    }
						};
						// Views must be touched on the UI thread, so the dialog swap and every
						// toast are posted to the content view from the worker thread.
						contentView.post(new Runnable() {
							
							@Override
							public void run() {
								dialog.dismiss();
								new ListDialog(activity, titles, listener, activity.getString(R.string.select_backup_file));
							}
						});
					}
					catch(final UserMessageException e) {
						contentView.post(new Runnable() {
							
							  @Override
							  public void run() {
								  NumberUtils.showShortToast(e.getMessageResId());
							  }
						});
					}
					catch(Exception e) {
						logger.a("");
						contentView.post(new Runnable() {
							
							  @Override
							  public void run() {
								  NumberUtils.showShortToast(R.string.error_occurred);
							  }
						});
					}
					finally {
						// The dialog is dismissed from the worker thread in every case, and the
						// single-thread executor is shut down since it runs only this task.
						dialog.dismiss();
						executor.shutdown();
					}
				}
			});
		}
	}
	
	
	/**
	 * From Lollipop the user picks a folder and the backup is written in onActivityResult under
	 * request 42100000. Earlier versions write directly to external storage and show the file
	 * path. Exceptions are handled by runSafely.
	 */
	static void backup(final Activity activity) {
		runSafely(new ThrowingRunnable() {
			
			@Override
			public void run() throws Exception {
				if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					activity.startActivityForResult(intent, 42100000);
				}
				else {
					File file = CallNotifier.backupToExternalStorage();
					NumberUtils.showMessage(R.string.backup_made, MessageType.SUCCESS, new String[]{file.getAbsolutePath()});
				}
			}
		});
	}
	
	
	static void openMoreApps(Activity activity) {
		if(!NumberUtils.isOnline())
			NumberUtils.showShortToast(R.string.no_internet_connection);
		else 
			activity.startActivity(new Intent(activity, MoreAppsActivity.class));
	}
	
	
	/**
	 * Recurses into readable subdirectories and collects every other entry whose name ends in
	 * "abackup".
	 */
	private static void collectBackupFiles(File rootDir, Collection<File> result) {
		for(File file: rootDir.listFiles()) {
			if(file.isDirectory() && file.canRead())
				collectBackupFiles(file, result);
			else if(file.getName().endsWith("abackup"))
				result.add(file);
		}
	}
	
	
	/**
	 * When online and more than 27 hours have passed since the last rate time (27 × 60 × 60 × 1000
	 * = 97,200,000 ms), rate flags are stored and "notrds" is reset to 0. The store page then
	 * opens with an Amazon or Google Play link. Any exception, such as no app to handle the link,
	 * shows the generic error toast.
	 */
	static void rateApp(final Activity activity) {
		try {
			if(NumberUtils.isOnline() && System.currentTimeMillis() - AppState.lastRateTime() > 27L * 60L * 60L * 1000L) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				prefs.edit().putBoolean("raybc", true).commit();
				prefs.edit().putLong("raybcd", System.currentTimeMillis()).commit();
				prefs.edit().putLong("notrds", 0).commit();
			}
			String link = null;
			final String appPackageName = activity.getPackageName();
			if (NumberUtils.isAmazonBuild())
				link = String.format("amzn://apps/android?p=%s", appPackageName);
			else if(NumberUtils.isGooglePlayBuild())
				link = String.format("market://details?id=%s", appPackageName);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	    catch (Exception anfe) {
	    	showShortToast(R.string.error_occurred);
	    }
	}
	
	
	static void openPremium(Activity activity) {
		activity.startActivity(new Intent(activity, PremiumActivity.class));
	}
	
	
	/**
	 * The first time the mode is turned on, while the setting is off and not yet acknowledged, an
	 * explanatory ModeDialog appears first. The duration screen opens only when that dialog is
	 * dismissed. In every other case it opens at once.
	 */
	private static void toggleDoNotDisturb(final MyActivity activity) {
		if(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Setting.DO_NOT_DISTURB_MODE.key(), false) && !Setting.DO_NOT_DISTURB_MODE.isAcknowledged()) {
			new ModeDialog(activity, Setting.DO_NOT_DISTURB_MODE).setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					startDoNotDisturbDuration(activity);
				}
			});
		}
		else {
			startDoNotDisturbDuration(activity);
		}
	}
	
	
	private static void startDoNotDisturbDuration(MyActivity activity) {
		// Request code 22210000 makes onActivityResult drop the cached side menu when this screen
		// returns OK.
		activity.startActivityForResult(new Intent(activity, DoNotDisturbModeDurationActivity.class), 22210000);			
	}
	
	
	/**
	 * Request 160000000 continues a backup and 340000000 continues a restore, each only if write
	 * access to external storage is now granted. If it is still denied, nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		runSafely(new ThrowingRunnable() {
			
			@Override
			public void run() throws Exception {
				if(requestCode == 160000000) {
					List<String> permissionsNeeded = new ArrayList<String>();
					if (ContextCompat.checkSelfPermission(MyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permissionsNeeded.isEmpty())
						backup(MyActivity.this);
				}
				if(requestCode == 340000000) {
					List<String> permissionsNeeded = new ArrayList<String>();
					if (ContextCompat.checkSelfPermission(MyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permissionsNeeded.isEmpty())
						chooseRestoreFile(MyActivity.this);
				}				
			}
		});
	}
	
	
	
	/**
	 * Shows the lock screen and returns true when a lock password is set and the last unlock is
	 * missing or older than the timeout. For example, a 5-minute timeout allows 300,000 ms. The
	 * calling intent's call id, message id, phone number, message text, flags, shared text and
	 * "fpl" number list are forwarded, with "actc" naming the caller, and the caller is finished.
	 * It returns false without side effects when no lock is needed.
	 */
	public static boolean launchLockScreen(Activity activity) {
		if(AppState.lockPassword() == null)
			return false;
		if(AppState.lastUnlockTime() != null)
			if(new Date().getTime() - AppState.lastUnlockTime().getTime() < Timeouts.lockScreenMinutes * 60 * 1000)
				return false;
    	Intent intent = new Intent(activity, LockScreenActivity.class);
    	long callId = activity.getIntent().getLongExtra("coni", -1);
    	// -1 is the "absent" value for these ids, so only real ids are forwarded.
    	if(callId != -1)
    		intent.putExtra("coni", callId);
    	long messageId = activity.getIntent().getLongExtra("msgi", -1);
    	if(messageId != -1)
    		intent.putExtra("msgi", messageId);
    	//Phone number:
    	String phoneNumber = activity.getIntent().getStringExtra("pnum");
    	if(phoneNumber != null)
    		intent.putExtra("pnum", phoneNumber);
    	//Message:
    	String messageContent = activity.getIntent().getStringExtra("msgc"); 
    	if(messageContent != null)
    		intent.putExtra("msgc", messageContent);
    	intent.putExtra("stlt", activity.getIntent().getBooleanExtra("stlt", false));
    	intent.putExtra("stmt", activity.getIntent().getBooleanExtra("stmt", false));
    	intent.putExtra("sa", activity.getIntent().getBooleanExtra("sa", false));
		String text = activity.getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if(text != null)
			intent.putExtra(Intent.EXTRA_TEXT, text);
		ArrayList<String> phoneNumbers = activity.getIntent().getStringArrayListExtra("fpl");
		if(phoneNumbers != null)
			intent.putStringArrayListExtra("fpl", phoneNumbers);
    	intent.putExtra("actc", activity.getClass().getName());
    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	activity.startActivity(intent);
		activity.finish();
		return true;
	}
	
	
	/**
	 * Shows the confirmation for messageId and runs the task only if confirmed, through
	 * NumberUtils.confirmAndRun.
	 */
	public static void runWithMessage(final int messageId, final ThrowingRunnable runnable, Context context) {
		NumberUtils.confirmAndRun(messageId, runnable, context);
	}
	
	
	/**
	 * Runs the task with NumberUtils' exception handling, so callers can use code that throws
	 * checked exceptions.
	 */
	public static void runSafely(final ThrowingRunnable runnable) {
		NumberUtils.runSafely(runnable);
	}
	
	
	/**
	 * Does nothing when interstitials are disabled. On the main screen the primary interstitial
	 * also starts loading unless the "dnsaapohb" preference is set. The MoPub interstitial field
	 * is replaced by a new instance and loaded. If that load fails, the primary interstitial is
	 * loaded instead; it is created only once per instance.
	 */
	public void loadInterstitial(final String id) {
		if(!CallNotifier.interstitialsEnabled())
			return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(!prefs.getBoolean("dnsaapohb", false) && this instanceof MainActivity)
			loadPrimaryInterstitial();
		interstitial = createInterstitial(id);
		interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
			
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			}
			
			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				if(AppState.isDebug())
					logger.a(errorCode.toString());
				loadPrimaryInterstitial();
			}
			
			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				// Dismissal ends the screen, so an interstitial shown from an activity also closes
				// that activity.
				saveStatsAndFinish();
			}
			
			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
				// Each show adds one pending count for the serving network and the interstitial
				// format; saveStatsAndFinish moves it into stored totals.
				AdNetwork provider = CallNotifier.networkOf(interstitial);
				StatEntry entry = new StatEntry();
				entry.format = AdFormat.Interstitial.value();
				entry.network = provider.value();
				entry.count = 1;
				AppState.pendingStats().add(entry);
			}
			
			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
			}
		});
		interstitial.load();
	}



	/**
	 * Loads the interstitial unit from the default ad configuration; most screens use this after
	 * SDK init.
	 */
	public void loadDefaultInterstitial() {
		loadInterstitial(AdConfig.DEFAULT.interstitialAdUnitId());
	}



	/**
	 * Opens or closes the side menu and returns the menu instance, which callers keep to reuse
	 * next time. The item list is built only when the passed menu is null, so state-dependent
	 * items such as the do-not-disturb start or stop entry stay fixed until the cache is cleared.
	 * The numeric ids must match the cases in handleMenuItem.
	 */
	public static SideMenu getSideMenu(final SideMenu drawerMenu, final MyActivity activity) {
		SideMenu menu = drawerMenu;
		if(menu == null) {
			SideMenu.ItemListener itemListener = new SideMenu.ItemListener() {
				
				@Override
				public void onItemSelected(MenuItem menuItem) {
					handleMenuItem(menuItem.getId(), activity);
				}
			};
			menu = new SideMenu(activity, itemListener, activity.getLayoutInflater());
			menu.setDismissible(true);
			List<MenuItem> items = new ArrayList<MenuItem>();
			
			MenuItem settings = new MenuItem();
			settings.setTitle(activity.getString(R.string.settings));
			settings.setIconResId(R.drawable.settings);
			settings.setId(23346677);
			items.add(settings);
			
			// Only one of the two do-not-disturb items is added, depending on whether the mode is
			// active when the menu is built.
			if(!AppState.isDoNotDisturbMode()) {
				MenuItem startDND = new MenuItem();
				startDND.setTitle(activity.getString(R.string.start_do_not_disturb_mode));
				startDND.setIconResId(R.drawable.start_do_not_disturb_mode);
				startDND.setId(3463474);
				items.add(startDND);
			}
			else {
				MenuItem startDND = new MenuItem();
				startDND.setTitle(activity.getString(R.string.stop_do_not_disturb_mode));
				startDND.setIconResId(R.drawable.stop_do_not_disturb_mode);
				startDND.setId(34644456);
				items.add(startDND);				
			}
			
			MenuItem backup = new MenuItem();
			backup.setTitle(activity.getString(R.string.backup));
			backup.setIconResId(R.drawable.backup);
			backup.setId(9546573);
			items.add(backup);
			
			MenuItem restore = new MenuItem();
			restore.setTitle(activity.getString(R.string.restore));
			restore.setIconResId(R.drawable.restore);
			restore.setId(756655);
			items.add(restore);

			// Premium appears only on Google Play builds that are not Amazon builds, for users
			// without premium.
			if(NumberUtils.isGooglePlayBuild() && !NumberUtils.isAmazonBuild() && !CallNotifier.isPremium()) {
				MenuItem premium = new MenuItem();
				premium.setTitle(activity.getString(R.string.premium));
				premium.setIconResId(R.drawable.premium);
				premium.setId(234367856);
				items.add(premium);
			}

			if(!NumberUtils.isAmazonBuild()) {
				MenuItem moreApps = new MenuItem();
				moreApps.setTitle(activity.getString(R.string.more_apps));
				moreApps.setIconResId(R.drawable.more_apps_for_menu);
				moreApps.setId(43643322);
				items.add(moreApps);				
			}

			// The rate item appears on store builds and also in debug mode.
			if(NumberUtils.isGooglePlayBuild() || NumberUtils.isAmazonBuild() || AppState.isDebug()) {
				MenuItem rate = new MenuItem();
				rate.setTitle(activity.getString(R.string.rate));
				rate.setIconResId(R.drawable.rate);
				rate.setId(33688677);
				items.add(rate);				
			}
			
			// A failure while setting items is only logged; the menu still opens or closes below.
			try {
				menu.setItems(items);
			}
			catch(Exception e) {
				logger.a("", e);
			}
		}
		if(menu.isOpen())
			menu.close();
		else {
  		ViewGroup contentView = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);      
	  		menu.open(contentView);
		}
		return menu;
	}
	
	
	/**
	 * Dispatches a menu id to its action inside runSafely and always returns true; unknown ids do
	 * nothing. Stopping do-not-disturb also clears the cached menu so the start item returns when
	 * the menu is next built.
	 */
	public static boolean handleMenuItem(final int itemId, final MyActivity activity) {
		runSafely(new ThrowingRunnable() {
			
			@Override
			public void run() throws Exception {
				switch(itemId) {
					case 23346677: openSettings(activity); break;
					case 3463474: toggleDoNotDisturb(activity); break;
					case 34644456: stopDoNotDisturbMode(activity); activity.drawerMenu = null; break;
					case 756655: chooseRestoreFile(activity); break;
					case 9546573: backup(activity); break;
					case 234367856: openPremium(activity); break;
					case 43643322: openMoreApps(activity); break;
					case 33688677: rateApp(activity); break;
				}
			}
		});
		return true;
	}

}
