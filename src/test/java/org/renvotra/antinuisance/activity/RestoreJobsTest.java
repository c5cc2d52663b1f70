package org.renvotra.antinuisance.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.MessageRepository;
import app.db.RecordStore;
import app.sms2.SmsAppUtils;
import model.Message;
import query.MessageFilter;

/** Job 68: restoring the database from a backup file. */
@RunWith(RobolectricTestRunner.class)
public class RestoreJobsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = MessageHost.start();
    }

    static void message(long threadId, String body) {
        Message m = new Message();
        m.threadId = threadId;
        m.address = "555006" + threadId;
        m.body = body;
        m.date = new Date();
        MessageRepository.getInstance().insert(m);
    }

    static List<String> bodies() {
        List<String> list = new ArrayList<>();
        for (Message m : MessageRepository.getInstance().query(new MessageFilter())) list.add(m.body);
        java.util.Collections.sort(list);
        return list;
    }

    /** A backup as the app writes it: a copy of its database file. */
    File backupOfDatabase() throws Exception {
        RecordStore.closeDatabase();
        File backup = new File(app.getCacheDir(), "messages.backup");
        Files.copy(app.getDatabasePath(RecordStore.DATABASE_NAME).toPath(), backup.toPath());
        SmsAppUtils.initialize(app, true);
        return backup;
    }

    /**
     * A backup file opened from a file manager (VIEW) resolves to RestoreActivity; it is the main screen with a restore
     * step, and MainActivity.onCreate stops first at Color.parseColor of a hidden colour (MainActivity:2271): the
     * backup is never read and the stored messages stay as they are.
     */
    @Test
    public void openedBackupFileStopsInMainScreenAndKeepsData() throws Exception {
        message(1, "kept one");
        File backup = backupOfDatabase();
        message(2, "kept two");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(backup), "application/octet-stream");
        assertEquals(RestoreActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(RestoreActivity.class, view).setup());
        assertEquals(List.of("kept one", "kept two"), bodies());
    }

    /** The restore rule: the backup's database replaces the current one (messages stored after the backup are gone). */
    @Test
    public void restoreReplacesDatabaseWithBackup() throws Exception {
        message(1, "before backup");
        message(2, "also before");
        File backup = backupOfDatabase();
        message(3, "after backup");
        SmsAppUtils.restoreDatabase(new ByteArrayInputStream(Files.readAllBytes(backup.toPath())));
        assertEquals(List.of("also before", "before backup"), bodies());
    }
}
