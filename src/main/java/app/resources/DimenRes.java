/*
 * Each field holds an R.dimen resource id, not a size. A caller resolves it through Resources, for
 * example with getDimensionPixelSize, to get pixels. The fields are static ints read when used, so
 * a resource renamed in R must be renamed here too.
 */
package app.resources;

import org.renvotra.antinuisance.R;

// The app's dimension resources under the names the code uses.
public abstract class DimenRes {
    public static int action_bar_margin = R.dimen.action_bar_margin;
    public static int action_button_margin = R.dimen.action_button_margin;
    public static int action_button_size = R.dimen.action_button_size;
    public static int action_button_width = R.dimen.action_button_width;
    public static int attachment_max_height = R.dimen.attachment_max_height;
    public static int attachment_spacing = R.dimen.attachment_spacing;
    public static int attachmentIconSize = R.dimen.attachmentIconSize;
    /**
     * AVATAR_SIZE and avatar_size hold the same id, avatar_size, so either name gives the same
     * value.
     */
    public static int AVATAR_SIZE = R.dimen.avatar_size;
    public static int avatar_size = R.dimen.avatar_size;
    public static int badge_size = R.dimen.badge_size;
    public static int bubble_margin = R.dimen.bubble_margin;
    public static int bubble_margin_landscape = R.dimen.bubble_margin_landscape;
    public static int bubble_padding_horizontal = R.dimen.bubble_padding_horizontal;
    public static int bubble_padding_horizontal_landscape = R.dimen.bubble_padding_horizontal_landscape;
    public static int bubble_padding_vertical = R.dimen.bubble_padding_vertical;
    public static int button_padding = R.dimen.button_padding;
    /**
     * Upper-case names point to lower-case resources: BUTTON_SIZE is button_size, ICON_SIZE
     * icon_size, THUMB_SIZE thumb_size.
     */
    public static int BUTTON_SIZE = R.dimen.button_size;
    public static int contactPhotoSize = R.dimen.contactPhotoSize;
    public static int darkSimIconSize = R.dimen.darkSimIconSize;
    public static int empty_text_margin = R.dimen.empty_text_margin;
    public static int header_margin = R.dimen.header_margin;
    public static int ICON_SIZE = R.dimen.icon_size;
    public static int item_padding = R.dimen.item_padding;
    public static int radio_button_top_margin = R.dimen.radio_button_top_margin;
    public static int search_field_height = R.dimen.search_field_height;
    public static int search_icon_size = R.dimen.search_icon_size;
    public static int simIconSize = R.dimen.simIconSize;
    public static int statusIconSize = R.dimen.statusIconSize;
    public static int THUMB_SIZE = R.dimen.thumb_size;
}
