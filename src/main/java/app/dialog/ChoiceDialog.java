/*
 * Dialog listing items as plain text rows under an optional title. After the dialog is dismissed,
 * the chosen row's position goes to a DialogInterface.OnClickListener, with this dialog passed as
 * the interface.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;

import java.util.List;

/**
 * A titled list of labels. Picking one closes the dialog and passes the label's index to the
 * listener. A null title hides the title row.
 */
public class ChoiceDialog extends BaseDialog {
    /**
     * Shown through an ArrayAdapter, so each row is the element's toString, and the position sent
     * to the listener indexes this list.
     */
    List items;
    DialogInterface.OnClickListener listener;
    String title;
    /**
     * True for the item menus (row and attachment actions): a touch outside closes them.
     */
    boolean closeOnTouchOutside;

    TextView titleView;
    ListView listView;

    public ChoiceDialog(List items, DialogInterface.OnClickListener listener, String title, Context context) {
        // Touches outside do not close dialogs built with this constructor.
        this(items, listener, title, false, context);
    }

    public ChoiceDialog(List items, DialogInterface.OnClickListener listener, String title, boolean closeOnTouchOutside, Context context) {
        super(context);
        this.items = items;
        this.listener = listener;
        this.title = title;
        this.closeOnTouchOutside = closeOnTouchOutside;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ResourceIdsType6.title);
        listView = findViewById(ResourceIdsType6.choice_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_choice);
        // Applied on creation from the flag given to the constructor.
        setCanceledOnTouchOutside(closeOnTouchOutside);

        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        listView.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The listener gets the row position, not the label, and runs only after the
                // dismissal.
                listener.onClick(ChoiceDialog.this, position);
            }
        });
    }
}
