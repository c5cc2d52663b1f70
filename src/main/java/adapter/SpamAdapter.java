package adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ContactValidator;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The block-list tab. Tapping a row shows its edit and delete buttons; a long press starts
 * selection, whose header actions are delete, select all, delete all and, for one entry, edit.
 * Edit opens ListEntryActivity, whose result reloads the tab (request code 546457745).
 */
public class SpamAdapter extends SelectableAdapter {
    MainActivity activity;
    Set<BlockEntry> selectedItems = new LinkedHashSet<>();
    boolean selectionMode;
    int expandedPosition = -1;

    public SpamAdapter(Collection items, MainActivity activity) {
        super(items, ResourceIdsType8.list_entry_item, activity);
        this.activity = activity;
    }

    public boolean isSelecting() {
        return selectionMode;
    }

    public void exitSelection() {
        selectedItems.clear();
        selectionMode = false;
        activity.hideAllViews();
        notifyDataSetChanged();
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    void toggleSelection(BlockEntry entry) {
        if (!selectionMode) {
            activity.showSelectionActions();
            selectionMode = true;
        }
        if (!selectedItems.remove(entry)) {
            selectedItems.add(entry);
        }
        if (selectedItems.isEmpty()) {
            exitSelection();
            return;
        }
        updateSelectionViews();
    }

    void updateSelectionViews() {
        List actions = new ArrayList();
        actions.add(ContactSource.DELETE);
        actions.add(ContactSource.SELECT_ALL);
        actions.add(ContactSource.DELETE_ALL);
        if (selectedItems.size() == 1) {
            actions.add(ContactSource.EDIT);
        }
        activity.updateActionButtons(actions);
        activity.setCountText(selectedItems.size());
        notifyDataSetChanged();
    }

    public void selectAll() {
        if (!selectionMode) {
            activity.showSelectionActions();
            selectionMode = true;
        }
        for (Object item : items) {
            if (item instanceof BlockEntry) {
                selectedItems.add((BlockEntry) item);
            }
        }
        updateSelectionViews();
    }

    public void editSelected() {
        edit(selectedItems.iterator().next());
        exitSelection();
    }

    void edit(BlockEntry entry) {
        Intent intent = new Intent(activity, ListEntryActivity.class);
        // The keys ListEntryActivity reads the list and the entry id under.
        intent.putExtra(StringDecoder.decode(-430669520889849L), ContactSource.BLACKLIST.value());
        intent.putExtra(StringDecoder.decode(-430690995726329L), entry.id.longValue());
        activity.startActivityForResult(intent, 546457745);
    }

    public void deleteSelected() {
        delete(new ArrayList<>(selectedItems));
    }

    public void deleteAll() {
        List<BlockEntry> all = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof BlockEntry) {
                all.add((BlockEntry) item);
            }
        }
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
                    ContactValidator.getInstance().delete(entry);
                    SmsAppUtils.removeBlockRule(entry);
                }
                removeItems(entries);
                if (selectionMode) {
                    exitSelection();
                }
                AppUtils.showSuccessToast(StringRes.entry_deleted);
            }
        }, activity);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 345801289 : 6540012;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new EntryHolder(inflater.inflate(pageSize, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) != 6540012) {
            return;
        }
        final BlockEntry entry = (BlockEntry) items.get(position);
        EntryHolder row = (EntryHolder) holder;
        row.titleView.setText(entry.name == null || entry.name.isEmpty() ? entry.number : entry.name);
        row.numberView.setText(entry.number);
        if (accentColor != null) {
            row.titleView.setTextColor(accentColor);
            row.numberView.setTextColor(accentColor);
        }
        row.itemView.setActivated(selectedItems.contains(entry));
        row.actionsLayout.setVisibility(!selectionMode && position == expandedPosition ? View.VISIBLE : View.GONE);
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
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggleSelection(entry);
                } else {
                    expandedPosition = expandedPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            }
        });
        row.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(entry);
                return true;
            }
        });
    }

    /**
     * Row of a list entry: title, number or pattern, and a row of two action buttons shown when
     * the row is expanded. Also used by InboxAdapter and WhitelistAdapter.
     */
    static class EntryHolder extends RecyclerView.ViewHolder {
        TextView titleView, numberView, dateView;
        ViewGroup actionsLayout;
        ImageView firstAction, secondAction;

        EntryHolder(View view) {
            super(view);
            titleView = view.findViewById(ResourceIdsType6.title);
            numberView = view.findViewById(ResourceIdsType6.number);
            dateView = view.findViewById(ResourceIdsType6.date);
            actionsLayout = view.findViewById(ResourceIdsType6.actions);
            firstAction = view.findViewById(ResourceIdsType6.first_action);
            secondAction = view.findViewById(ResourceIdsType6.second_action);
        }
    }
}
