package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import promo.Action;

/**
 * A title and a message. With a confirm action it asks: OK runs the action, cancel runs the cancel
 * action if there is one; both close the dialog. Without actions it only informs, and OK closes it.
 * A null title hides the title row.
 */
public class MessageDialog extends BaseDialog {
    Integer titleId;
    int messageId;
    Action onConfirm, onCancel;

    TextView titleView, messageView;
    Button okButton, cancelButton;

    public MessageDialog(int titleId, int messageId, Context context) {
        super(context);
        this.titleId = titleId;
        this.messageId = messageId;
    }

    /**
     * Shows itself.
     */
    public MessageDialog(Integer titleId, int messageId, Action onConfirm, Action onCancel, Context context) {
        super(context);
        this.titleId = titleId;
        this.messageId = messageId;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        show();
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ResourceIdsType6.title);
        messageView = findViewById(ResourceIdsType6.message);
        okButton = findViewById(ResourceIdsType6.positive_button);
        cancelButton = findViewById(ResourceIdsType6.negative_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, ResourceIdsType8.dialog_message);

        if (titleId == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleId);
        }
        messageView.setText(messageId);

        if (onConfirm == null) {
            cancelButton.setVisibility(View.GONE);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirm != null) {
                    show(onConfirm);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancel != null) {
                    show(onCancel);
                }
            }
        });
    }
}
