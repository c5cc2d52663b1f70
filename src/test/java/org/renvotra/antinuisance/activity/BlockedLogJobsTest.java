/*
 * Inserts two unread blocked-call rows and has SmsAppUtils post the blocked-log notification. It
 * then delivers the notification's first action intent straight to BlockedLogsNotificationReceiver
 * and checks that both rows have become read.
 */
package org.renvotra.antinuisance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.SmsDao;
import app.sms2.SmsAppUtils;
import org.renvotra.antinuisance.receiver.BlockedLogsNotificationReceiver;
import model.SmsEntity;
import query.SmsFilter;
import testsupport.AppHost;

/** Job 28: the blocked-log notification actions. */
@RunWith(RobolectricTestRunner.class)
public class BlockedLogJobsTest {

    @Before
    public void setUp() throws Exception {
        MessageHost.start();
    }

    /**
     * Builds a row on account "sim1", dated minutesAgo before now, and inserts it through SmsDao.
     */
    static SmsEntity blockedCall(String number, long minutesAgo) {
        SmsEntity row = new SmsEntity();
        row.number = number;
        row.accountId = "sim1";
        row.date = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        SmsDao.getInstance().insert(row);
        return row;
    }

    /**
     * Returns the read flag of the first row whose number matches. It throws an AssertionError
     * naming the number if no row matches, so a missing row fails the test instead of reading as
     * unread.
     */
    private static boolean read(String number) {
        for (SmsEntity row : SmsDao.getInstance().query(new SmsFilter())) {
            if (row.number.equals(number)) return row.read;
        }
        throw new AssertionError(number);
    }

    @Test
    public void notificationMarkReadActionMarksEveryListedBlockedCallRead() {
        blockedCall("+15550301", 30);
        blockedCall("+15550302", 5);

        SmsAppUtils.showBlockedNotification();
        NotificationManager nm = AppHost.app().getSystemService(NotificationManager.class);
        // getNotification returns null when nothing was posted under this id.
        Notification notice = shadowOf(nm).getNotification(7555544);
        // notice.number counts the two blocked calls listed.
        assertEquals(2, notice.number);
        assertTrue(!read("+15550301") && !read("+15550302"));

        // getSavedIntent yields the Intent that the action's PendingIntent wraps; onReceive is
        // then called with it directly, as the system would call it on a tap.
        Intent markRead = shadowOf(notice.actions[0].actionIntent).getSavedIntent();
        new BlockedLogsNotificationReceiver().onReceive(AppHost.app(), markRead);

        assertTrue(read("+15550301") && read("+15550302"));
    }
}
