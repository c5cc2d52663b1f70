package org.renvotra.antinuisance.activity;

import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import app.sms2.AppUtils;

/**
 * which is the tapped index into items. The action is handed to AppUtils.runSafely instead of
 * running in the dialog callback.
 */
class OptionSelectListener implements DialogInterface.OnClickListener {

    final OptionsClickListener clickListener;
    final List items;
    final Context context;

    OptionSelectListener(OptionsClickListener clickListener, List items, Context context) {
        this.clickListener = clickListener;
        this.items = items;
        this.context = context;
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {

        AppUtils.runSafely(new OptionRunnable(this, which));

    }
}
