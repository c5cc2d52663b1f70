package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.activity.ContactSelectionForConversationActivity;
import org.renvotra.antinuisance.activity.KeywordFilterActivity;
import org.renvotra.antinuisance.activity.SettingsActivity;
import org.renvotra.antinuisance.activity.WhitelistActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.call2.CallState;
import app.dialog.ConfirmDialog;
import app.db.AnswerStore;
import app.db.ContactBlockStore;
import resources.IdRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.SmsAppUtils;
import model.AnswerEntry;
import model.BlockTemplate;
import model.Contact;
import query.ContactBlockQuery;
import testsupport.FirstRun;

@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {

    @Before
    public void firstRun() throws Exception {
        FirstRun.start();
    }

    /**
     * A tapped row joins the selection before the screen sizes its action bar, where it stops (WhitelistActivity:212
     * takes the display metrics through a hidden WindowManager name, AppUtils:1757). Removing a selection asks first:
     * cancel keeps every entry, OK removes the selected one from the allow list and its cache only, and ends selection
     * (the screen's list refresh after it stops at WhitelistAdapter:119).
     */
    @Test
    public void whitelistSelectionAndItsRemovalConfirmation() {
        // Saved after the screen opened: its rows cannot be laid out (SelectableAdapter:110's inflater is hidden).
        WhitelistActivity screen = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        BlockTemplate a = allowed("+15550001111"), b = allowed("+15550002222");
        SmsAppUtils.reloadBlockList();
        WhitelistAdapter adapter = new WhitelistAdapter(new ArrayList<>(List.of(a, b)), screen);
        try {
            adapter.toggleSelection(a);
            fail();
        } catch (NullPointerException stop) {
            assertEquals("AppUtils.java:1757", stop.getStackTrace()[0].getFileName() + ":" + stop.getStackTrace()[0].getLineNumber());
        }
        assertTrue(adapter.hasSelection());

        adapter.setSelectedPosition(0);
        adapter.removeSelected();
        click(ShadowDialog.getLatestDialog(), ResourceIdsType6.negative_button);
        assertEquals(2, ContactBlockStore.getInstance().query(new ContactBlockQuery()).size());

        adapter.removeSelected();
        try {
            click(ShadowDialog.getLatestDialog(), ResourceIdsType6.positive_button);
            fail();
        } catch (NullPointerException stop) {
            // The screen's refreshed list lays out its rows: SelectableAdapter's hidden inflater.
            assertEquals("WhitelistAdapter.java:119", stop.getStackTrace()[0].getFileName() + ":" + stop.getStackTrace()[0].getLineNumber());
        }
        List<BlockTemplate> left = new ArrayList<>(ContactBlockStore.getInstance().query(new ContactBlockQuery()));
        assertEquals(1, left.size());
        assertEquals(b.id, left.get(0).id);
        assertFalse(CallState.getAllowedNumbers().containsKey("+15550001111"));
        assertTrue(CallState.getAllowedNumbers().containsKey("+15550002222"));
        assertFalse(adapter.hasSelection());
    }

    /**
     * ConfirmDialog (the settings' lock removal asks with it): No closes without acting, Yes closes and acts once.
     * (IconPopupMenu, the choice popup, stops before it shows: AnchoredPopup:47's inflater is hidden.)
     */
    @Test
    public void confirmDialogActsOnlyOnYes() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] runs = {0};
        ConfirmDialog no = new ConfirmDialog(screen, () -> runs[0]++);
        no.show();
        click(no, ResourceIdsType6.negative_button);
        assertFalse(no.isShowing());
        ConfirmDialog yes = new ConfirmDialog(screen, () -> runs[0]++);
        yes.show();
        click(yes, ResourceIdsType6.positive_button);
        assertFalse(yes.isShowing());
        assertEquals(1, runs[0]);
    }

    /** Job 10: a tapped keyword row opens its edit/delete menu; delete removes the set (the row is inflated as RowsInflationTest does). */
    @Test
    public void keywordRowTapOpensItsMenu() {
        KeywordFilterActivity screen = Robolectric.buildActivity(KeywordFilterActivity.class).create().start().resume().get();
        AnswerEntry entry = new AnswerEntry();
        entry.text = "free prize";
        AnswerStore.getInstance().save(entry);
        KeywordFilterAdapter adapter = new KeywordFilterAdapter(new ArrayList<>(List.of(entry)), false, screen);
        KeywordFilterAdapter.KeywordViewHolder row = new KeywordFilterAdapter.KeywordViewHolder(
                LayoutInflater.from(screen).inflate(ResourceIdsType8.keyword_item, new FrameLayout(screen), false));
        adapter.onBindViewHolder(row, 0);
        row.rowView.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ((ListView) menu.findViewById(ResourceIdsType6.choice_list)).performItemClick(null, 1, 1);
        assertTrue(AnswerStore.getInstance().query(null).isEmpty());
    }

    /** Job 39: a typed number's row, tapped, is stored, so Done can hand back its id (the row is inflated as RowsInflationTest does). */
    @Test
    public void tappedTypedNumberIsStored() {
        ContactSelectionForConversationActivity screen = Robolectric.buildActivity(ContactSelectionForConversationActivity.class).setup().get();
        ((EditText) screen.findViewById(IdRes.editTextRecipient)).setText("5550077");
        RecyclerView list = screen.findViewById(IdRes.recipientList);
        ConversationContactAdapter adapter = (ConversationContactAdapter) list.getAdapter();
        ConversationContactAdapter.ConversationContactViewHolder row = new ConversationContactAdapter.ConversationContactViewHolder(
                LayoutInflater.from(screen).inflate(ResourceIdsType8.contact_selection_item, new FrameLayout(screen), false));
        adapter.onBindViewHolder(row, 0);
        row.rowView.performClick();
        Contact typed = (Contact) adapter.items.get(0);
        assertEquals("5550077", typed.number);
        assertNotNull(typed.id);
    }

    static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static BlockTemplate allowed(String number) {
        BlockTemplate t = new BlockTemplate();
        t.number = number;
        ContactBlockStore.getInstance().save(t);
        return t;
    }
}
