/*
 * Runs the option picked in the attachment dialog. The chosen item's text is compared with the
 * localized share and remove strings, and the match calls the activity with the listener's
 * attachment or view; any other text does nothing.
 */
package org.renvotra.antinuisance.activity;

import app.resources.StringRes;

import promo.Action;

class OptionRunnable implements Action {

    final OptionSelectListener listener;
    final int index;

    OptionRunnable(OptionSelectListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        // Matching works on the shown text, so the items must be built from these same string
        // resources.
        if (listener.items.get(index).equals(listener.context.getString(StringRes.share)))
            listener.clickListener.activity.shareAttachment(listener.clickListener.attachment);
        else if (listener.items.get(index).equals(listener.context.getString(StringRes.remove)))
            listener.clickListener.activity.removeAttachment(listener.clickListener.view);
    }
}
