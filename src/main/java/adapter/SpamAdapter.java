/*
 * Block-list tab on EntryListAdapter, where the row buttons and the selection header all lead into
 * edit and delete. delete copies or collects entries first, asks for confirmation, and in the
 * callback removes each one from ContactValidator and the cached rules, then drops the rows from
 * the adapter. selectAll and deleteAll scan items and keep only BlockEntry instances, so null
 * placeholder slots are skipped. Any edit goes through ListEntryActivity, and the activity reloads
 * the tab from its result.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import app.db.ContactValidator;
import app.resources.DrawableRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.BlockEntry;
import org.renvotra.antinuisance.activity.ListEntryActivity;
import org.renvotra.antinuisance.activity.MainActivity;
import promo.Action;
import strings.StringDecoder;
import theme.ContactSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The block-list tab. Tapping a row shows its edit and delete buttons; a long press starts
 * selection, whose header actions are delete, select all, delete all and, for one entry, edit.
 * Edit opens ListEntryActivity, whose result reloads the tab (request code 546457745).
 */
public class SpamAdapter extends EntryListAdapter<BlockEntry> {

    public SpamAdapter(Collection items, MainActivity activity) {
        super(items, activity);
    }

    @Override
    List selectionActions() {
        List actions = new ArrayList();
        actions.add(ContactSource.DELETE);
        actions.add(ContactSource.SELECT_ALL);
        actions.add(ContactSource.DELETE_ALL);
        // Edit is offered only with exactly one entry selected, since edit takes a single entry.
        if (selectedItems.size() == 1) {
            actions.add(ContactSource.EDIT);
        }
        return actions;
    }

    public void selectAll() {
        // selectAll can start selection mode itself, showing the header actions before marking
        // rows.
        if (!selectionMode) {
            activity.showSelectionActions();
            selectionMode = true;
        }
        // The instanceof test skips null placeholder slots in items.
        for (Object item : items) {
            if (item instanceof BlockEntry) {
                selectedItems.add((BlockEntry) item);
            }
        }
        // Redraws the rows and header to match the new selection.
        updateSelectionViews();
    }

    public void editSelected() {
        // Precondition: at least one entry is selected, because next() on an empty iterator throws
        // NoSuchElementException.
        edit(selectedItems.iterator().next());
        exitSelection();
    }

    void edit(BlockEntry entry) {
        Intent intent = new Intent(activity, ListEntryActivity.class);
        // The keys ListEntryActivity reads the list and the entry id under.
        intent.putExtra(StringDecoder.decode(-430669520889849L), ContactSource.BLACKLIST.value());
        // The entry must have an id; longValue() on a null id throws NullPointerException.
        intent.putExtra(StringDecoder.decode(-430690995726329L), entry.id.longValue());
        activity.startActivityForResult(intent, 546457745);
    }

    public void deleteSelected() {
        // Copied so the confirmed delete is not affected by later changes to the selection.
        delete(new ArrayList<>(selectedItems));
    }

    public void deleteAll() {
        List<BlockEntry> all = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof BlockEntry) {
                all.add((BlockEntry) item);
            }
        }
        // Ignores the selection and targets every entry currently in items.
        delete(all);
    }

    /**
     * After confirmation, removes the entries from the block list and from the cached rules.
     */
    void delete(final Collection<BlockEntry> entries) {
        AppUtils.showDialogWithId(StringRes.delete_entry_confirmation, StringRes.confirmation, new Action() {
            @Override
            public void run() {
                for (BlockEntry entry : entries) {
                    // Each entry is removed from the store and then from the cached block rules.
                    ContactValidator.getInstance().delete(entry);
                    SmsAppUtils.removeBlockRule(entry);
                }
                // The adapter drops the rows itself instead of reloading the list from the store.
                removeItems(entries);
                // A row's delete button can run this outside selection mode, so selection is left
                // only when it is active.
                if (selectionMode) {
                    exitSelection();
                }
                AppUtils.showSuccessToast(StringRes.entry_deleted);
            }
        }, activity);
    }

    @Override
    void bind(EntryHolder row, final BlockEntry entry) {
        // Unlike the inbox, the name is not trimmed, so a whitespace-only name is shown as it is.
        row.titleView.setText(entry.name == null || entry.name.isEmpty() ? entry.number : entry.name);
        row.numberView.setText(entry.number);
        row.firstAction.setImageResource(DrawableRes.ic_edit);
        row.secondAction.setImageResource(DrawableRes.ic_delete);
        row.firstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(entry);
            }
        });
        row.secondAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BlockEntry> one = new ArrayList<>();
                one.add(entry);
                delete(one);
            }
        });
    }
}
