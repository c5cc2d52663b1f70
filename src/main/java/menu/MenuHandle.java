/*
 * Builds and shows an overflow popup menu from a list of MenuEntry objects. The constructor
 * inflates the container and wraps it in a PopupWindow. setEntries rebuilds the rows inside that
 * container, and show places the window at the top end of a parent. setShowIcons must be called
 * before setEntries to have any effect, because each row decides on its icon while it is built.
 * hasNewItems is a separate static check that compares two stored timestamps.
 */
package menu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.call2.CallState;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import customview.DividerView;
import strings.StringDecoder;

import org.renvotra.antinuisance.activity.BaseActivity;

import java.util.List;

/**
 * The overflow menu: a popup at the top end of the screen with one row per entry. Tapping a row
 * closes the menu and passes the entry to the listener.
 */
public class MenuHandle {

    public interface ItemClickListener {
        void onItemClick(MenuEntry item);
    }

    BaseActivity activity;
    ItemClickListener listener;
    LayoutInflater inflater;
    boolean showIcons;
    ViewGroup menuLayout;
    PopupWindow popup;

    public MenuHandle(BaseActivity activity, ItemClickListener listener, LayoutInflater inflater) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = inflater;
        menuLayout = (ViewGroup) inflater.inflate(ResourceIdsType8.popup_menu, null);
        // The final true makes the popup focusable. Together with setOutsideTouchable, this lets a
        // touch outside the menu close it.
        popup = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    /**
     * True when the promoted apps were refreshed after the menu was last opened from the main
     * screen (both times are kept in the default preferences).
     */
    public static boolean hasNewItems() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallState.getAppContext());
        // Both values default to 0, so when neither is stored the result is false. For example, a
        // refresh stored as 2000 and an opening stored as 1500 give true.
        return prefs.getLong(StringDecoder.decode(-417625705211897L), 0L) > prefs.getLong(StringDecoder.decode(-419214843111417L), 0L);
    }

    public void setShowIcons(boolean showIcons) {
        // Only setEntries reads this, so a change takes effect at the next rebuild of the rows.
        this.showIcons = showIcons;
    }

    public void setEntries(List<MenuEntry> entries) {
        // Clears the previous rows and dividers, so a second call replaces the menu instead of
        // appending to it.
        menuLayout.removeAllViews();
        for (final MenuEntry entry : entries) {
            // A divider goes before every row except the first. Three entries give row, divider,
            // row, divider, row.
            if (menuLayout.getChildCount() > 0) {
                menuLayout.addView(new DividerView(activity));
            }
            // Inflated against the parent to get its layout params, but not attached. The addView
            // below attaches it after any divider.
            View row = inflater.inflate(ResourceIdsType8.popup_menu_item, menuLayout, false);
            ((TextView) row.findViewById(ResourceIdsType6.title)).setText(entry.getTitle());
            ImageView icon = row.findViewById(ResourceIdsType6.icon);
            if (showIcons) {
                icon.setImageResource(entry.getIconRes());
            } else {
                // GONE rather than INVISIBLE, so the title takes the icon's space instead of
                // leaving a gap.
                icon.setVisibility(View.GONE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs.
                    dismiss();
                    listener.onItemClick(entry);
                }
            });
            menuLayout.addView(row);
        }
        // Applied after all rows exist, so the typeface reaches every title. When no typeface is
        // set, the layout's own font stays.
        if (CallState.getTypeface() != null) {
            BaseActivity.applyTypeface(menuLayout, CallState.getTypeface());
        }
    }

    public void show(ViewGroup parent) {
        // Zero offsets put it flush in the top end corner of the window holding parent. END
        // follows layout direction, so it is top right in left-to-right layouts.
        popup.showAtLocation(parent, Gravity.TOP | Gravity.END, 0, 0);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
