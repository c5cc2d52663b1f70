/*
 * Binds each titled row to its view id, its title string, an optional summary and an optional
 * icon. One enum serves several screens, because a screen fills only the rows its layout contains.
 * Every entry's summary is either null or DYNAMIC, so no row carries a fixed summary string.
 */
package theme;

import org.renvotra.antinuisance.R;

/**
 * A titled row of the settings, info, image-info and more-options screens. IconTitleActivity fills every row present
 * in the layout: the title, the summary (null hides it; Summary.DYNAMIC leaves it to the screen, which writes the value) and
 * the tinted icon (null: none).
 */
public enum InfoField {
    FIRST_ROW(R.id.field_first_row, R.string.field_first_row, Summary.DYNAMIC, null),
    BATTERY(R.id.field_battery, R.string.field_battery, Summary.DYNAMIC, null),
    /**
     * Icons are shared between rows: LOCK and SCREEN_LOCK use lock_icon, and six rows use
     * ic_settings, so an icon does not identify a row.
     */
    LOCK(R.id.field_lock, R.string.field_lock, null, R.drawable.lock_icon),
    DARK_THEME(R.id.field_dark_theme, R.string.field_dark_theme, null, R.drawable.ic_settings),
    NOTIFICATION(R.id.field_notification, R.string.field_notification, Summary.DYNAMIC, R.drawable.notification_icon),
    SCREEN_LOCK(R.id.field_screen_lock, R.string.field_screen_lock, null, R.drawable.lock_icon),
    PROXIMITY(R.id.field_proximity, R.string.field_proximity, null, R.drawable.ic_call),
    WAKE_LOCK(R.id.field_wake_lock, R.string.field_wake_lock, null, R.drawable.ic_settings),
    THEME(R.id.field_theme, R.string.field_theme, Summary.DYNAMIC, R.drawable.ic_tab_inbox),
    SPEED_DIAL(R.id.field_speed_dial, R.string.field_speed_dial, null, R.drawable.ic_dialpad),
    ANSWER_METHOD(R.id.field_answer_method, R.string.field_answer_method, Summary.DYNAMIC, R.drawable.ic_call_answer),
    HELP(R.id.field_help, R.string.field_help, null, R.drawable.info_icon),
    BACKUP(R.id.field_backup, R.string.field_backup, null, R.drawable.ic_backup),
    COLOR(R.id.field_color, R.string.field_color, null, R.drawable.ic_settings),
    FONT_SIZE(R.id.field_font_size, R.string.field_font_size, Summary.DYNAMIC, R.drawable.ic_settings),
    FONT(R.id.field_font, R.string.field_font, Summary.DYNAMIC, R.drawable.ic_settings),
    TEXT_COLOR(R.id.field_text_color, R.string.field_text_color, null, R.drawable.ic_settings),
    RINGTONE(R.id.field_ringtone, R.string.field_ringtone, Summary.DYNAMIC, R.drawable.notification_icon),
    SENDING_DELAY(R.id.field_sending_delay, R.string.field_sending_delay, Summary.DYNAMIC, R.drawable.ic_schedule),
    MMS_SIZE(R.id.field_mms_size, R.string.field_mms_size, Summary.DYNAMIC, R.drawable.ic_attachment),
    PRIVACY(R.id.field_privacy, R.string.field_privacy, null, R.drawable.shield_icon),
    ABOUT(R.id.field_about, R.string.field_about, null, R.drawable.about_icon),
    /**
     * From CALL_TYPE through DIMENSIONS, every row has a screen-written summary and no icon.
     */
    CALL_TYPE(R.id.field_call_type, R.string.field_call_type, Summary.DYNAMIC, null),
    STATUS(R.id.field_status, R.string.field_status, Summary.DYNAMIC, null),
    TIME(R.id.field_time, R.string.field_time, Summary.DYNAMIC, null),
    SIM(R.id.field_sim, R.string.field_sim, Summary.DYNAMIC, null),
    SERVICE(R.id.field_service, R.string.field_service, Summary.DYNAMIC, null),
    NETWORK_TYPE(R.id.field_network_type, R.string.field_network_type, Summary.DYNAMIC, null),
    END_TIME(R.id.field_end_time, R.string.field_end_time, Summary.DYNAMIC, null),
    NAME(R.id.field_name, R.string.field_name, Summary.DYNAMIC, null),
    SIZE(R.id.field_size, R.string.field_size, Summary.DYNAMIC, null),
    DIMENSIONS(R.id.field_dimensions, R.string.field_dimensions, Summary.DYNAMIC, null),
    /**
     * FIRST, SECOND and THIRD are the only rows with neither a summary nor an icon.
     */
    FIRST(R.id.field_first, R.string.field_first, null, null),
    SECOND(R.id.field_second, R.string.field_second, null, null),
    THIRD(R.id.field_third, R.string.field_third, null, null);

    private final int viewId, titleRes;
    /**
     * These are boxed so that null can mean no summary or no icon.
     */
    private final Integer summaryRes, iconRes;

    InfoField(int viewId, int titleRes, Integer summaryRes, Integer iconRes) {
        this.viewId = viewId;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.iconRes = iconRes;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Returns the same value as getViewId().
     */
    public int getResId() {
        return viewId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * For DYNAMIC rows this returns the marker, not a string resource, so check for it before
     * calling getString.
     */
    public Integer getSummaryRes() {
        return summaryRes;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    /**
     * The marker lives in a nested class because enum constants are built before the enum's own
     * static fields. Reading a static field of InfoField in the constant list would be an illegal
     * forward reference.
     */
    private static final class Summary {
        /** Summary marker: the screen sets the row's value itself (IconTitleActivity tests for this number). */
        static final Integer DYNAMIC = 436437;
    }
}
