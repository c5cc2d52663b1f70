package res;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class Layouts {
    public static int activityCallLog = R.layout.activity_call_log;
    public static int activityContactsSelection = R.layout.activity_contacts_selection;
    public static int activityRecentMessages = R.layout.activity_recent_messages;
    public static int activitySettings = R.layout.activity_settings;
}
