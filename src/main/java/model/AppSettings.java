/*
 * Holds the app's settings as one row of plain public fields with no logic of its own. Callers
 * read single values from it, for example the in-call screen reads answerMethod to choose between
 * the swipe control and two buttons.
 */
package model;

/** The app's settings row. */
public class AppSettings {
    public Long id;
    public String fontName;
    public String startScreen;
    public String ringtone;
    public String answerMethod;
    public float fontSize;
    public String colorSchemeValue;
    public int mmsSizeLimit;
    public int sendingDelay;
    public String themeValue;
    public Integer customDarkTextColor;
    public Integer customLightTextColor;
    public boolean notificationEnabled;
    public boolean proximityEnabled;
    public boolean screenLockEnabled;
    public boolean wakeLockEnabled;
    public boolean blockEnabled;
    public boolean permissionsGranted;
    public boolean quietEnabled;
    public boolean messageBlockingEnabled;
    public boolean rolePromptPending;
    public boolean voicemailEnabled;
    public boolean filterEnabled;
    public boolean blockUnknown;
    public boolean blockNonContacts;
    public boolean active;
}
