package app.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import customview.DividerView;
import promo.Callback;

import java.util.Map;

/**
 * Popup menu of labelled icons, in the map's order. Picking a row closes the popup and passes its
 * label to the callback. Shown below the anchor, or centred on it; fullWidth widens it to 5/7 of
 * the screen. A touch outside closes it.
 */
public class IconPopupMenu extends AnchoredPopup {

    public IconPopupMenu(View anchor, Map items, Callback callback) {
        this(anchor, items, callback, false, false);
    }

    public IconPopupMenu(View anchor, Map items, Callback callback, boolean centered) {
        this(anchor, items, callback, centered, false);
    }

    public IconPopupMenu(View anchor, Map items, final Callback callback, boolean centered, boolean fullWidth) {
        super(anchor);
        this.centered = centered;
        this.fullWidth = fullWidth;
        popup.setOutsideTouchable(true);

        for (Object key : items.keySet()) {
            final String label = (String) key;
            if (contentLayout.getChildCount() > 0) {
                contentLayout.addView(new DividerView(anchor.getContext()));
            }
            View row = inflater.inflate(ResourceIdsType8.popup_item, contentLayout, false);
            ((TextView) row.findViewById(ResourceIdsType6.title)).setText(label);
            ((ImageView) row.findViewById(ResourceIdsType6.icon)).setImageDrawable((Drawable) items.get(key));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    callback.onSelected(label);
                }
            });
            contentLayout.addView(row);
        }
        sizeLayout(contentLayout);
    }

    /**
     * The widest row at its natural size.
     */
    @Override
    public int measureWidth(LinearLayout layout) {
        int width = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.measure(0, 0);
            width = Math.max(width, child.getMeasuredWidth());
        }
        return width;
    }
}
