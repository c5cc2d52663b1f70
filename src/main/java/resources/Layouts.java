package resources;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class Layouts {
    public static int activity_dial = R.layout.activity_dial;
    public static int activity_do_not_disturb_mode_duration = R.layout.activity_do_not_disturb_mode_duration;
}
