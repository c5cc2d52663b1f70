package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.AnchoredPopup;
import strings.StringDecoder;

/** Job 67: choosing the backup folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    /**
     * The Settings privacy row opens the backup/restore popup whose first choice asks for the backup folder
     * (OPEN_DOCUMENT_TREE, 42100000). The popup takes its LayoutInflater from getSystemService(hidden name)
     * (AnchoredPopup:47): it stops there, no folder picker is started and no folder is stored.
     */
    @Test
    public void privacyRowStopsAtBackupPopupsHiddenInflater() throws Exception {
        SettingsActivity settings = SettingsJobsTest.openSettings().get();
        NullPointerException e = assertThrows(NullPointerException.class, settings.privacyRow::performClick);
        assertEquals(AnchoredPopup.class.getName(), e.getStackTrace()[0].getClassName());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        assertNull(PreferenceManager.getDefaultSharedPreferences(settings)
                .getString(StringDecoder.decode(-402649154250745L), null));
    }
}
