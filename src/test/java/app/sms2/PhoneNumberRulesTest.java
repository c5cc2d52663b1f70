package app.sms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.ContactValidator;
import model.BlockEntry;
import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberRulesTest {

    @Before
    public void firstRun() throws Exception {
        FirstRun.start();
    }

    /**
     * A number added to the block list is keyed by AppUtils.toE164PhoneNumber, the caller of libphonenumber. Its
     * two guards are hidden regular expressions (AppUtils:453 and :457) that match no number, so the library is
     * never reached: the entry keeps the number as typed, and the same number written another way is another key.
     */
    @Test
    public void blockListNumberIsKeyedAsTypedBecauseTheE164GuardsAreHidden() {
        BlockEntry spaced = new BlockEntry();
        spaced.number = "+1 555 000 1111";
        ContactValidator.getInstance().save(spaced);
        assertEquals("+1 555 000 1111", spaced.normalizedNumber);
        SmsAppUtils.reloadBlockRules();
        assertEquals(spaced.id, CallState.getBlockedNumbers().get("+1 555 000 1111").id);
        assertFalse(CallState.getBlockedNumbers().containsKey(AppUtils.toE164PhoneNumber("+15550001111")));
    }
}
