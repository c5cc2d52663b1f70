/*
 * Runnable that checks the app's SDK integration. It calls get on the owner's initTask, applies
 * locale "en", and skips the remaining checks when the installer is com.android.vending or the
 * device brand contains "GeneralMobile". Otherwise it requires three SDK components in the
 * manifest and the INTERNET permission, and throws IllegalStateException naming whatever is
 * missing. It then stores ProGuardChecker.check() in owner.proGuardOk. If that check fails, it
 * logs an error and posts a warning toast to the main thread.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.prefs.AppContextHolder;
import app.prefs.InstallerInfo;
import app.prefs.MainThread;
import app.prefs.PackageUtil;

import java.util.List;

public final class ManifestChecker implements Runnable {
    public final ProGuardChecker owner;

    public ManifestChecker(ProGuardChecker proGuardChecker) {
        this.owner = proGuardChecker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.initTask.get();
        LocaleSetup.apply("en", 0);
        InstallerInfo installerInfo = InstallerInfo.get();
        if ("com.android.vending".equals(installerInfo.installer) || Build.BRAND.contains("GeneralMobile")) {
            return;
        }
        Context appContext = AppContextHolder.get();
        List cachedList =
                PackageUtil.cachedList;
        PackageManager packageManager = AppContextHolder.get().getPackageManager();
        try {
            try {
                // The nested try blocks let each NameNotFoundException map to a message naming the
                // component whose lookup failed: activity first, then service, then job service.
                packageManager.getActivityInfo(new ComponentName(appContext, "com.appbrain.AppBrainActivity"), 0);
                try {
                    packageManager.getServiceInfo(new ComponentName(appContext, "com.appbrain.AppBrainService"), 0);
                    try {
                        packageManager.getServiceInfo(new ComponentName(appContext, "com.appbrain.AppBrainJobService"), 0);
                        // 0 is PackageManager.PERMISSION_GRANTED; any other result means the
                        // permission is not held.
                        if (appContext.checkCallingOrSelfPermission("android.permission.INTERNET") != 0) {
                            throw new IllegalStateException("Add the INTERNET permission to your Android manifest!");
                        }
                        this.owner.proGuardOk = ProGuardChecker.check();
                        if (this.owner.proGuardOk) {
                            return;
                        }
                        // Priority 6 is Log.ERROR. The toast is posted to the main handler because
                        // this code may run off the main thread.
                        Log.println(6, "AppBrain", "The AppBrain SDK requires changes to your ProGuard config! Please check https://tinyurl.com/appbrain-sdk for the correct AppBrain SDK setup.");
                        MainThread.handler.post(new ProGuardWarningToast(appContext));
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new IllegalStateException("No AppBrainJobService defined in the manifest!");
                    }
                } catch (PackageManager.NameNotFoundException e2) {
                    throw new IllegalStateException("No AppBrainService defined in the manifest!");
                }
            } catch (PackageManager.NameNotFoundException e3) {
                throw new IllegalStateException("No AppBrainActivity defined in the manifest!");
            }
        } catch (RuntimeException e) {
            Log.println(6, "AppBrain", "Please check https://tinyurl.com/appbrain-sdk for the correct AppBrain SDK setup.");
            throw e;
        }
    }
}
