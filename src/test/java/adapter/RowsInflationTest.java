/*
 * Inflates each row layout the list adapters use and checks, in one test, that the holder built on
 * it finds its views. row() covers holders with their own view fields and checks them by
 * reflection. base() covers BaseItemHolder rows, optionally wrapped in an ad_container slot, and
 * checks them by public field name. views() checks plain ids in attachment layouts. All three
 * record failures in the shared wrong list instead of throwing, so the final assertion reports
 * every broken row together.
 */
package adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ResourceIdsType8;
import app.sms2.SmsAppUtils;
import testsupport.FirstRun;

/**
 * Every row layout the list adapters inflate, inflated by the platform's inflater into a RecyclerView and given to
 * the holder the adapter builds on it (the adapters' own inflater is looked up under a hidden service name,
 * SelectableAdapter:110). A holder's own views must all be there, of the type it casts to; a BaseItemHolder row must
 * hold the views its adapter uses.
 */
@RunWith(RobolectricTestRunner.class)
public class RowsInflationTest {

    /**
     * Same id as ResourceIdsType8.adItem, which the CallLog2 slot names directly.
     */
    static final int AD = ResourceIdsType8.adItem;

    Application app;
    LayoutInflater inflater;
    RecyclerView parent;
    /**
     * Collects "name: detail" lines; JUnit makes a new instance per test, so it starts empty.
     */
    List<String> wrong = new ArrayList<>();

