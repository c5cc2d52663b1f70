/*
 * Holds int ids for Android resources as public static fields of an abstract class, so callers
 * read them as ResourceIdsType8.name and never create an instance. The first block sets fixed
 * literals. The second copies values from the generated R.layout class, so those follow whatever
 * ids the resource build assigns. No field reads another field of this class, so the order of
 * declarations has no effect on any value. The fields are not final, so an assignment anywhere
 * changes the value that every later reader sees.
 */
package app.resources;

import org.renvotra.antinuisance.R;

// Identifiers of the app's resources of type 0x08.
public abstract class ResourceIdsType8 {
	
	/**
	 * Written in hex, each literal gives the same eight digits that follow "resource" in its field
	 * name: 2131230755 is 0x7f080023, because 0x7f080000 is 2131230720 and 0x23 adds 35. Under the
	 * usual Android id layout, the top byte 0x7f is the package and the next byte 0x08 is the
	 * type, which agrees with the class comment.
	 */
	public static int resource7f080023 = 2131230755;
	public static int resource7f08006b = 2131230827;
	public static int resource7f080024 = 2131230756;
	public static int resource7f08006c = 2131230828;
	public static int resource7f080025 = 2131230757;
	public static int resource7f08006d = 2131230829;
	public static int resource7f080026 = 2131230758;
	public static int resource7f08006e = 2131230830;
	public static int resource7f080027 = 2131230759;
	public static int resource7f08006f = 2131230831;
	public static int resource7f080028 = 2131230760;
	public static int resource7f080071 = 2131230833;
	public static int resource7f080029 = 2131230761;
	public static int resource7f080072 = 2131230834;
	public static int resource7f08002a = 2131230762;
	public static int resource7f080073 = 2131230835;
	public static int resource7f08002b = 2131230763;
	public static int resource7f080074 = 2131230836;
	public static int resource7f08002c = 2131230764;
	public static int resource7f080075 = 2131230837;
	public static int resource7f08002d = 2131230765;
	public static int resource7f080076 = 2131230838;
	public static int resource7f08002f = 2131230767;
	public static int resource7f080077 = 2131230839;
	public static int resource7f080030 = 2131230768;
	/**
	 * Fields in this block alternate between two runs of entry numbers instead of rising in one
	 * order; since each field is looked up by name, the order has no effect on any caller.
	 */
	public static int resource7f080080 = 2131230848;
	public static int resource7f080031 = 2131230769;
	public static int resource7f080081 = 2131230849;
	public static int resource7f080032 = 2131230770;
	public static int resource7f080082 = 2131230850;
	public static int resource7f080033 = 2131230771;
	public static int resource7f080084 = 2131230852;
	public static int resource7f080035 = 2131230773;
	public static int resource7f080086 = 2131230854;
	public static int resource7f080037 = 2131230775;
	public static int resource7f080088 = 2131230856;
	public static int resource7f080038 = 2131230776;
	public static int resource7f080089 = 2131230857;
	public static int resource7f080039 = 2131230777;
	public static int resource7f08008b = 2131230859;
	public static int resource7f08003e = 2131230782;
	public static int resource7f08008c = 2131230860;
	public static int resource7f08003f = 2131230783;
	public static int resource7f08008d = 2131230861;
	public static int resource7f080040 = 2131230784;
	public static int resource7f08008e = 2131230862;
	public static int resource7f080043 = 2131230787;
	public static int resource7f08008f = 2131230863;
	public static int resource7f080046 = 2131230790;
	public static int resource7f080090 = 2131230864;
	public static int resource7f080047 = 2131230791;
	public static int resource7f080091 = 2131230865;
	/**
	 * This is the lowest value in the block, 2131230720, which is 0x7f080000 with entry 0; every
	 * literal here stays below 0x80000000, so each fits in an int as a positive number.
	 */
	public static int resource7f080000 = 2131230720;
	public static int resource7f080048 = 2131230792;
	public static int resource7f080092 = 2131230866;
	public static int resource7f080002 = 2131230722;
	public static int resource7f080049 = 2131230793;
	public static int resource7f080093 = 2131230867;
	public static int resource7f080003 = 2131230723;
	public static int resource7f08004a = 2131230794;
	public static int resource7f080095 = 2131230869;
	public static int resource7f080004 = 2131230724;
	public static int resource7f08004b = 2131230795;
	public static int resource7f080097 = 2131230871;
	public static int resource7f080005 = 2131230725;
	public static int resource7f08004c = 2131230796;
	public static int resource7f080098 = 2131230872;
	public static int resource7f080007 = 2131230727;
	public static int resource7f08004e = 2131230798;
	public static int resource7f08009a = 2131230874;
	public static int resource7f080008 = 2131230728;
	public static int resource7f08004f = 2131230799;
	public static int resource7f08009b = 2131230875;
	public static int resource7f080009 = 2131230729;
	public static int resource7f080050 = 2131230800;
	public static int resource7f08009c = 2131230876;
	public static int resource7f08000b = 2131230731;
	public static int resource7f080051 = 2131230801;
	public static int resource7f08009d = 2131230877;
	public static int resource7f08000c = 2131230732;
	public static int resource7f080052 = 2131230802;
	public static int resource7f08009e = 2131230878;
	public static int resource7f08000d = 2131230733;
	public static int resource7f080053 = 2131230803;
	public static int resource7f08009f = 2131230879;
	public static int resource7f08000e = 2131230734;
	public static int resource7f080056 = 2131230806;
	public static int resource7f0800a0 = 2131230880;
	public static int resource7f08000f = 2131230735;
	public static int resource7f080058 = 2131230808;
	/**
	 * 2131230881 is 0x7f0800a1, the highest literal in the block, with entry 0xa1, which is 161;
	 * all the literal entries fall between 0 and 161.
	 */
	public static int resource7f0800a1 = 2131230881;
	public static int resource7f080012 = 2131230738;
	public static int resource7f08005b = 2131230811;
	public static int resource7f080013 = 2131230739;
	public static int resource7f08005c = 2131230812;
	public static int resource7f080014 = 2131230740;
	public static int resource7f08005e = 2131230814;
	public static int resource7f080016 = 2131230742;
	public static int resource7f08005f = 2131230815;
	public static int resource7f080017 = 2131230743;
	public static int resource7f080060 = 2131230816;
	public static int resource7f080018 = 2131230744;
	public static int resource7f080061 = 2131230817;
	public static int resource7f080019 = 2131230745;
	public static int resource7f080062 = 2131230818;
	public static int resource7f08001a = 2131230746;
	public static int resource7f080063 = 2131230819;
	public static int resource7f08001b = 2131230747;
	public static int resource7f080064 = 2131230820;
	public static int resource7f08001c = 2131230748;
	public static int resource7f080066 = 2131230822;
	public static int resource7f08001e = 2131230750;
	public static int resource7f080068 = 2131230824;
	public static int resource7f08001f = 2131230751;
	public static int resource7f080069 = 2131230825;
	public static int resource7f080020 = 2131230752;
	/**
	 * This is the last literal field; from the next comment onward, each value comes from R.layout
	 * and not from a number written in this file.
	 */
	public static int resource7f08006a = 2131230826;
	
