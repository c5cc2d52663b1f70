/*
 * Abstract adapter for entry rows that expand on a tap and join a multi-selection on a long press.
 * Null items use the superclass row type; every other item gets an EntryHolder, which the subclass
 * fills through bind and which is then recolored and wired for clicks here. The selection set,
 * selectionMode and expandedPosition are shared state: each change notifies the whole list so
 * every row re-reads them. The first toggle enters selection mode; emptying the set ends it.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import org.renvotra.antinuisance.activity.MainActivity;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list tab of MainActivity (InboxAdapter, SpamAdapter): tapping a row shows its two action
 * buttons; a long press starts selection, whose header actions the subclass names.
 */
abstract class EntryListAdapter<T> extends SelectableAdapter {
    MainActivity activity;
    /**
     * Insertion-ordered, so items appear in the order they were selected; membership depends on
     * the items' equals and hashCode.
     */
    Set<T> selectedItems = new LinkedHashSet<>();
    boolean selectionMode;
    /**
     * -1 means no row is expanded, so at most one row shows its actions at a time.
     */
    int expandedPosition = -1;

    EntryListAdapter(Collection items, MainActivity activity) {
        super(items, ResourceIdsType8.list_entry_item, activity);
        this.activity = activity;
    }

    /** The header actions for the current selection. */
    abstract List selectionActions();

    /** Fills the row's texts and its two action buttons. */
    abstract void bind(EntryHolder row, T item);

    public boolean isSelecting() {
        return selectionMode;
    }

    /**
     * Rebinding every row clears their activated state and lets the action rows show again.
     */
    public void exitSelection() {
        selectedItems.clear();
        selectionMode = false;
        activity.hideAllViews();
        notifyDataSetChanged();
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    /**
     * The toggle removes the item if present, otherwise adds it. For example, long-pressing A and
     * then tapping A again leaves the set empty, so selection ends and the header update is
     * skipped.
     */
    void toggleSelection(T item) {
        if (!selectionMode) {
            activity.showSelectionActions();
            selectionMode = true;
        }
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        if (selectedItems.isEmpty()) {
            exitSelection();
            return;
        }
        updateSelectionViews();
    }

    /**
     * Pushes the subclass's actions and the selected count to the activity before rebinding the
     * rows.
     */
    void updateSelectionViews() {
        activity.updateActionButtons(selectionActions());
        activity.setCountText(selectedItems.size());
        notifyDataSetChanged();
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
        return new EntryHolder(inflater.inflate(rowLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The superclass binds every row first; only entry rows continue past the type check.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) != 6540012) {
            return;
        }
        final T item = (T) items.get(position);
        EntryHolder row = (EntryHolder) holder;
        bind(row, item);
        // Applied after bind, so a non-null accentColor replaces any title or number color the
        // subclass set.
        if (accentColor != null) {
            row.titleView.setTextColor(accentColor);
            row.numberView.setTextColor(accentColor);
        }
        row.itemView.setActivated(selectedItems.contains(item));
        // Selection mode hides the actions even on the expanded row.
        row.actionsLayout.setVisibility(!selectionMode && position == expandedPosition ? View.VISIBLE : View.GONE);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggleSelection(item);
                } else {
                    // The position is captured at bind time. Tapping the expanded row collapses
                    // it, and tapping another row moves the expansion to that row.
                    expandedPosition = expandedPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            }
        });
        row.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(item);
                // Returning true consumes the long press, so no click handler runs after it.
                return true;
            }
        });
    }

    /**
     * Row of a list entry: title, number or pattern, and a row of two action buttons shown when
     * the row is expanded. Also used by WhitelistAdapter.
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
