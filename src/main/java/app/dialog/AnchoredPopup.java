/*
 * Shows a PopupWindow that holds an inflated popup layout, either as a drop-down below an anchor
 * view or centred over the anchor's window. Subclasses fill contentLayout and supply measureWidth.
 * sizeLayout then fixes the layout's width and the summed height of its children. show measures
 * the whole content, caps the popup height to the room left below the anchor, applies the app
 * typeface and then displays the popup. hide and isVisible only delegate to the same PopupWindow
 * instance that the constructor creates.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.call2.CallState;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.AppUtils;
import strings.StringDecoder;

import org.renvotra.antinuisance.activity.BaseActivity;

public abstract class AnchoredPopup {
    /**
     * Read once when the popup object is built; when it is null, show skips applying a typeface.
     */
    Typeface typeface = CallState.getTypeface();
    /**
     * Chooses centred placement in show instead of a drop-down below the anchor.
     */
    boolean centered = false;
    View anchor, contentView;
    /**
     * Screen position of the anchor's bottom-left corner, recorded by show; only the Y value feeds
     * the height cap.
     */
    int anchorX, anchorY;

    PopupWindow popup;

    LayoutInflater inflater;
    LinearLayout contentLayout;
    /**
     * When set, sizeLayout ignores measureWidth and uses five sevenths of the screen width in
     * portrait, or of the screen height in any other orientation.
     */
    boolean fullWidth = false;

    /**
     * Returns the content width in pixels for the given layout; sizeLayout adds the pixel value of
     * 4dp to it.
     */
    public abstract int measureWidth(LinearLayout layout);

    public AnchoredPopup(View anchor) {
        this.anchor = anchor;

        // The inflater is looked up as a system service on the anchor's context, and the layout is
        // inflated without a parent, so the PopupWindow becomes its only container.
        inflater = (LayoutInflater) anchor.getContext().getSystemService(StringDecoder.decode(-389059877726201L));
        contentView = inflater.inflate(ResourceIdsType8.popup_anchored, null);

        popup = new PopupWindow(contentView);
        contentLayout = contentView.findViewById(ResourceIdsType6.popup_layout);
        // The transparent drawable gives the window a background without painting anything behind
        // the inflated layout.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void hide() {
        popup.dismiss();
    }

    public boolean isVisible() {
        return popup.isShowing();
    }

    /**
     * Each child is measured at the chosen width, and the measured heights are summed with the
     * layout's top and bottom padding. A child holding a title view is treated as a content row
     * and sized wrap_content. Any other child is stretched to the parent's width and made 1dp
     * tall.
     */
    public void sizeLayout(LinearLayout layout) {
        int height = layout.getPaddingTop() + layout.getPaddingBottom();

        int newWidth = (int)(measureWidth(layout) + AppUtils.dpToPx(4.0F, layout.getContext()));

        if (fullWidth) {
            DisplayMetrics metrics =
                    layout.getContext().getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            if (layout.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Multiplying before dividing keeps integer precision: a 1080 px wide portrait
                // screen gives 5400 / 7 = 771 px.
                newWidth = (screenWidth * 5) / 7;
            } else {
                newWidth = (screenHeight * 5) / 7;
            }
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            View titleView = childView.findViewById(ResourceIdsType6.title);

            if (titleView != null) {
                LinearLayout.LayoutParams lparamsN = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                childView.setLayoutParams(lparamsN);
                childView.measure(newWidth, 0);

                height += childView.getMeasuredHeight();
            } else {
                LinearLayout.LayoutParams lparamsN = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(1.0F, childView.getContext()));
                childView.setLayoutParams(lparamsN);
                childView.measure(newWidth, 0);

                height += childView.getMeasuredHeight();
            }
        }

        // The layout must already carry LayoutParams, as it does when it sits inside the inflated
        // content; this method only overwrites the width and height on them.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = newWidth;
        params.height = height;

        layout.setLayoutParams(params);
        layout.requestLayout();
    }

    public void show() {
        final int[] location = new int[2];
        // The location is in screen coordinates, so anchorY becomes the screen Y of the anchor's
        // bottom edge.
        anchor.getLocationOnScreen(location);

        anchorX = location[0];
        anchorY = anchor.getHeight() + location[1];

        // A measure spec of 0 means UNSPECIFIED, so the content reports its natural size,
        // including any size that sizeLayout set on the inner layout.
        contentView.measure(0, 0);

        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();

        DisplayMetrics metrics = AppUtils.getDisplayMetrics2();

        final int screenHeight = metrics.heightPixels;

        // Room left below the anchor, keeping a margin at the bottom of the screen
        final int popupHeight = (int)(screenHeight - anchorY - AppUtils.dpToPx(30.0F, contentView.getContext()));

        popup.setWidth(width);
        // Example: on a 2000 px tall screen with the anchor's bottom at 1500 and a 30dp margin
        // worth 90 px, 410 px remain, so an 800 px tall content is cut to 410 px while a 300 px
        // one keeps its height.
        popup.setHeight(height > popupHeight ? popupHeight : height);

        if (this.typeface != null) {
            // Applied to the views in contentLayout each time the popup is shown.
            BaseActivity.applyTypeface(contentLayout, typeface);
        }

        if (centered) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            // showAsDropDown positions the popup relative to the anchor itself; anchorX and
            // anchorY are not used for placement.
            popup.showAsDropDown(anchor);
        }
    }
}
