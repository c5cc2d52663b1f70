/*
 * Builds a DeviceInfo report on a worker thread by filling a DeviceInfoBuilder from many sources.
 * These include cached app-install statistics, battery, instant-app state, the stored and Play
 * install referrers, build and locale fields, preference counters, network type and ABIs, plus
 * optionally the last known location, an instance id and an init cache key. Several steps block on
 * latches or on InitState.ready, with shorter waits when quick is set. An optional list collects
 * elapsedRealtime stamps between stages so callers can time each one. Static fields cache the APK
 * first-install time and a disable switch shared by all instances.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config.Settings;
import app.events.DeviceInfo;
import app.events.DeviceInfoBuilder;
import app.prefs.AppContextHolder;
import app.prefs.CachedValue;
import app.prefs.DeviceSnapshot;
import app.prefs.InitState;
import app.prefs.InstanceId;
import app.prefs.Logger;
import app.prefs.MainThread;
import app.prefs.PackageUtil;
import app.prefs.PlatformSupport;
import app.prefs.PrefsManager;
import app.prefs.RequestConstants;

import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class InstallReportBuilder {
    /**
     * Set once per process to the APK first install time in millis, or 0 when it cannot be read,
     * so a failure is not retried.
     */
    public static Long sFirstInstallTime;
    public static volatile Settings sSettings;
    /**
     * When true, isOfferShown returns true even if no offer was shown, which also keeps
     * buildReport from reading location.
     */
    public static volatile boolean sDisabled;
    public boolean firstRun = true;
    /**
     * Set when both location providers fail or the lookup throws; after that this instance stops
     * querying location.
     */
    public volatile boolean locationUnavailable = false;
    /**
     * Defaults to false, so buildReport reads no location until a caller sets it.
     */
    public boolean locationAllowed;

    /**
     * Appends the current elapsedRealtime when list is non-null, which makes stage timing optional
     * for callers.
     */
    public static void recordTimestamp(List list) {
        if (list != null) {
            list.add(Long.valueOf(SystemClock.elapsedRealtime()));
        }
    }

    /**
     * Lazily creates the OfferState singleton under its class lock, then returns true if its shown
     * flag is set or sDisabled is true.
     */
    public static boolean isOfferShown() {
        OfferState offerState;
        synchronized (OfferState.class) {
            if (OfferState.INSTANCE == null) {
                OfferState.INSTANCE = new OfferState();
            }
            offerState = OfferState.INSTANCE;
        }
        if (!offerState.shown) {
            if (!sDisabled) return false;
        }
        return true;
    }

    /**
     * The main-thread check only logs. With quick set, the stored-referrer wait drops from 5 s to
     * 500 ms and the Play referrer wait from 5000 ms to 300 ms.
     */
    public final DeviceInfo buildReport(boolean quick, List list) {
        Location aLocation = null;
        Logger.debugIfFalse("should be worker thread", !MainThread.isMainThread());
        recordTimestamp(list);
        DeviceSnapshot deviceSnapshot = DeviceSnapshot.get();
        CachedValue vectorStore = VectorPrefStore.INSTANCE;
        Object cachedVector;
        // Reads the cached vector under the store's own lock, loading it from preferences first if
        // needed; loadAsync uses the same lock.
        synchronized (vectorStore) {
            vectorStore.ensureLoaded();
            cachedVector = vectorStore.value;
        }
        PrefVector vector = (PrefVector) cachedVector;
        TelephonyInfo telephonyInfo = TelephonyInfo.get();
        recordTimestamp(list);
        DeviceInfoBuilder newBuilder = DeviceInfo.newBuilder();
        newBuilder.setElapsedRealtime(SystemClock.elapsedRealtime());
        long currentTimeMillis = System.currentTimeMillis();
        newBuilder.setBuildTimeMillis(currentTimeMillis);
        recordTimestamp(list);
        InstallerChecks.INSTANCE.populator.populate(newBuilder);
        recordTimestamp(list);
        IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Context context = AppContextHolder.get();
        Intent batteryIntent = context.registerReceiver(null, batteryFilter);
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra("status", -1);
            // Percentage uses integer division, e.g. level 37 with scale 50 gives 3700 / 50 = 74.
            newBuilder.setBatteryLevel(batteryIntent.getIntExtra("level", -1) * 100 / batteryIntent.getIntExtra("scale", -1));
            // 2 = charging, 5 = full
            if (status == 2 || status == 5) {
                newBuilder.setFlags(newBuilder.getFlags() | 1);
            }
        }
        PlatformSupport platformSupport = PlatformSupport.getInstance();
        Context appContext = AppContextHolder.get();
        // Instant-app state is computed once and cached in a static on PlatformSupport; a true
        // value sets flag bit 2.
        if (PlatformSupport.instantApp == null) {
            PlatformSupport.instantApp = platformSupport.isInstantApp(appContext);
        } else {
            platformSupport.getClass();
        }
        if (PlatformSupport.instantApp) {
            newBuilder.setFlags(newBuilder.getFlags() | 2);
        }
        recordTimestamp(list);
        StoredReferrer referrer;
        // An interrupt ends the wait early, and whatever result is present at that point is used,
        // which may be null.
        if (quick) {
            ReferrerWait referrerWait = ReferrerWait.get();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            referrerWait.getClass();
            try {
                referrerWait.latch.await(500L, unit);
            } catch (InterruptedException interruptedException) {
                Objects.toString(unit);
            }
            referrer = referrerWait.result;
        } else {
            ReferrerWait referrerWait = ReferrerWait.get();
            TimeUnit unit = TimeUnit.SECONDS;
            referrerWait.getClass();
            try {
                referrerWait.latch.await(5L, unit);
            } catch (InterruptedException interruptedException) {
                Objects.toString(unit);
            }
            referrer = referrerWait.result;
        }
        if (this.firstRun) {
            this.firstRun = false;
            Objects.toString(referrer);
        }
        recordTimestamp(list);
        // With a stored referrer, its name and click marker are sent; without one, the snapshot's
        // install-begin timestamp is sent instead.
        if (referrer != null) {
            newBuilder.setInstallReferrer(referrer.name);
            if (referrer.flag) {
                newBuilder.markReferrerClicked();
            }
        } else {
            newBuilder.setInstallBeginTimestamp(deviceSnapshot.installBeginSec);
        }
        recordTimestamp(list);
        newBuilder.setScreenDensity(deviceSnapshot.screenDensity);
        newBuilder.setAdvertiserId(String.valueOf(deviceSnapshot.advertiserId));
        newBuilder.setReferrerClickTimestamp(deviceSnapshot.referrerClickTimestamp);
        newBuilder.setTrackingFlag();
        newBuilder.setInstallTime(deviceSnapshot.installTime);
        String release = Build.VERSION.RELEASE;
        newBuilder.setLanguageFromLocale();
        newBuilder.setAndroidMarketVer((Integer) deviceSnapshot.versionCodeSupplier.get());
        newBuilder.setAllAppCount(vector.allAppCount);
        newBuilder.setManufacturer(deviceSnapshot.build.manufacturer);
        newBuilder.setNetworkCountry(deviceSnapshot.build.networkCountry);
        String device = Build.DEVICE;
        newBuilder.setDeviceFromBuild();
        String product = Build.PRODUCT;
        newBuilder.setProductFromBuild();
        newBuilder.setManufacturerFromBuild(Build.MANUFACTURER);
        String model = Build.MODEL;
        newBuilder.setModelFromBuild();
        recordTimestamp(list);
        newBuilder.setAndroidSdkInt(Build.VERSION.SDK_INT);
        // The offset is taken at the build time, so any daylight saving in effect at that instant
        // is included.
        newBuilder.setTimezoneOffset(TimeZone.getDefault().getOffset(currentTimeMillis));
        recordTimestamp(list);
        RemoteSettings remoteSettings = Globals.shared;
        newBuilder.setInstallDefaults();
        remoteSettings.getClass();
        PrefsManager prefsManager = PrefsManager.INSTANCE;
        // The ref preference is copied only when stored; pingcount and init_called2 default to 0
        // when absent.
        String ref = prefsManager.defaultPrefs.get().getString("ref", null);
        if (ref != null) {
            newBuilder.setRefParam(ref);
        }
        recordTimestamp(list);
        newBuilder.setPingCount(prefsManager.defaultPrefs.get().getInt("pingcount", 0));
        newBuilder.setInitCalled(prefsManager.defaultPrefs.get().getInt("init_called2", 0));
        // Any failure, including missing package info, stores 0; the value is sent in seconds,
        // e.g. 1500000000000 ms becomes 1500000000.
        if (sFirstInstallTime == null) {
            try {
                List packages = PackageUtil.packages;
                PackageInfo packageInfo = AppContextHolder.get().getPackageManager().getPackageInfo(AppContextHolder.get().getPackageName(), 0);
                sFirstInstallTime = packageInfo == null ? 0L : packageInfo.firstInstallTime;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                sFirstInstallTime = 0L;
            }
        }
        newBuilder.setApkInstallTimeSec(sFirstInstallTime / 1000L);
        newBuilder.setAdSdkVersion((Integer) RequestConstants.cache.get());
        recordTimestamp(list);
        newBuilder.setIsCoppa(PlatformSupport.getInstance().getBatteryState());
        recordTimestamp(list);
        newBuilder.setOfferwallInstalls(telephonyInfo.offerwallInstalls);
        // Encoded as (type + 1) * 1000 + subtype, e.g. type 0 with subtype 13 gives 1013; no
        // active network gives 1, and an exception while reading leaves 0.
        int networkType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.get().getSystemService("connectivity");
            NetworkInfo networkInfo;
            if (connectivityManager == null) {
                networkInfo = null;
            } else {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (networkInfo == null) {
                networkType = 1;
            } else {
                networkType = (networkInfo.getType() + 1) * 1000 + networkInfo.getSubtype();
            }
        } catch (Exception exception) {
        }
        newBuilder.setNetworkType(networkType);
        recordTimestamp(list);
        PrefsManager counterPrefs = PrefsManager.INSTANCE;
        // Offerwall counters default to 0; ow_inst is also the key PackageCacheSweep passes to
        // RemoteSettings.incrementCount when it detects an install.
        newBuilder.setOfferwallImps(counterPrefs.defaultPrefs.get().getInt("ow_imp", 0));
        newBuilder.setOfferwallClicks(counterPrefs.defaultPrefs.get().getInt("ow_click", 0));
        newBuilder.setOfferwallInstallCount(counterPrefs.defaultPrefs.get().getInt("ow_inst", 0));
        newBuilder.setApiLevel(deviceSnapshot.build.apiLevel);
        newBuilder.setPhoneModel(telephonyInfo.phoneModel);
        newBuilder.setOpenGlVersion(telephonyInfo.openGlVersion);
        // One bit per supported ABI.
        int abiFlags = 0;
        // Bits are armeabi 1, armeabi-v7a 2, arm64-v8a 4, x86 8 and x86_64 16, e.g. arm64-v8a,
        // armeabi-v7a, armeabi gives 7. A null, empty or "unknown" name sets no bit, and any other
        // name is logged and ignored.
        for (String abi : Build.SUPPORTED_ABIS) {
            String abiName;
            if (abi == null) {
                abiName = "";
            } else {
                abiName = abi;
            }
            switch (abiName) {
                case "x86_64":
                    abiFlags |= 0x10;
                    break;
                case "armeabi":
                    abiFlags |= 1;
                    break;
                case "unknown":
                case "":
                    break;
                case "x86":
                    abiFlags |= 8;
                    break;
                case "armeabi-v7a":
                    abiFlags |= 2;
                    break;
                case "arm64-v8a":
                    abiFlags |= 4;
                    break;
                default:
                    Logger.warn("", new IllegalStateException("Unknown ABI: " + abi));
                    break;
            }
        }
        newBuilder.setAbiFlags(abiFlags);
        newBuilder.setScreenFlags(deviceSnapshot.screenFlags);
        newBuilder.setOfferwallImpSnapshot(deviceSnapshot.offerwallImpSnapshot);
        String extra = PrefsManager.INSTANCE.internalPrefs.get().getString("extra", null);
        if (!TextUtils.isEmpty(extra)) {
            newBuilder.setExtraString(extra);
        }
        // A negative count means not collected (readFrom defaults missing counts to -1), so it is
        // left out of the report.
        int appCount7d = vector.appCount7d;
        if (appCount7d >= 0) {
            newBuilder.setAppsInstalled7D(appCount7d);
        }
        int appCount30d = vector.appCount30d;
        if (appCount30d >= 0) {
            newBuilder.setAppsInstalled30D(appCount30d);
        }
        int[] vendorCounts = vector.vendorCounts;
        if (vendorCounts.length > 0) {
            for (int vendorCount : vendorCounts) {
                newBuilder.addVendorCount(vendorCount);
            }
        }
        // The stored oldest-app value is divided by 1000 before sending.
        newBuilder.setOldestAppS(vector.oldestAppS / 1000L);
        InstallerChecks installerChecks = InstallerChecks.INSTANCE;
        if (installerChecks.knownInstallers.contains(installerChecks.installerSource.get())) {
            newBuilder.setPlayInstaller();
        }
        newBuilder.setBrandCode(deviceSnapshot.brandCode);
        // isOfferShown is evaluated again in the location check below, so a true result here also
        // blocks the location lookup.
        if (isOfferShown()) {
            newBuilder.setMobileDataOn();
        }
        recordTimestamp(list);
        // Location is read only when the builder has none yet, the caller allowed it, isOfferShown
        // is false, remote setting useloc is 1 (default 1) and providers have not already failed.
        if (!newBuilder.hasLocation() && this.locationAllowed && !isOfferShown()) {
            Globals.shared.getClass();
            if (RemoteSettings.getInt("useloc", 1) == 1 && !this.locationUnavailable) {
                Location lastLocation = null;
                try {
                    LocationManager locationManager = (LocationManager) AppContextHolder.get().getSystemService("location");
                    // failures is set to 1 before the gps call and cleared if that call succeeds,
                    // then incremented if the network call throws; a value of 2 means both failed.
                    int failures = 0;
                    if (locationManager != null) {
                        failures = 1;
                        try {
                            lastLocation = locationManager.getLastKnownLocation("gps");
                            failures = 0;
                        } catch (Exception exception) {
                            lastLocation = null;
                        }
                        try {
                            Location networkLocation = locationManager.getLastKnownLocation("network");
                            if (lastLocation != null) {
                                // Keeps the newer of the gps and network fixes by getTime, or
                                // whichever one is non-null.
                                if (networkLocation != null && networkLocation.getTime() > lastLocation.getTime()) {
                                    lastLocation = networkLocation;
                                }
                            } else {
                                lastLocation = networkLocation;
                            }
                        } catch (Exception exception) {
                            failures++;
                        }
                    }
                    // Stop asking once both providers have failed.
                    this.locationUnavailable = failures == 2;
                    // Fixes older than an hour are not reported.
                    if (lastLocation == null || lastLocation.getTime() >= System.currentTimeMillis() - 3600000L) {
                        aLocation = lastLocation;
                    }
                } catch (Throwable throwable) {
                    // On any other error, the fix found so far is used without the age check, and
                    // this instance stops reading location.
                    aLocation = lastLocation;
                    this.locationUnavailable = true;
                }
                if (aLocation != null) {
                    newBuilder.setLatitude((float) aLocation.getLatitude());
                    newBuilder.setLongitude((float) aLocation.getLongitude());
                }
            }
        }
        recordTimestamp(list);
        newBuilder.setInstanceId((String) InstanceId.instanceIdCache.get());
        recordTimestamp(list);
        // Starts the Play install-referrer fetch and waits for it; ReferrerCallback counts the
        // latch down once the connection answers.
        int waitMillis = quick ? 300 : 5000;
        InstallReferrerFetcher referrerFetcher = InstallReferrerFetcher.start(AppContextHolder.get());
        TimeUnit unit = TimeUnit.MILLISECONDS;
        referrerFetcher.getClass();
        try {
            referrerFetcher.latch.await(waitMillis, unit);
        } catch (InterruptedException interruptedException) {
            Objects.toString(unit);
        }
        InstallReferrerDetails details = referrerFetcher.details;
        // Empty referrer strings and zero timestamps count as absent and are not set.
        if (details != null) {
            if (!TextUtils.isEmpty(details.installReferrer)) {
                newBuilder.setReferrerUrl(details.installReferrer);
            }
            int installBegin = details.installBeginTimestamp;
            if (installBegin != 0) {
                newBuilder.setInstallBeginAge(installBegin);
            }
            int referrerClick = details.referrerClickTimestamp;
            if (referrerClick != 0) {
                newBuilder.setReferrerClickAge(referrerClick);
            }
        }
        recordTimestamp(list);
        newBuilder.setContextFlags(PlatformSupport.getInstance().getScreenFlags(AppContextHolder.get()));
        // Waits up to 5 s for experiments to initialize so that cacheKey is set; on timeout or
        // interrupt it only logs and uses the current cacheKey.
        try {
            if (!InitState.ready.await(5L, TimeUnit.SECONDS)) {
                Logger.logDebug("", new IllegalStateException("Experiments not inited after 5s or interrupted!"));
            }
        }
        catch (InterruptedException interruptedException) {
            Logger.logDebug("", new IllegalStateException("Experiments not inited after 5s or interrupted!"));
        }
        newBuilder.setCacheKey(InitState.cacheKey);
        recordTimestamp(list);
        return (DeviceInfo) newBuilder.build();
    }
}
