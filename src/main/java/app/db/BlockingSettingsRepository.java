/*
 * Holds the app settings row through RecordStore from one shared instance. query reads the rows
 * ordered by id and, when the table is empty, inserts a row of defaults first, so a caller always
 * gets at least one row back.
 */
package app.db;

import java.util.List;

import model.AppSettings;

/** The settings row (one row; created with the defaults on first read). */
public class BlockingSettingsRepository {
    private static final BlockingSettingsRepository INSTANCE = new BlockingSettingsRepository();

    public static BlockingSettingsRepository getInstance() {
        return INSTANCE;
    }

    /** The settings rows; the filter is unused (there is one row). */
    public synchronized List<AppSettings> query(Object filter) {
        List<AppSettings> rows = RecordStore.select(AppSettings.class, (String) null, null, "id", null);
        // Defaults: notifications, call blocking and message blocking on, light scheme and theme,
        // spam as start screen, font size 16, swipe to answer.
        if (rows.isEmpty()) {
            AppSettings settings = new AppSettings();
            settings.notificationEnabled = true;
            settings.blockEnabled = true;
            settings.messageBlockingEnabled = true;
            settings.colorSchemeValue = theme.ColorScheme.LIGHT_BASE.value();
            settings.themeValue = theme.ThemeMode.LIGHT.value();
            settings.startScreen = theme.StartScreen.SPAM.value();
            settings.fontSize = 16;
            settings.answerMethod = theme.AnswerMethod.SWIPE.value();
            RecordStore.insert(settings);
            // The inserted row is added to the returned list, so the caller sees it without a
            // second select.
            rows.add(settings);
        }
        return rows;
    }

    public void save(AppSettings settings) {
        RecordStore.save(settings);
    }
}
