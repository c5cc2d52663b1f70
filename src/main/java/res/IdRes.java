/*
 * Maps view names used by the item layouts (message bubbles, avatars, attachments, date headers,
 * status icons) to generated R.id values. Each field keeps its resource's own snake_case name, so
 * it reads exactly like its R.id entry.
 */
package res;

import org.renvotra.antinuisance.R;

// The app's view id resources under the names the code uses.
public abstract class IdRes {
    /**
     * The fields are static but not final, so each use reads the current value; they start as the
     * generated ids when the class initialises.
     */
    public static int attachments = R.id.attachments;
    public static int avatar = R.id.avatar;
    public static int avatar_container = R.id.avatar_container;
    public static int avatar_initials = R.id.avatar_initials;
    public static int bubble = R.id.bubble;
    public static int bubble_wrapper = R.id.bubble_wrapper;
    public static int contact_name = R.id.contact_name;
    public static int date_header = R.id.date_header;
    public static int date_header_text = R.id.date_header_text;
    public static int file_icon = R.id.file_icon;
    public static int file_name = R.id.file_name;
    public static int item_background = R.id.item_background;
    public static int message_body = R.id.message_body;
    public static int message_time = R.id.message_time;
    public static int sender_name = R.id.sender_name;
    public static int sim_icon = R.id.sim_icon;
    public static int status_icon = R.id.status_icon;
}
