package app.call2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import model.AppSettings;
import model.BlockEntry;
import model.Message;
import theme.ColorScheme;
import theme.LockType;
import theme.ThemeMode;

/**
 * Process-wide state of the app (not to be confused with the enum theme.CallState): the
 * application context, the loaded settings, theme and colours, the cached block and allow lists,
 * the lock, the open conversation and the ad caches. SmsAppUtils.initialize fills it; screens,
 * receivers and services read it.
 */
public class CallState {

    private static Context appContext;
    private static AppSettings settings;
    private static ThemeMode themeMode;
    private static ColorScheme defaultScheme;
    // Scheme of the open conversation or group; null means the default scheme applies.
    private static ColorScheme pendingScheme;
    private static Set<ColorScheme> lightSchemes;
    private static Typeface typeface;

    // Blocked numbers, allowed numbers (whitelist), blocked patterns (regular expressions, tried
    // in insertion order) and blocked keyword groups, all keyed by normalized number or pattern.
    private static final Map<String, BlockEntry> blockedNumbers = new HashMap<>();
    private static final Map<String, BlockEntry> allowedNumbers = new HashMap<>();
    private static final Map<String, BlockEntry> blockedPatterns = new LinkedHashMap<>();
    private static final List<String[]> blockedKeywords = new ArrayList<>();

    private static List<String> requiredPermissions;
    // True while the permissions screen is open instead of the screen that was asked for.
    private static boolean permissionsPending;
    private static boolean secondaryScreenOpened;
    private static boolean dndActive;

    private static LockType lockType;
    private static String lockSecret;
    private static String lockHint;
    private static Date lastUnlock;
    private static boolean holding;

    private static long openThreadId = -1L;
    private static Message flashMessage;
    private static long installTime;

    private static TimedItem bannerAd;
    private static final Queue<TimedItem> adQueue = new LinkedList<>();
    private static final List<ContactInfo> adStats = new ArrayList<>();

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /** The state counts as initialized once the settings are loaded. */
    public static boolean isInitialized() {
        return settings != null;
    }

    public static void setSettings(AppSettings appSettings) {
        settings = appSettings;
    }

    public static AppSettings getSettings() {
        return settings;
    }

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode mode) {
        themeMode = mode;
    }

    public static ColorScheme getDefaultScheme() {
        return defaultScheme;
    }

    public static void setDefaultScheme(ColorScheme scheme) {
        defaultScheme = scheme;
    }

    public static ColorScheme getConversationScheme() {
        return pendingScheme;
    }

    public static void setConversationScheme(ColorScheme scheme) {
        pendingScheme = scheme;
    }

    /**
     * The light colour schemes, which take dark icons and text on their colour: pale or yellow
     * colours, by the same test ThemedActivity.applyStatusBarColor uses.
     */
    public static Set<ColorScheme> getLightSchemes() {
        if (lightSchemes == null) {
            Set<ColorScheme> set = EnumSet.noneOf(ColorScheme.class);
            float[] hsv = new float[3];
            for (ColorScheme scheme : ColorScheme.values()) {
                Color.colorToHSV(scheme.getColor(), hsv);
                if ((hsv[1] < 0.41f && hsv[2] > 0.9f) || (hsv[0] > 45 && hsv[0] < 68 && hsv[2] > 0.9f)) {
                    set.add(scheme);
                }
            }
            lightSchemes = set;
        }
        return lightSchemes;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface face) {
        typeface = face;
    }

    public static Map<String, BlockEntry> getBlockedNumbers() {
        return blockedNumbers;
    }

    public static Map<String, BlockEntry> getAllowedNumbers() {
        return allowedNumbers;
    }

    public static Map<String, BlockEntry> getBlockedPatterns() {
        return blockedPatterns;
    }

    /** Keyword groups: a message is blocked when every word of one group occurs in it. */
    public static List<String[]> getBlockedKeywords() {
        return blockedKeywords;
    }

    /**
     * The runtime (dangerous) permissions the manifest requests. Built once from the package
     * info; the permissions screen removes entries the user may skip.
     */
    public static List<String> getRequiredPermissions() {
        if (requiredPermissions == null && appContext != null) {
            List<String> list = new ArrayList<>();
            PackageManager pm = appContext.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        try {
                            if ((pm.getPermissionInfo(permission, 0).protectionLevel
                                    & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                                list.add(permission);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // not a permission known to this device
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return list;
            }
            requiredPermissions = list;
        }
        return requiredPermissions != null ? requiredPermissions : new ArrayList<String>();
    }

    public static boolean isPermissionsPending() {
        return permissionsPending;
    }

    public static void setPermissionsPending(boolean pending) {
        permissionsPending = pending;
    }

    /** Set when a screen other than the main one opens, cleared when the main screen resumes. */
    public static void setSecondaryScreenOpened(boolean opened) {
        secondaryScreenOpened = opened;
    }

    /** Do-not-disturb for a duration is on. */
    public static void setDndActive(boolean active) {
        dndActive = active;
    }

    /** True in a debuggable build: errors are logged, test ad devices are used. */
    public static boolean isDebugBuild() {
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static LockType getLockType() {
        return lockType;
    }

    public static void setLockType(LockType type) {
        lockType = type;
    }

    /** The hashed PIN or password of the app lock, null when none is set. */
    public static String getLockSecret() {
        return lockSecret;
    }

    public static void setLockSecret(String secret) {
        lockSecret = secret;
    }

    /** The hint shown after failed unlock attempts. */
    public static String getLockHint() {
        return lockHint;
    }

    public static void setLockHint(String hint) {
        lockHint = hint;
    }

    /** Time of the last unlock or lock change. */
    public static Date getLastUnlock() {
        return lastUnlock;
    }

    public static void setLastUnlock(Date date) {
        lastUnlock = date;
    }

    public static void setHolding(boolean hold) {
        holding = hold;
    }

    /** Thread id of the conversation open on screen, -1 when none is. */
    public static long getOpenThreadId() {
        return openThreadId;
    }

    public static void setOpenThreadId(long threadId) {
        openThreadId = threadId;
    }

    /** A class-0 (flash) message received while a conversation was open, shown on return. */
    public static Message getFlashMessage() {
        return flashMessage;
    }

    public static void setFlashMessage(Message message) {
        flashMessage = message;
    }

    /** First install time of the app in ms, 0 when unknown. */
    public static long getInstallTime() {
        if (installTime == 0L && appContext != null) {
            try {
                installTime = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                return 0L;
            }
        }
        return installTime;
    }

    /** The native ad or promo shown in the banner slot. */
    public static TimedItem getBannerAd() {
        return bannerAd;
    }

    public static void setBannerAd(TimedItem item) {
        bannerAd = item;
    }

    /** Preloaded ads waiting to be shown. */
    public static Queue<TimedItem> getAdQueue() {
        return adQueue;
    }

    /** Impression and click counters per ad network and placement. */
    public static List<ContactInfo> getAdStats() {
        return adStats;
    }
}
