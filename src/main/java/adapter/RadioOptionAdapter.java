/*
 * Shows a single-choice list of radio buttons. Labels are the keys of an ordered map, and the
 * values are family names used to build each label's typeface. The row whose value matches
 * initialValue is selected on the first bind that reaches it. A click records the new key, rebinds
 * every row so only that key stays checked, and passes the key's value to the listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import strings.StringDecoder;
import promo.Callback;
import theme.ThemeMode;

import java.util.LinkedHashMap;

public class RadioOptionAdapter extends SelectableAdapter {

    Callback listener;
    LinkedHashMap options;
    RadioButton selectedButton;
    Object selectedValue;
    Object initialValue;
    LayoutInflater inflater2;
    ThemeMode theme2;

    public RadioOptionAdapter(LinkedHashMap options, Callback listener,
                       Object initialValue, ThemeMode theme, Context context) {
        // The map's keys become items in insertion order.
        super(options.keySet(), ResourceIdsType8.radio_option_item, context);
        this.listener = listener;
        this.options = options;
        this.initialValue = initialValue;
        this.theme2 = theme;
        inflater2 = (LayoutInflater) context.getSystemService(StringDecoder.decode(-109032304994297L));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioOptionViewHolder viewHolder = (RadioOptionViewHolder) holder;
        RadioButton radioButton = viewHolder.radioButton;
        final Object value = options.get(items.get(position));

        if (ThemeMode.DARK.equals(theme2)) {
            radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorRes.radio_text_dark));
        } else if (ThemeMode.LIGHT.equals(theme2)) {
            radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorRes.radio_text_light));
        }

        if (value != null) {
            // Typeface.create takes the value as a family name; a null value sets the default
            // typeface.
            radioButton.setTypeface(Typeface.create(value.toString(), Typeface.NORMAL));
        } else {
            radioButton.setTypeface(null);
        }

        radioButton.setText(items.get(position).toString());

        // Applies only while nothing is selected. A null initialValue matches a row with a null
        // value; otherwise equals decides. For example, initialValue "serif" selects the first key
        // whose value is "serif".
        if (selectedValue == null &&
                (initialValue == null && value == null ||
                        initialValue != null && initialValue.equals(value))) {
            selectedValue = items.get(position);
        }

        // selectedButton tracks the button of the most recently bound checked row.
        if (selectedValue != null && selectedValue.equals(items.get(position))) {
            radioButton.setChecked(true);
            selectedButton = radioButton;
            selectedValue = items.get(position);
        } else {
            radioButton.setChecked(false);
        }

        // position is captured at bind time. notifyDataSetChanged rebinds every row so the old
        // choice unchecks. The value is passed on as a String, so map values must be Strings or
        // null.
        viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedValue = items.get(position);
                notifyDataSetChanged();
                listener.onSelected(value != null ? (String) value : null);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the inflater this class builds in its own constructor.
        View v = inflater2.inflate(ResourceIdsType8.radio_option_item, parent, false);
        return new RadioOptionViewHolder(v);
    }

    static class RadioOptionViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radioButton;

        public View rowView;

        RadioOptionViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            this.radioButton = (RadioButton) rowView.findViewById(ResourceIdsType6.radio_button);
        }
    }
}
