/*
 * Maps layout names to generated R.layout ids for activity screens and list items. It shares its
 * simple name with res.LayoutRes, so the import decides which of the two a file gets.
 */
package resources;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class LayoutRes {
    public static int activity_choose_contact = R.layout.activity_choose_contact;
    public static int activity_choose_contact_to_write_message_to = R.layout.activity_choose_contact_to_write_message_to;
    public static int activity_color_chooser = R.layout.activity_color_chooser;
    public static int activity_contact_selection_for_conversation = R.layout.activity_contact_selection_for_conversation;
    public static int activity_trash = R.layout.activity_trash;
    public static int activity_whitelist = R.layout.activity_whitelist;
    public static int adItem = R.layout.ad_item;
    public static int color_chooser_item = R.layout.color_chooser_item;
    public static int conversationItem = R.layout.conversation_item;
    /**
     * The field name differs from its resource: folderItem is R.layout.conversation_folder_item.
     */
    public static int folderItem = R.layout.conversation_folder_item;
}
