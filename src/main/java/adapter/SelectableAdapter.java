/*
 * Keeps a RecyclerView list in which null entries are placeholder slots, drawn in a container
 * layout, while subclasses add their own row types for non-null entries. The constructor copies
 * the given items and reads theme, typeface and accent color from CallState and SmsAppUtils. When
 * sectioning is on, the list goes through insertAds or insertAdsAfter, and sectionIndex is rebuilt
 * with mapNullPositions after every change to the list. Binding a slot fills it through bindAd
 * when conditions allow and records highlightedPosition and selectedPosition. clearSelection
 * resets those positions, and onScrollStateChanged or setSelectionLocked gates the filling.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.resources.ResourceIdsType8;
import app.sms2.SmsAppUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.renvotra.antinuisance.activity.BaseActivity;
import strings.StringDecoder;
import theme.AdSlot;
import theme.ColorScheme;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class SelectableAdapter extends RecyclerView.Adapter {

    static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-110544133482489L));

    Typeface typeface;
    protected List items;
    int rowLayoutRes;
    int itemLayoutRes;
    Context context;
    boolean sectioned;
    boolean sortDescending;
    int sortKey;
    Map sectionIndex;
    AdSlot adPlacement;
    int displayMode;
    public LayoutInflater inflater;
    ThemeMode theme;
    ColorScheme settings;
    Integer accentColor;
    /**
     * Position of the first slot bound while there was nothing to fill it with; it stays set until
     * clearSelection and is null when there is no selection.
     */
    Integer selectedPosition;
    /**
     * Position of the most recently bound slot while displayMode is non-zero; binding any slot in
     * display mode 0 resets it to null.
     */
    Integer highlightedPosition;
    BaseItemHolder selectedHolder;
    /**
     * While true, bound slots are not filled by bindAd. It is written by setSelectionLocked and by
     * onScrollStateChanged.
     */
    boolean selectionLocked;
    Handler handler;
    List unusedItems = new ArrayList<>();

    public SelectableAdapter(Collection items, int rowLayoutRes, Context context) {
        // Resolves to the seven-argument constructor with itemLayoutRes -1 and no placement, so
        // sectioning is off and no slot layout is chosen.
        this(items, rowLayoutRes, -1, false, 0, null, context);
    }

    public SelectableAdapter(Collection items, int rowLayoutRes, AdSlot placement, Context context) {
        this(items, rowLayoutRes, -1, false, false, 0, placement, context);
    }

    public SelectableAdapter(Collection items, int rowLayoutRes, boolean sectioned, AdSlot placement, Context context) {
        this(items, rowLayoutRes, -1, sectioned, false, 0, placement, context);
    }

    public SelectableAdapter(Collection items, int rowLayoutRes, int itemLayoutId, boolean sectioned, AdSlot placement, Context context) {
        this(items, rowLayoutRes, itemLayoutId, sectioned, false, 0, placement, context);
    }

    public SelectableAdapter(Collection items, int rowLayoutRes, int itemLayoutRes, boolean sectioned, int sortKey, AdSlot placement, Context context) {
        this(items, rowLayoutRes, itemLayoutRes, sectioned, false, sortKey, placement, context);
    }

    public SelectableAdapter(Collection items, int rowLayoutRes, int itemLayoutRes, boolean sectioned, boolean sortDescending, int sortKey, AdSlot placement, Context context) {
        this.typeface = CallState.getTypeface();
        // The incoming collection is copied, so later slot insertion and item removal change only
        // this list and not the caller's collection.
        this.items = new ArrayList<>(items);
        this.rowLayoutRes = rowLayoutRes;
        // A placement supplies the slot layout only when no explicit one is given. For example,
        // placement non-null with -1 uses placement.getLayout(), while an explicit layout id is
        // kept as given.
        this.itemLayoutRes = ((placement != null) && (itemLayoutRes == -1)) ? placement.getLayout() : itemLayoutRes;
        this.context = context;
        // Sectioning needs both the argument and a stored boolean preference, which defaults to
        // false when it is absent.
        this.sectioned = sectioned && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringDecoder.decode(-110458234136569L), false);
        this.sortDescending = sortDescending;
        this.sortKey = sortKey;
        this.adPlacement = placement;
        if (this.sectioned) {
            if (sortDescending) {
                SmsAppUtils.insertAdsAfter(this.items);
            } else {
                SmsAppUtils.insertAds(this.items, sortKey, context);
            }
            // The index is built after insertion so that it reflects the final positions of the
            // null entries.
            this.sectionIndex = SmsAppUtils.mapNullPositions(this.items);
        }
        this.inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(-110475414005753L));
        this.theme = CallState.getThemeMode();
        this.settings = CallState.getDefaultScheme();
        this.accentColor = SmsAppUtils.getAccentColorId();
        this.handler = new Handler();
    }

    /**
     * Reads the color of child 3 of the view's state-list background. Subclasses capture it once,
     * before they recolor the other children.
     */
    public static Integer getStateColor(View view) {
        return getStateChildColor(view, 3);
    }

    // Color of the state list background child at the given index, 0 when it is not a plain color
    public static Integer getStateChildColor(View view, int index) {
        if (!(view.getBackground() instanceof StateListDrawable)) {
            return 0;
        }
        Drawable[] children = ((DrawableContainer.DrawableContainerState) ((StateListDrawable) view.getBackground())
                .getConstantState()).getChildren();
        if (children.length < index + 1) {
            return 0;
        }
        Drawable drawable = children[index];
        if (!(drawable instanceof ColorDrawable)) {
            return 0;
        }
        return ((ColorDrawable) drawable).getColor();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Runs the same copy, insert and index pipeline as the constructor, then redraws everything.
     * selectedPosition is not cleared here.
     */
    public void replaceItems(Collection items) {
        this.items = new ArrayList<>(items);
        if (this.sectioned) {
            if (this.sortDescending) {
                SmsAppUtils.insertAdsAfter(this.items);
            } else {
                SmsAppUtils.insertAds(this.items, this.sortKey, this.context);
            }
            this.sectionIndex = SmsAppUtils.mapNullPositions(this.items);
        }
        notifyDataSetChanged();
    }

    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }

    public List getItems() {
        return items;
    }

    @Override

    public int getItemCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than items and change
        // whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are placeholder slots shown in the container layout
        return items.get(position) == null ? 345801289 : 23789294;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only slot entries go through the base logic. The typeface step further down applies to
        // every row type whose item view is a ViewGroup.
        if (getItemViewType(position) == 345801289) {

            final BaseItemHolder baseHolder = (BaseItemHolder) holder;

            // A slot is filled only when the app is ready, the ad queue has entries and selection
            // is not locked, for example while scrolling.
            if (BaseActivity.isAppReady() && (!CallState.getAdQueue().isEmpty()) && (!this.selectionLocked)) {
                SmsAppUtils.bindAd(baseHolder, this.adPlacement, this.displayMode);
            }

            if (this.displayMode != 0) {
                this.highlightedPosition = Integer.valueOf(position);
            } else {
                this.highlightedPosition = null;
            }

            // Only the first slot bound while there is nothing to show is recorded, because
            // selectedPosition must still be null for the assignment to happen.
            if (((!BaseActivity.isAppReady()) || (CallState.getAdQueue().isEmpty()))
                    && (this.selectedPosition == null)) {
                this.selectedPosition = Integer.valueOf(position);
                this.selectedHolder = baseHolder;
            }
        }
        if (typeface != null && holder.itemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) holder.itemView;
            BaseActivity.applyTypeface(group, typeface);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Compares the view type produced by getItemViewType. Only the slot type is built here,
        // other types give null, and subclasses override this method for their rows.
        if (position == 345801289) {
            BaseItemHolder baseHolder = createHolder(viewGroup);
            SmsAppUtils.setPlaceholderTexts(baseHolder);
            return baseHolder;
        }

        return null;
    }

    public void addItem (Object object) {
        // The item is appended with no slot insertion. Only the index is rebuilt, so the null
        // entries already in the list stay where they are.
        items.add(object);
        if (sectioned) {
            sectionIndex = SmsAppUtils.mapNullPositions(items);
        }

        notifyDataSetChanged();
    }

    public void clearItems () {
        items.clear();
        if (sectioned) {
            sectionIndex = SmsAppUtils.mapNullPositions(items);
        }

        notifyDataSetChanged();
    }

    /**
     * The item layout is nested inside the slot container. Both inflations pass false for
     * attachToRoot, because the RecyclerView attaches the returned view itself.
     */
    BaseItemHolder createHolder(ViewGroup viewGroup) {

        ViewGroup group = (ViewGroup) inflater.inflate(ResourceIdsType8.ad_container, viewGroup, false);
        View layout = inflater.inflate(itemLayoutRes, viewGroup, false);
        group.addView(layout);

        return new BaseItemHolder(group, itemLayoutRes);
    }

    public Object getItem (int position) {
        return items.get(position);
    }

    public void clearSelection () {
        // With no selection this returns without redrawing anything.
        if (selectedPosition == null) {
            return;
        }
        // The row is redrawn before the fields are nulled. Because selectedPosition is null again
        // when that slot rebinds, it can become selected once more.
        notifyItemChanged(selectedPosition);
        this.selectedPosition = null;
        this.selectedHolder = null;
    }

    public void removeItem(Object item) {
        // List.remove(Object) drops only the first element equal to the item, while removeItems
        // drops every element that is equal to one in the collection.
        items.remove(item);

        if (sectioned) {
            sectionIndex = SmsAppUtils.mapNullPositions(items);
        }

        notifyDataSetChanged();
    }

    public void removeItems(Collection collection) {
        items.removeAll(collection);

        if (sectioned) {
            sectionIndex = SmsAppUtils.mapNullPositions(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Same lookup as getStateChildColor, but limited to ViewGroup arguments.
     */
    public static Integer getStateColorAt(ViewGroup view, int index) {
        return getStateChildColor(view, index);
    }

    public void setItems(Collection items) {
        replaceItems(items);
    }

    /**
     * While the list shows search results, later item lists get no placeholder slots.
     */
    public void setFiltering(boolean filtering) {
        // This can only switch sectioning off, and passing false leaves it as it was. The current
        // sectionIndex and any slots already in the list are kept until the next list change.
        if (filtering) {
            sectioned = false;
        }
    }

    /**
     * Slot contents are not bound while the list is moving.
     */
    public void onScrollStateChanged(int state) {
        // Both the dragging and the settling states count as moving, so slots are filled again
        // only once the list is idle.
        selectionLocked = state != RecyclerView.SCROLL_STATE_IDLE;
    }
}
