package dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup holding one content view; MainActivity closes the open one on back.
 */
public class PopupPanel extends PopupWindow {

    public PopupPanel(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }
}
