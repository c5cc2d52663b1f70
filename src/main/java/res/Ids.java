/*
 * Maps view ids of the screen layouts (settings rows, search bar, contact and call-log lists,
 * dialog buttons) to camelCase field names. Most fields mirror their R.id name, but the three row
 * fields point at ids with different names. The fields are not final, so they are not compile-time
 * constants.
 */
package res;

import org.renvotra.antinuisance.R;

// The app's view id resources under the names the code uses.
public abstract class Ids {
    public static int accentBackground = R.id.accentBackground;
    public static int backupDivider = R.id.backupDivider;
    public static int batteryRow = R.id.batteryRow;
    public static int callLogList = R.id.callLogList;
    public static int cancelButton = R.id.cancelButton;
    public static int clearSearchButton = R.id.clearSearchButton;
    public static int colorPreview = R.id.colorPreview;
    public static int confirmButton = R.id.confirmButton;
    public static int contactsList = R.id.contactsList;
    public static int contactsRow = R.id.contactsRow;
    public static int fontDivider = R.id.fontDivider;
    public static int fontSizeDivider = R.id.fontSizeDivider;
    public static int inputTypeToggle = R.id.inputTypeToggle;
    public static int messagesList = R.id.messagesList;
    public static int mmsSizeDivider = R.id.mmsSizeDivider;
    public static int ringtoneDivider = R.id.ringtoneDivider;
    public static int rootLayout = R.id.rootLayout;
    /**
     * rowIcon, rowTitle and rowValue are aliases for R.id.setting_icon, setting_title and
     * setting_summary, so a search of the layouts for the field name finds nothing; search for the
     * resource name instead.
     */
    public static int rowIcon = R.id.setting_icon;
    public static int rowSwitch = R.id.rowSwitch;
    public static int rowTitle = R.id.setting_title;
    public static int rowValue = R.id.setting_summary;
    public static int searchIcon = R.id.searchIcon;
    public static int searchInput = R.id.searchInput;
    public static int secondRow = R.id.secondRow;
    public static int sendingDelayDivider = R.id.sendingDelayDivider;
    public static int settingsContainer = R.id.settingsContainer;
    public static int settingsScroll = R.id.settingsScroll;
    public static int textColorDivider = R.id.textColorDivider;
    public static int thirdRow = R.id.thirdRow;
    public static int titleText = R.id.titleText;
}
