package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.CallLogEntry;
import query.CallLogQuery;
import testsupport.FirstRun;
import theme.CallType;

@RunWith(RobolectricTestRunner.class)
public class CallLogRulesTest {

    private static CallLogEntry call(String number, CallType type, long minutesAgo) {
        CallLogEntry call = new CallLogEntry();
        call.number = number;
        call.type = type.value();
        call.date = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        CacheQuery.getInstance().insert(call);
        return call;
    }

    private static List<CallLogEntry> select(String number, boolean includeDeleted) {
        CallLogQuery query = new CallLogQuery();
        query.number = number;
        query.includeDeleted = includeDeleted;
        return new ArrayList<>(CacheQuery.getInstance().selectRecords(query));
    }

    /**
     * Jobs 30/31: deleting a number's logs on its details screen (CacheQuery.updateDate) takes them out of the call
     * log, but the details screen's history (loadCallLogs, includeDeleted) still lists them; other numbers stay.
     */
    @Test
    public void deletedLogsOfANumberLeaveTheCallLogButStayInItsHistory() throws Exception {
        FirstRun.start();
        CallLogEntry missed = call("+15550541", CallType.MISSED, 90);
        call("+15550541", CallType.INCOMING, 5);
        call("+15550542", CallType.MISSED, 30);

        CacheQuery.getInstance().updateDate(missed);

        assertTrue(select("+15550541", false).isEmpty());
        assertEquals(1, select(null, false).size());
        List<CallLogEntry> history = select("+15550541", true);
        assertEquals(2, history.size());
        assertTrue(history.get(0).deleted && history.get(1).deleted);
        assertEquals(1, select("+15550542", true).size());
    }
}
