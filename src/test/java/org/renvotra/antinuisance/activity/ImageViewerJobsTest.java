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
import java.nio.file.Files;

import pl.droidsonroids.gif.GifDrawable;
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
     * metrics, whose WindowManager comes from getSystemService(hidden name) (AppUtils:1750), so onCreate stops (ImageViewerActivity:138).
     */
    @Test
    public void viewerStopsAtHiddenWindowService() throws Exception {
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(ImageViewerActivity.class, viewer(png, "photo.png", "image/png")).setup());
    }

    /**
     * The GIF branch (ImageViewerActivity:348) builds a GifDrawable, whose decoder is native code that cannot
     * load on the JVM: it fails with an Error, which the branch's catch (Exception) does not catch.
     */
    @Test
    public void gifDecoderCannotLoadOnJvm() throws Exception {
        File gif = new File(app.getCacheDir(), "anim.gif");
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'});
        Throwable t = assertThrows(Throwable.class, () -> new GifDrawable(gif));
        assertTrue(String.valueOf(t), t instanceof Error);
    }
}
