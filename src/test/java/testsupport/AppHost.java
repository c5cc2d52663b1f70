package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** The host's part, as a user and the system give it: permissions granted, the dialer and SMS roles held. */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user grants every permission the manifest asks for. */
    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        Application app = app();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** The user makes the app the default SMS app and the default dialer. */
    public static void holdRoles() {
        Application app = app();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        RoleManager roles = app.getSystemService(RoleManager.class);
        shadowOf(roles).addHeldRole(RoleManager.ROLE_SMS);
        shadowOf(roles).addHeldRole(RoleManager.ROLE_DIALER);
    }

    public static void grantEverything() throws PackageManager.NameNotFoundException {
        grantPermissions();
        holdRoles();
    }
}
