package res;

import org.renvotra.antinuisance.R;

// The app's layout resources under the names the code uses.
public abstract class LayoutRes {
    public static int item_ad = R.layout.item_ad;
    public static int item_attachment_contact = R.layout.item_attachment_contact;
    public static int item_attachment_file = R.layout.item_attachment_file;
    public static int item_message_incoming = R.layout.item_message_incoming;
    public static int item_message_outgoing = R.layout.item_message_outgoing;
}
