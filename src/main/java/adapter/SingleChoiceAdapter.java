/*
 * Shows each item's toString() in a radio button and checks the row whose item equals
 * selectedItem. Tapping a row stores that item as the selection, reports it to the Callback and
 * redraws every row, so only the new choice stays checked. Both binding and view creation are
 * overridden, so this list has a single row type and never uses the base class's slot handling.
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

import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.SmsAppUtils;
import promo.Callback;
import strings.StringDecoder;
import theme.ThemeMode;

import java.util.Collection;

public class SingleChoiceAdapter extends SelectableAdapter {

    Typeface typeface2;
    Callback selectListener;
    RadioButton selectedButton;
    Object selectedItem;
    LayoutInflater inflater3;
    ThemeMode theme3;
    /**
     * Accent color; when it is set, it takes priority over the theme colors.
     */
    Integer textColor;

    public SingleChoiceAdapter(Collection items, Callback selectListener, Object selectedItem, ThemeMode theme, Context context) {
        super(items, ResourceIdsType8.radio_item, context);
        this.typeface2 = CallState.getTypeface();
        this.textColor = SmsAppUtils.getAccentColorId();
        this.selectListener = selectListener;
        this.selectedItem = selectedItem;
        this.inflater3 = (LayoutInflater) context.getSystemService(StringDecoder.decode(-103096660191225L));
        this.theme3 = theme;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
        RadioButton radioButton = radioViewHolder.radioButton;

        if (this.typeface2 != null) {
            // Applied only when CallState provides a typeface; otherwise the layout's own font
            // stays.
            radioButton.setTypeface(this.typeface2);
        }
        // Text color priority is the accent color, then the dark or material theme resource. For
        // any other theme the button keeps the color from its layout.
        if (this.textColor != null) {
            radioButton.setTextColor(this.textColor);
        } else if (ThemeMode.DARK.equals(this.theme3)) {
            radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorRes.radio_text_dark));
        } else if (ThemeMode.MATERIAL.equals(this.theme3)) {
            radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorRes.radio_text));
        }

        radioButton.setText(this.items.get(i).toString());
        // The row is checked only when selectedItem is non-null and equal to this item, and
        // selectedButton then points at the last checked button that was bound.
        if (!(this.selectedItem == null || !this.selectedItem.equals(this.items.get(i)))) {
            radioButton.setChecked(true);
            this.selectedButton = radioButton;
            this.selectedItem = this.items.get(i);
        } else {
            radioButton.setChecked(false);
        }
        // The listener captures position i, and it is replaced at each bind because
        // notifyDataSetChanged rebinds every row.
        radioViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SingleChoiceAdapter.this.selectedItem = SingleChoiceAdapter.this.items.get(i);
                SingleChoiceAdapter.this.selectListener.onSelected(SingleChoiceAdapter.this.items.get(i));
                SingleChoiceAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row is the same radio item layout.
        return new RadioViewHolder(this.inflater3.inflate(ResourceIdsType8.radio_item, viewGroup, false));
    }

    static class RadioViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RadioButton radioButton;

        RadioViewHolder(View view) {
            super(view);
            this

                    .rootView = view;
            this.radioButton = (RadioButton) view.findViewById(ResourceIdsType6.radio);
        }
    }
}
