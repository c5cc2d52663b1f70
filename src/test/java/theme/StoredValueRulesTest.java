package theme;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.renvotra.antinuisance.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallState;
import app.db.BlockingSettingsRepository;
import app.sms2.SmsAppUtils;
import model.AppSettings;
import testsupport.AppHost;
import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class StoredValueRulesTest {

    @Before
    public void firstRun() throws Exception {
        FirstRun.start();
    }

    /**
     * The settings row stores the theme and colour scheme by value(); a new process looks each enum up from its
     * stored value (AppUtils.findMatchingItem), and a value no constant has falls back to the light defaults.
     */
    @Test
    public void storedSettingsValuesSelectTheirEnumsOnTheNextStart() {
        save(ThemeMode.DARK.value(), ColorScheme.HIGH_CONTRAST.value());
        assertEquals(ThemeMode.DARK, CallState.getThemeMode());
        assertEquals(ColorScheme.HIGH_CONTRAST, CallState.getDefaultScheme());
        assertEquals(R.style.AppTheme_Dark, CallState.getThemeMode().getThemeResId());

        save("DARK", "none");
        assertEquals(ThemeMode.LIGHT, CallState.getThemeMode());
        assertEquals(ColorScheme.LIGHT_BASE, CallState.getDefaultScheme());
    }

    static void save(String theme, String scheme) {
        AppSettings s = BlockingSettingsRepository.getInstance().query(null).get(0);
        s.themeValue = theme;
        s.colorSchemeValue = scheme;
        BlockingSettingsRepository.getInstance().save(s);
        CallState.setSettings(null);
        SmsAppUtils.initialize(AppHost.app(), true);
    }
}