	// Named ids the code looks up; aapt gives their numbers.
	public static int activity_call_log_selection = R.layout.activity_call_log_selection;
	/**
	 * Most fields in this block share the name of the layout they copy; where the two names
	 * differ, the R.layout name on the right decides which layout is meant.
	 */
	public static int activity_call_logs_for_phone_number = R.layout.activity_call_logs_for_phone_number;
	public static int activity_font = R.layout.activity_font;
	public static int activity_font_size = R.layout.activity_font_size;
	public static int activity_group_colors = R.layout.activity_group_colors;
	public static int activity_image_info = R.layout.activity_image_info;
	public static int activity_image_viewer = R.layout.activity_image_viewer;
	public static int activity_info = R.layout.activity_info;
	public static int activity_keyword_filter = R.layout.activity_keyword_filter;
	public static int activity_main = R.layout.activity_main;
	public static int ad_container = R.layout.ad_container;
	/**
	 * adItem and blockedLogItem are camelCase names over the snake_case layouts ad_item and
	 * blocked_log_item, so a search for the layout name finds only the right-hand side.
	 */
	public static int adItem = R.layout.ad_item;
	public static int blockedLogItem = R.layout.blocked_log_item;
	public static int call_dialog_view = R.layout.call_dialog_view;
	public static int call_log_item = R.layout.call_log_item;
	public static int call_log_row = R.layout.call_log_row;
	/**
	 * callLogItem takes call_log_list_item, not call_log_item; the layout call_log_item has its
	 * own field two lines up, and item_call_log and call_log_row below are further separate
	 * layouts.
	 */
	public static int callLogItem = R.layout.call_log_list_item;
	public static int contact_choice_item = R.layout.contact_choice_item;
	public static int contact_selection_item = R.layout.contact_selection_item;
	public static int contact_selection_row = R.layout.contact_selection_row;
	public static int conversation_row = R.layout.conversation_row;
	public static int custom_title = R.layout.custom_title;
	public static int dialog_call_info = R.layout.dialog_call_info;
	public static int dialog_choice = R.layout.dialog_choice;
	public static int dialog_color_picker = R.layout.dialog_color_picker;
	public static int dialog_confirm = R.layout.dialog_confirm;
	public static int dialog_counter = R.layout.dialog_counter;
	public static int dialog_entry = R.layout.dialog_entry;
	public static int dialog_info = R.layout.dialog_info;
	public static int dialog_message = R.layout.dialog_message;
	public static int dialog_rate = R.layout.dialog_rate;
	public static int dialog_recovery = R.layout.dialog_recovery;
	public static int dialog_simple = R.layout.dialog_simple;
	public static int dialog_validated_entry = R.layout.dialog_validated_entry;
	public static int group_color_row = R.layout.group_color_row;
	public static int item_call_log = R.layout.item_call_log;
	public static int item_call_log_header = R.layout.item_call_log_header;
	public static int keyword_item = R.layout.keyword_item;
	public static int keyword_placeholder_item = R.layout.keyword_placeholder_item;
	/**
	 * layoutNativeAd and layoutVideoAd copy layout_native_ad and layout_video_ad; only the
	 * spelling of the field name changes, not the layout that is referenced.
	 */
	public static int layoutNativeAd = R.layout.layout_native_ad;
	public static int layoutVideoAd = R.layout.layout_video_ad;
	public static int list_entry_item = R.layout.list_entry_item;
	public static int list_item = R.layout.list_item;
	public static int log_date_item = R.layout.log_date_item;
	public static int number_item = R.layout.number_item;
	public static int popup_anchored = R.layout.popup_anchored;
	public static int popup_item = R.layout.popup_item;
	public static int popup_menu = R.layout.popup_menu;
	public static int popup_menu_item = R.layout.popup_menu_item;
	public static int radio_item = R.layout.radio_item;
	public static int radio_option_item = R.layout.radio_option_item;
	public static int spam_entry_item = R.layout.spam_entry_item;
	/**
	 * Adding a field to this block needs a matching layout, because the reference to R.layout
	 * compiles only if the generated class has that name.
	 */
	public static int speed_dial_item = R.layout.speed_dial_item;
}
