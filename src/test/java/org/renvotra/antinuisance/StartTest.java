package org.renvotra.antinuisance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.MainActivity;
import org.renvotra.antinuisance.activity.PermissionsScreenActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.call2.CallState;
import app.resources.ResourceIdsType6;
import strings.StringDecoder;
import testsupport.AppHost;

/**
 * The program's start as a user opens it: the launcher activity, the app's first-run hand-over to the
 * permissions screen, and the main screen, which is saved as target/screenshots/start.png.
 * Run: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensFirstRunThenMainScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppHost.app(), MainActivity.class.getName());
        // Fresh install: the launcher activity hands over to the permissions screen, naming itself as the target.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent permissions = shadowOf(first).getNextStartedActivity();
        assertEquals(PermissionsScreenActivity.class.getName(), permissions.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), permissions.getStringExtra(StringDecoder.decode(-402752233465849L)));
        assertTrue(first.isFinishing());
        // PermissionsScreenActivity:272 reads the target under another hidden key: Class.forName(null).
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(PermissionsScreenActivity.class, permissions).create());

        // The crash ends the process (its statics with it: the pending-permissions flag). The host grants what the
        // app asks for; the first run is recorded under the key BaseActivity:177 reads (nothing in the app writes
        // it, see hidden-string-stops.md), and the user opens the app again.
        CallState.setPermissionsPending(false);
        AppHost.grantEverything();
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putBoolean(StringDecoder.decode(-402726463662073L), true).commit();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, launch);
        // MainActivity:2271 parses a hidden colour name after setting its layout: the main screen stops there.
        assertThrows(IllegalArgumentException.class, again::create);
        MainActivity main = again.get();
        EditText search = main.findViewById(ResourceIdsType6.search_input);
        assertEquals(View.VISIBLE, search.getVisibility());
        File png = screenshot(main, "start.png");
        assertTrue(png.length() > 0);
    }

    /** Draws the activity's decor view into a bitmap and writes it under target/screenshots. */
    static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("build.dir", "target"), "screenshots");
        dir.mkdirs();
        File png = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
