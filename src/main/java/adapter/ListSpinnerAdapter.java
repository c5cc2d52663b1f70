/*
 * Shows a list of strings in Android's stock spinner layouts and restyles both the closed view and
 * every drop-down row through style. The typeface and accent colour are read again on each call,
 * so a row rebound later picks up any change.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.call2.CallState;
import app.sms2.SmsAppUtils;

import java.util.List;

/**
 * Spinner of plain labels in the app typeface and, when one is set, the accent colour.
 */
public class ListSpinnerAdapter extends ArrayAdapter<String> {

    public ListSpinnerAdapter(List<String> items, Context context) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return style(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast holds because both stock spinner layouts have a TextView as their root view.
     */
    View style(View view) {
        TextView text = (TextView) view;
        if (CallState.getTypeface() != null) {
            text.setTypeface(CallState.getTypeface());
        }
        // A null accent keeps the text colour from the layout.
        if (SmsAppUtils.getAccentColorId() != null) {
            text.setTextColor(SmsAppUtils.getAccentColorId());
        }
        return view;
    }
}
