/*
 * Maps view ids for the key pad, the call, cancel and confirm buttons, the contact rows and the
 * option choices to fields. Names mix snake_case and camelCase, and each equals its R.id name
 * exactly.
 */
package resources;

import org.renvotra.antinuisance.R;

// The app's view id resources under the names the code uses.
public abstract class ViewIds {
    public static int ad_container = R.id.ad_container;
    public static int backspace_button = R.id.backspace_button;
    public static int call_button = R.id.call_button;
    public static int cancel_button = R.id.cancel_button;
    public static int confirm_button = R.id.confirm_button;
    /**
     * The camelCase ids ending in Id (contactInitialId, simIconId, darkSimIconId and the action
     * ids) keep that suffix in R as well, so search for them with it.
     */
    public static int contactInitialId = R.id.contactInitialId;
    public static int contactNameId = R.id.contactNameId;
    public static int contactPhotoId = R.id.contactPhotoId;
    public static int custom_option = R.id.custom_option;
    public static int custom_panel = R.id.custom_panel;
    public static int custom_value_input = R.id.custom_value_input;
    public static int darkSimIconId = R.id.darkSimIconId;
    /**
     * The keyN fields are sorted as text, so key10 to key12 come before key2; this order says
     * nothing about how the keys are laid out.
     */
    public static int key1 = R.id.key1;
    public static int key10 = R.id.key10;
    public static int key11 = R.id.key11;
    public static int key12 = R.id.key12;
    public static int key2 = R.id.key2;
    public static int key3 = R.id.key3;
    public static int key4 = R.id.key4;
    public static int key5 = R.id.key5;
    public static int key6 = R.id.key6;
    public static int key7 = R.id.key7;
    public static int key8 = R.id.key8;
    public static int keyboard_toggle = R.id.keyboard_toggle;
    public static int number_input = R.id.number_input;
    public static int primaryActionId = R.id.primaryActionId;
    public static int result_list = R.id.result_list;
    public static int rootId = R.id.rootId;
    public static int secondaryActionId = R.id.secondaryActionId;
    public static int simIconId = R.id.simIconId;
    public static int sixty_minutes_option = R.id.sixty_minutes_option;
    public static int speed_dial_icon = R.id.speed_dial_icon;
    public static int thirty_minutes_option = R.id.thirty_minutes_option;
    public static int two_hours_option = R.id.two_hours_option;
    public static int unit_spinner = R.id.unit_spinner;
    public static int until_turned_off_option = R.id.until_turned_off_option;
    public static int voicemail_button = R.id.voicemail_button;
}
