/*
 * Dialog that lays out one tappable swatch per ColorScheme, in values() order, in rows of seven.
 * The current scheme's cell is coloured with SmsAppUtils.getTextColor, so it shows as a 3 dp frame
 * around the 36 dp swatch. A tap dismisses the dialog and hands the scheme to the callback.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import colorpicker.ColorSwatch;
import promo.ColorPickedListener;
import theme.ColorScheme;

/**
 * Grid of every colour scheme, seven to a row; the current one is framed. Tapping a colour closes
 * the dialog and passes its ColorScheme to the callback.
 */
public class ColorPickerDialog extends BaseDialog {
    ColorPickedListener callback;
    ColorScheme current;

    TableLayout colorTable;

    public ColorPickerDialog(Context context, ColorPickedListener callback, ColorScheme current) {
        super(context);
        this.callback = callback;
        this.current = current;
    }

    @Override
    protected void bindViews() {
        colorTable = findViewById(ResourceIdsType6.color_table);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_color_picker);

        int cellSize = (int) AppUtils.dpToPx(36, getContext());
        int frame = (int) AppUtils.dpToPx(3, getContext());
        TableRow row = null;
        int counter = 0;
        // color is final so that each click listener keeps its own scheme.
        for (final ColorScheme color : ColorScheme.values()) {
            // A new row starts at counters 0, 7, 14 and so on, so 16 schemes would give rows of 7,
            // 7 and 2. The first pass always creates a row, so row is set before it is used.
            if (counter % 7 == 0) {
                row = new TableRow(getContext());
                colorTable.addView(row);
            }
            FrameLayout cell = new FrameLayout(getContext());
            // The padding leaves a 3 dp border where the cell background shows through; only the
            // current scheme's cell gets a background.
            cell.setPadding(frame, frame, frame, frame);
            if (color == current) {
                cell.setBackgroundColor(SmsAppUtils.getTextColor(color));
            }
            ColorSwatch swatch = new ColorSwatch(getContext());
            swatch.setColor(color.getColor());
            cell.addView(swatch, cellSize, cellSize);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callback.onPicked(color);
                }
            });
            row.addView(cell);
            counter++;
        }
    }
}
