/*
 * When an attachment view is clicked, shows a ChoiceDialog that offers share and remove. The
 * tapped index goes through OptionSelectListener to an OptionRunnable, which acts on the activity,
 * attachment and view stored here.
 */
package org.renvotra.antinuisance.activity;

import app.dialog.ChoiceDialog;
import app.resources.StringRes;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import model.Attachment;

import java.util.ArrayList;
import java.util.List;

class OptionsClickListener implements View.OnClickListener {

    final ConversationActivity activity;
    final Attachment attachment;
    final View view;

    OptionsClickListener(ConversationActivity activity, Attachment attachment, View view) {
        this.activity = activity;
        this.attachment = attachment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        // The action is chosen by matching the item text, not by its position, so this order only
        // sets how the items are shown.
        List items = new ArrayList();
        items.add(context.getString(StringRes.share));
        items.add(context.getString(StringRes.remove));
        DialogInterface.OnClickListener listener = new OptionSelectListener(this, items, context);
        new ChoiceDialog(items, listener, null, true, context).show();
    }


}
