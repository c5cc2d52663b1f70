package resources;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class LayoutIds {
    public static int callLayout = R.layout.call_layout;
}
