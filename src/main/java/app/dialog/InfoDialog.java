/*
 * Read-only dialog that shows a ConversationEntity's text under a title, with a single button that
 * dismisses it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import model.ConversationEntity;

public class InfoDialog extends BaseDialog {
    Button okButton;
    TextView titleView, messageView;

    ConversationEntity info;

    boolean hideTitle;

    public InfoDialog(ConversationEntity info, boolean hideTitle, Context context) {
        super(context);

        this.hideTitle = hideTitle;
        this.info = info;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ResourceIdsType6.title);
        messageView = findViewById(ResourceIdsType6.message);
        okButton = findViewById(ResourceIdsType6.ok_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_info);

        // Falls back to the address when the entity has no name; the title text is set even when
        // hideTitle then hides the view.
        titleView.setText(info.name == null ? info.address : info.name);

        if (hideTitle) {
            titleView.setVisibility(View.GONE);
        }

        messageView.setText(info.text);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
