package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;

import android.content.Intent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class MmsDownloadJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    /**
     * Maximum MMS size: the screen's size list asks getSystemService for its inflater by a hidden name
     * (SingleChoiceAdapter:43), so laying out the five rows stops with a NullPointerException (SingleChoiceAdapter:90).
     */
    @Test
    public void maximumMmsSizeListStopsAtHiddenInflater() {
        Intent start = new Intent().putExtra(StringDecoder.decode(-432683860551673L), 1048576);
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(MaximumMmsMessageSizeActivity.class, start).setup());
        assertTrue(e.getMessage().contains("inflater3"));
    }
}
