/*
 * Maps string names to generated R.string ids; each field is an id to pass to a Context's
 * getString, not the text itself, and every field keeps its resource's own name.
 */
package res;

import org.renvotra.antinuisance.R;

// The app's string resources under the names the code uses.
public abstract class Strings {
    /**
     * These fields are not final, so they are not compile-time constants and cannot serve as case
     * labels in a switch statement; compare them with if instead.
     */
    public static int addToAllowedQuestion = R.string.addToAllowedQuestion;
    public static int addToBlockedQuestion = R.string.addToBlockedQuestion;
    public static int batteryOptimizationError = R.string.batteryOptimizationError;
    public static int changesSaved = R.string.changesSaved;
    public static int chooseLockType = R.string.chooseLockType;
    public static int delaySecond = R.string.delaySecond;
    public static int delaySeconds = R.string.delaySeconds;
    public static int fingerprintOption = R.string.fingerprintOption;
    public static int lockDisabled = R.string.lockDisabled;
    public static int lockEnabled = R.string.lockEnabled;
    public static int lockRemoved = R.string.lockRemoved;
    public static int lockSet = R.string.lockSet;
    public static int noDelay = R.string.noDelay;
    public static int openImagePickerLabel = R.string.openImagePickerLabel;
    public static int passwordOption = R.string.passwordOption;
    public static int pickFileLabel = R.string.pickFileLabel;
    public static int pinOption = R.string.pinOption;
    public static int removeLockPrompt = R.string.removeLockPrompt;
    public static int saveChanges = R.string.saveChanges;
    public static int selectedCount = R.string.selectedCount;
    public static int settingsTitle = R.string.settingsTitle;
}
