/*
 * Lists whitelist templates and keeps its own selection set, which drives WhitelistActivity's
 * header. Each row tap toggles one template; toggleSelection then switches the activity between
 * list mode and empty mode, sets which actions are visible and updates the count. Rows reuse
 * EntryHolder with their action buttons hidden, and the activated state marks selection. Removal
 * is confirmed by a dialog, removes entries from ContactBlockStore and the cached senders, and
 * then asks the activity to refresh; edit hands the first selected entry to ListEntryActivity.
 */
package adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ContactBlockStore;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.BlockTemplate;
import org.renvotra.antinuisance.activity.ListEntryActivity;
import org.renvotra.antinuisance.activity.WhitelistActivity;
import promo.Action;
import strings.StringDecoder;
import theme.ContactSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The whitelist. Tapping rows selects them; with a selection the header offers remove and, for
 * one entry, edit (ListEntryActivity, whose result reloads the list under request code 445573345).
 */
public class WhitelistAdapter extends SelectableAdapter {
    /**
     * Typed reference used for the activity-specific calls that update the header and the list.
     */
    WhitelistActivity activity;
    /**
     * LinkedHashSet keeps tap order and holds each template once; membership relies on
     * BlockTemplate's equals and hashCode.
     */
    Set<BlockTemplate> selectedItems = new LinkedHashSet<>();

    public WhitelistAdapter(Collection items, WhitelistActivity activity) {
        super(items, ResourceIdsType8.list_entry_item, activity);
        this.activity = activity;
    }

    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    @Override
    public void clearSelection() {
        // Also puts the activity back into empty mode and redraws every row so no row stays
        // activated.
        selectedItems.clear();
        activity.showEmptyMode();
        notifyDataSetChanged();
    }

    /**
     * Makes the entry at position the only selected one; -1 selects none.
     */
    public void setSelectedPosition(int position) {
        selectedItems.clear();
        // An out-of-range position such as -1 or items.size(), or a placeholder slot, leaves the
        // selection empty.
        if (position >= 0 && position < items.size() && items.get(position) != null) {
            selectedItems.add((BlockTemplate) items.get(position));
        }
        notifyDataSetChanged();
    }

    void toggleSelection(BlockTemplate template) {
        // remove returns false when the template was absent, so one call either deselects or
        // selects it.
        if (!selectedItems.remove(template)) {
            selectedItems.add(template);
        }
        // Deselecting the last template hands off to clearSelection, which restores empty mode.
        if (selectedItems.isEmpty()) {
            clearSelection();
            return;
        }
        activity.showListMode();
        List filters = new ArrayList();
        filters.add(ContactSource.DELETE);
        // Delete is always offered; Edit only with exactly one selected, e.g. two selected
        // templates show only Delete.
        if (selectedItems.size() == 1) {
            filters.add(ContactSource.EDIT);
        }
        activity.updateOptionVisibility(filters);
        activity.setCountText(selectedItems.size());
        // Rebinds every row so each activated state matches the set.
        notifyDataSetChanged();
    }

    public void editSelected() {
        Intent intent = new Intent(activity, ListEntryActivity.class);
        // The keys ListEntryActivity reads the list and the entry id under.
        intent.putExtra(StringDecoder.decode(-430669520889849L), ContactSource.WHITELIST.value());
        // With several selected, the first one in tap order is edited; its id must be non-null to
        // unbox.
        intent.putExtra(StringDecoder.decode(-430690995726329L), selectedItems.iterator().next().id.longValue());
        activity.startActivityForResult(intent, 445573345);
        // The selection is cleared as soon as the editor is launched; the list reloads later from
        // the activity result.
        clearSelection();
    }

    /**
     * After confirmation, removes the selected entries from the whitelist and the cached senders.
     */
    public void removeSelected() {
        // Snapshot so the confirmed removal uses the entries selected when the dialog opened.
        final List<BlockTemplate> templates = new ArrayList<>(selectedItems);
        AppUtils.showDialogWithId(StringRes.delete_template_confirmation, StringRes.confirmation, new Action() {
            @Override
            public void run() {
                for (BlockTemplate template : templates) {
                    ContactBlockStore.getInstance().delete(template);
                    SmsAppUtils.removeBlockedSender(template);
                }
                // The rows are not removed from items here; the activity's refresh reloads the
                // list after the selection is cleared.
                clearSelection();
                activity.refreshList();
                AppUtils.showSuccessToast(StringRes.entry_deleted);
            }
        }, activity);
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot gets the superclass's placeholder type; every template gets 6540014.
        return items.get(position) == null ? 345801289 : 6540014;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // Template rows reuse the EntryHolder layout from EntryListAdapter.
        return new EntryListAdapter.EntryHolder(inflater.inflate(rowLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Placeholders are left to the superclass's binding.
        if (getItemViewType(position) != 6540014) {
            return;
        }
        final BlockTemplate template = (BlockTemplate) items.get(position);
        EntryListAdapter.EntryHolder row = (EntryListAdapter.EntryHolder) holder;
        row.titleView.setText(template.name == null || template.name.isEmpty() ? template.number : template.name);
        row.numberView.setText(template.number);
        if (accentColor != null) {
            row.titleView.setTextColor(accentColor);
            row.numberView.setTextColor(accentColor);
        }
        // The per-row buttons are hidden because a tap on the whole row handles selection.
        row.actionsLayout.setVisibility(View.GONE);
        // Set on every bind because a recycled holder may still carry the activated state of
        // another template.
        row.itemView.setActivated(selectedItems.contains(template));
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(template);
            }
        });
    }
}
