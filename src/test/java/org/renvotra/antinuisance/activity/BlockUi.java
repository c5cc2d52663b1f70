package org.renvotra.antinuisance.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.resources.ResourceIdsType6;

/** What the user's fingers do in the blocking tests: tap buttons, rows and dialog items, type. */
final class BlockUi {

    private BlockUi() {
    }

    static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog d, String text) {
        ((EditText) d.findViewById(ResourceIdsType6.input_field)).setText(text);
    }

    static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item with this label in the latest choice dialog. */
    static void choose(String label) {
        ListView list = dialog().findViewById(ResourceIdsType6.choice_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Fills name and value of the latest entry dialog and taps save; returns the dialog. */
    static Dialog enter(String name, String value) {
        Dialog d = dialog();
        ((EditText) d.findViewById(ResourceIdsType6.name_input)).setText(name);
        ((EditText) d.findViewById(ResourceIdsType6.value_input)).setText(value);
        tap(d, ResourceIdsType6.save_button);
        return d;
    }
}
