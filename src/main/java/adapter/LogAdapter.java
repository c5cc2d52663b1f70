/*
 * Lists CallRecord rows in a RecyclerView on top of SelectableAdapter. Null entries get view type
 * 345801289, whose holder and binding come from the superclass, while real records get a
 * BaseItemHolder. onBindViewHolder always calls the superclass first and then fills only real
 * records with a formatted time, plus the body for messages.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import model.CallRecord;
import model.ConversationEntity;
import org.renvotra.antinuisance.activity.BlockedLogDatesActivity;

import java.text.DateFormat;
import java.util.Collection;

/**
 * The blocked history of one number: the time of each blocked call or message, and a message's
 * text.
 */
public class LogAdapter extends SelectableAdapter {
    /**
     * MEDIUM date with SHORT time, longer than the inbox's SHORT date.
     */
    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    public LogAdapter(Collection<CallRecord> records, BlockedLogDatesActivity activity) {
        super(records, ResourceIdsType8.log_date_item, activity);
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot in items is given the superclass's placeholder type; any record gets this
        // adapter's own type.
        return items.get(position) == null ? 345801289 : 6540015;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            // The placeholder holder is built by the superclass.
            return super.onCreateViewHolder(parent, viewType);
        }
        return new BaseItemHolder(inflater.inflate(rowLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Placeholder rows were fully handled by the superclass; returning here keeps the casts
        // below limited to real records.
        if (getItemViewType(position) != 6540015) {
            return;
        }
        CallRecord record = (CallRecord) items.get(position);
        BaseItemHolder row = (BaseItemHolder) holder;
        row.timestamp.setText(record.getDate() == null ? null : dateFormat.format(record.getDate()));
        // Only ConversationEntity records have a body. Other records set the view to GONE, so a
        // recycled holder never shows an earlier message.
        if (record instanceof ConversationEntity) {
            row.messageBody.setText(((ConversationEntity) record).body);
            row.messageBody.setVisibility(View.VISIBLE);
        } else {
            row.messageBody.setVisibility(View.GONE);
        }
        if (accentColor != null) {
            row.timestamp.setTextColor(accentColor);
            row.messageBody.setTextColor(accentColor);
        }
    }
}
