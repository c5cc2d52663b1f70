/*
 * Checks the blocked-call history of one number through SmsDao. Rows for two numbers are inserted
 * with dates relative to now, and that number's unread rows are queried. Marking them read must
 * leave only the other number's row unread.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.SmsEntity;
import query.SmsQuery;
import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class BlockedLogRulesTest {

    private static void blockedCall(String number, long minutesAgo) {
        SmsEntity row = new SmsEntity();
        row.number = number;
        // A minutesAgo of 60 puts the row 3,600,000 ms before now; the test relies only on order
        // and a five-minute window.
        row.date = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        SmsDao.getInstance().insert(row);
    }

    private static Collection<SmsEntity> unread(String number) {
        SmsQuery query = new SmsQuery();
        query.number = number;
        query.unread = true;
        return SmsDao.getInstance().queryEntities(query);
    }

    /**
     * Job 27: one number's blocked history lists that number's unread blocked calls, newest first; marking them read
     * (BlockedLogDatesActivity:117-119) leaves the other numbers' calls unread.
     */
    @Test
    public void oneNumbersUnreadHistoryIsListedNewestFirstAndMarkedRead() throws Exception {
        FirstRun.start();
        blockedCall("+15550561", 60);
        blockedCall("+15550561", 2);
        blockedCall("+15550562", 10);

        Collection<SmsEntity> history = unread("+15550561");
        assertEquals(2, history.size());
        SmsEntity first = history.iterator().next();
        // Only the row from two minutes ago falls within five minutes, so this holds only when the
        // newest row comes first.
        assertTrue(first.date.getTime() > System.currentTimeMillis() - 5 * 60000);
        SmsDao.getInstance().markRead(history);

        assertEquals(0, unread("+15550561").size());
        assertEquals(1, unread("+15550562").size());
    }
}
