package testsupport;

import android.app.Application;
import android.preference.PreferenceManager;

import app.call2.CallState;
import app.db.RecordStore;
import app.sms2.SmsAppUtils;
import strings.StringDecoder;

/** A fresh app process after the app's first run (statics outlive a Robolectric test). */
public final class FirstRun {

    private FirstRun() {
    }

    /**
     * The host's grants, then the database opened and the caches loaded as PermissionsScreenActivity.initDatabaseThen
     * does; the first-run mark is put under the key BaseActivity.needsPermissions reads (PermissionsScreenActivity
     * writes its marks under other hidden numbers, see hidden-string-stops.md).
     */
    public static Application start() throws Exception {
        Application app = AppHost.app();
        AppHost.grantEverything();
        RecordStore.closeDatabase();
        CallState.setSettings(null);
        CallState.setPermissionsPending(false);
        CallState.setOpenThreadId(-1L);
        CallState.getBlockedNumbers().clear();
        CallState.getBlockedPatterns().clear();
        CallState.getAllowedNumbers().clear();
        SmsAppUtils.initialize(app, true);
        SmsAppUtils.syncBlockedContacts();
        SmsAppUtils.reloadBlockRules();
        SmsAppUtils.reloadBlockList();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(StringDecoder.decode(-402726463662073L), true).commit();
        return app;
    }
}
