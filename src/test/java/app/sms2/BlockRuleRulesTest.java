package app.sms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactValidator;
import model.BlockEntry;
import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class BlockRuleRulesTest {

    @Before
    public void firstRun() throws Exception {
        FirstRun.start();
    }

    /**
     * An exact number (a leading '+' or contact formatting included) is cached under its number, a pattern in the pattern map, where the
     * filters match it against the caller; an entry edited since it was cached is removed under its old key.
     */
    @Test
    public void exactNumbersAndPatternsAreCachedApartAndRemovedById() {
        BlockEntry exact = saved("+15550001111"), pattern = saved("555123.*");
        SmsAppUtils.cacheBlockRule(exact);
        SmsAppUtils.cacheBlockRule(pattern);
        assertEquals(exact, CallState.getBlockedNumbers().get("+15550001111"));
        assertEquals(pattern, CallState.getBlockedPatterns().get("555123.*"));
        assertFalse(CallState.getBlockedPatterns().containsKey("+15550001111"));
        assertTrue("5551239876".matches(CallState.getBlockedPatterns().keySet().iterator().next()));
        // A number as contacts format it is exact too, not a pattern.
        BlockEntry formatted = saved("(555) 000-2222");
        SmsAppUtils.cacheBlockRule(formatted);
        assertEquals(formatted, CallState.getBlockedNumbers().get(AppUtils.toE164PhoneNumber("(555) 000-2222")));
        assertEquals(1, CallState.getBlockedPatterns().size());
        SmsAppUtils.removeBlockRule(formatted);

        exact.number = "+15550009999";
        SmsAppUtils.removeBlockRule(exact);
        SmsAppUtils.removeBlockRule(pattern);
        assertTrue(CallState.getBlockedNumbers().isEmpty());
        assertTrue(CallState.getBlockedPatterns().isEmpty());
    }

    static BlockEntry saved(String number) {
        BlockEntry e = new BlockEntry();
        e.number = number;
        ContactValidator.getInstance().save(e);
        return e;
    }
}