    @Test
    public void everyRowHoldsTheViewsItsHolderLooksUp() throws Exception {
        app = FirstRun.start();
        inflater = LayoutInflater.from(app);
        parent = new RecyclerView(app);
        // A RecyclerView needs a layout manager to generate layout params for children inflated
        // against it, and every row() and base() inflation does that.
        parent.setLayoutManager(new LinearLayoutManager(app));
        // Rows built on the row layouts.
        row("EntryList/Whitelist", ResourceIdsType8.list_entry_item, EntryListAdapter.EntryHolder::new);
        row("BlockedLog", ResourceIdsType8.blockedLogItem, BlockedLogAdapter.ItemHolder::new);
        row("CallLog", ResourceIdsType8.item_call_log, CallLogAdapter.CallLogViewHolder::new);
        row("CallLog2", ResourceIdsType8.callLogItem, DialerListAdapter.CallViewHolder::new);
        row("CallLog3", ResourceIdsType8.call_log_item, SmsSelectionAdapter.CallViewHolder::new);
        row("CallLogsForNumber", ResourceIdsType8.call_log_row, CallLogsForNumberAdapter.CallLogViewHolder::new);
        row("ContactSelection", ResourceIdsType8.contact_selection_row, ContactSelectionAdapter.ContactSelectionViewHolder::new);
        row("ContactSelection2", ResourceIdsType8.contact_selection_item, ContactSelectionAdapter2.ContactViewHolder::new);
        // Shares the contact_selection_item layout with ContactSelection2, so both holders must
        // find their views in one layout.
        row("ConversationContact", ResourceIdsType8.contact_selection_item, ConversationContactAdapter.ConversationContactViewHolder::new);
        row("Conversation", ResourceIdsType8.conversation_row, ConversationAdapter.ConversationViewHolder::new);
        row("ConversationList folder", resources.LayoutRes.folderItem, ConversationListAdapter.PlainItemHolder::new);
        row("ConversationList", resources.LayoutRes.conversationItem, ConversationListAdapter.ConversationHolder::new);
        row("KeywordFilter", ResourceIdsType8.keyword_item, KeywordFilterAdapter.KeywordViewHolder::new);
        // One holder class serves both message directions, so its fields must be present in the
        // outgoing and the incoming layout.
        row("MessageList out", res.LayoutRes.item_message_outgoing, MessageListAdapter.ViewHolder::new);
        row("MessageList in", res.LayoutRes.item_message_incoming, MessageListAdapter.ViewHolder::new);
        row("Number", ResourceIdsType8.number_item, NumberAdapter.ViewHolder::new);
        row("RadioOption", ResourceIdsType8.radio_option_item, RadioOptionAdapter.RadioOptionViewHolder::new);
        row("SingleChoice", ResourceIdsType8.radio_item, SingleChoiceAdapter.RadioViewHolder::new);
        row("SpeedDial", ResourceIdsType8.speed_dial_item, SpeedDialAdapter.SpeedDialViewHolder::new);
        // Rows on a BaseItemHolder, with the views their adapter binds.
        base("Log", ResourceIdsType8.log_date_item, false, "timestamp", "messageBody");
        base("ShuffledItem", ResourceIdsType8.spam_entry_item, false, "titleView", "subtitleView", "imageView");
        base("KeywordFilter other", ResourceIdsType8.keyword_placeholder_item, false);
        // Ad slots of the sectioned lists: the slot layout in ad_container, as SelectableAdapter.createHolder builds it.
        base("slot (ad binders)", AD, true, "root", "attribution", "body", "ctaButton", "extraContainer", "headline",
                "icon", "mediaContainer", "secondaryImage");
        // Several slots reuse the AD layout but name different fields, each the set its own
        // adapter binds.
        base("BlockedLog slot", AD, true, "image");
        base("CallLog slot", ResourceIdsType8.item_call_log_header, true, "titleText", "iconView");
        base("CallLog2 slot", ResourceIdsType8.adItem, true, "titleView", "avatarView");
        base("Number slot", AD, true, "avatarView");
        base("KeywordFilter slot", ResourceIdsType8.keyword_placeholder_item, true);
        base("ConversationList slot", resources.LayoutRes.adItem, true, "container", "iconView", "actionView",
                "titleView", "bodyView", "detailView");
        BaseItemHolder slot = base("MessageList slot", res.LayoutRes.item_ad, true, "avatar", "authorLabel",
                "messageBody", "timestamp", "statusText");
        // base() returns null after a runtime failure it has already recorded, so the extra id
        // check is skipped then rather than throwing.
        if (slot != null && slot.rootView.findViewById(res.IdRes.item_background) == null) {
            wrong.add("MessageList slot: item_background");
        }
        // Message attachments, looked up as MessageListAdapter:710-759 does.
        views("MessageList file", res.LayoutRes.item_attachment_file, res.IdRes.file_icon, res.IdRes.file_name);
        views("MessageList contact", res.LayoutRes.item_attachment_contact, res.IdRes.avatar, res.IdRes.avatar_initials,
                res.IdRes.contact_name);
        // The spinner rows: the platform's rows, cast to TextView by ListSpinnerAdapter.style.
        ListSpinnerAdapter spinner = new ListSpinnerAdapter(List.of("a", "b"), app);
        // Exceptions here are not collected: a failing spinner row ends the test at once, before
        // the collected list is reported.
        spinner.getView(0, null, new Spinner(app));
        spinner.getDropDownView(1, null, new Spinner(app));
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    /** A row of its own holder: every view field the holder declares is found. */
    void row(String name, int layout, Function<View, RecyclerView.ViewHolder> holder) throws Exception {
        try {
            // Inflated against the RecyclerView without attaching, so the row gets that parent's
            // layout params but is not added to it.
            RecyclerView.ViewHolder h = holder.apply(inflater.inflate(layout, parent, false));
            // getDeclaredFields sees only the holder class's own fields, not ones inherited from
            // RecyclerView.ViewHolder or another superclass.
            for (Field f : h.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                // Only View-typed fields count; a null one means the holder's lookup found nothing
                // in this layout.
                if (View.class.isAssignableFrom(f.getType()) && f.get(h) == null) {
                    wrong.add(name + ": " + f.getName());
                }
            }
        } catch (RuntimeException e) {
            // A runtime exception, such as a cast to the wrong view type, is recorded under the
            // row's name; checked reflection exceptions still propagate.
            wrong.add(name + ": " + e);
        }
    }

    /** A BaseItemHolder row (in an ad_container when slot, with placeholder texts): the named views are found. */
    BaseItemHolder base(String name, int layout, boolean slot, String... fields) throws Exception {
        try {
            BaseItemHolder h;
            if (slot) {
                // ad_container must inflate to a ViewGroup, since the slot layout is added to it
                // as a child before the holder is built on the wrapper.
                ViewGroup group = (ViewGroup) inflater.inflate(ResourceIdsType8.ad_container, parent, false);
                group.addView(inflater.inflate(layout, parent, false));
                h = new BaseItemHolder(group, layout);
            } else {
                h = new BaseItemHolder(inflater.inflate(layout, parent, false));
            }
            // Runs on every checked row, so a placeholder step that fails on a missing view is
            // recorded too.
            SmsAppUtils.setPlaceholderTexts(h);
            for (String field : fields) {
                // getField finds public fields only, inherited ones included; a misspelt name
                // throws NoSuchFieldException, which is checked and fails the test directly.
                if (BaseItemHolder.class.getField(field).get(h) == null) {
                    wrong.add(name + ": " + field);
                }
            }
            return h;
        } catch (RuntimeException e) {
            wrong.add(name + ": " + e);
            return null;
        }
    }

    void views(String name, int layout, int... ids) {
        // Inflated with no parent, so these rows have no layout params; only the presence of each
        // id is tested.
        View v = inflater.inflate(layout, null);
        for (int id : ids) {
            // Missing ids are reported by resource entry name, for example file_icon, not by
            // number.
            if (v.findViewById(id) == null) {
                wrong.add(name + ": " + app.getResources().getResourceEntryName(id));
            }
        }
    }
}
