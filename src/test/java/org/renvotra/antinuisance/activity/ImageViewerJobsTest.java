/*
 * Checks, under Robolectric, that opening ImageViewerActivity on a freshly written PNG ends in a
 * NullPointerException, and that ScreensInflationTest.stop reports the expected AppUtils frame for
 * it. setUp prepares the app through MessageHost.start. viewer builds the launch intent, which
 * carries the file's absolute path, its display name and its MIME type under three decoded extra
 * keys. The single test writes the image into the cache directory before it builds the activity.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
    }

    Intent viewer(File file, String name, String mime) {
        return new Intent(app, ImageViewerActivity.class)
                .putExtra(StringDecoder.decode(-404118033065977L), file.getAbsolutePath())
                .putExtra(StringDecoder.decode(-404139507902457L), name)
                .putExtra(StringDecoder.decode(-404156687771641L), mime);
    }

    /**
     * Opening a PNG attachment: before the image is read, the rotate button's visibility asks for the display
     * metrics, whose WindowManager comes from getSystemService(hidden name) (AppUtils:1757), so onCreate stops (ImageViewerActivity:138).
     */
    @Test
    public void viewerStopsAtHiddenWindowService() throws Exception {
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40 by 30 ARGB_8888 bitmap is compressed at quality 100, so the file exists
            // and decodes; try-with-resources closes the stream before the activity is built.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("AppUtils.java:1757", ScreensInflationTest.stop(assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(ImageViewerActivity.class, viewer(png, "photo.png", "image/png")).setup())));
    }
}
