/*
 * Maps R.layout ids to the names the code uses. Each value is an id for inflating a layout or
 * passing it to setContentView, not a view. Snake-case names match their resource exactly. The
 * camel-case and upper-case ones point to snake-case resources: activityAbout is activity_about,
 * NOTIFICATION_COLLAPSED is notification_collapsed.
 */
package app.resources;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class LayoutRes {
    public static int accountRow = R.layout.account_row;
    public static int activity_list_entry = R.layout.activity_list_entry;
    public static int activity_lock = R.layout.activity_lock;
    public static int activity_more_apps = R.layout.activity_more_apps;
    public static int activity_more_options = R.layout.activity_more_options;
    public static int activity_move_to_folder = R.layout.activity_move_to_folder;
    public static int activityAbout = R.layout.activity_about;
    public static int activityAnswerCallMethod = R.layout.activity_answer_call_method;
    public static int activityBlockedLogDates = R.layout.activity_blocked_log_dates;
    public static int attachmentItem = R.layout.attachment_item;
    public static int attachmentPopup = R.layout.attachment_popup;
    public static int callAccountDialog = R.layout.call_account_dialog;
    public static int folder_item = R.layout.folder_item;
    public static int lockScreenActivity = R.layout.lock_screen_activity;
    public static int maximumMmsMessageSizeActivity = R.layout.maximum_mms_message_size_activity;
    /**
     * The collapsed and expanded names point to two separate resources, notification_collapsed and
     * notification_expanded.
     */
    public static int NOTIFICATION_COLLAPSED = R.layout.notification_collapsed;
    public static int NOTIFICATION_EXPANDED = R.layout.notification_expanded;
    public static int permissions_screen = R.layout.permissions_screen;
    public static int premium = R.layout.premium;
    public static int ringtone = R.layout.ringtone;
    // components: call and conversation screens
    public static int activity_call = R.layout.activity_call;
    public static int activity_conversation = R.layout.activity_conversation;
}
