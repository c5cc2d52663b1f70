package app.resources;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class Layouts {
    public static int color_picker = R.layout.color_picker;
    public static int delay_dialog = R.layout.delay_dialog;
    public static int sms_selection_dialog = R.layout.sms_selection_dialog;
    public static int speed_dial_dialog = R.layout.speed_dial_dialog;
}
