package adapter;

import android.view.ViewGroup;

/**
 * Holder over a screen's banner container, so the list ad binders can fill it.
 */
public class AdViewHolder extends BaseItemHolder {

    public AdViewHolder(ViewGroup adContainer) {
        super(adContainer);
    }
}
