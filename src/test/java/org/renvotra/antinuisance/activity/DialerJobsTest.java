package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.resources.IdRes;
import theme.AnswerMethod;

/** Jobs 52 and 55: the dialer from the system DIAL intent, the answer-method setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialerJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    @Test
    public void dialIntentStopsWhereTheScreenSizeIsReadFromAHiddenService() {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15550501"));
        // DialActivity:280 AppUtils.getDisplayMetrics2() (AppUtils:1757, WindowManager under a hidden name) throws.
        assertEquals("AppUtils.java:1757", ScreensInflationTest.stop(
                assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(DialActivity.class, dial).create())));
    }

    @Test
    public void answerMethodScreenOffersEachMethodAndOkReturnsToSettings() {
        AnswerCallMethodActivity screen = Robolectric.buildActivity(AnswerCallMethodActivity.class,
                new Intent(Intent.ACTION_MAIN)).create().get();
        RecyclerView list = screen.findViewById(IdRes.methodList);
        assertEquals(AnswerMethod.values().length, list.getAdapter().getItemCount());
        // Rows cannot be laid out: SingleChoiceAdapter:43/90 (LayoutInflater under a hidden name), so the
        // screen stops at its first layout pass and none is picked.

        screen.findViewById(IdRes.okButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getExtras().size() == 1);
        assertTrue(screen.isFinishing());
    }
}
