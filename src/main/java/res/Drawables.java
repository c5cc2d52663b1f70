/*
 * Maps drawable names to generated R.drawable ids for the icons the code shows; each field is a
 * resource id to load through a Context, not a drawable object itself.
 */
package res;

import org.renvotra.antinuisance.R;

// The app's drawable resources under the names the code uses.
public abstract class Drawables {
    public static int icClear = R.drawable.ic_clear;
    public static int icDialpad = R.drawable.ic_dialpad;
    public static int icKeyboard = R.drawable.ic_keyboard;
    public static int icSearch = R.drawable.ic_search;
    public static int openImagePickerIcon = R.drawable.open_image_picker_icon;
    public static int pickFileIcon = R.drawable.pick_file_icon;
    public static int settingsIcon = R.drawable.settings_icon;
}
