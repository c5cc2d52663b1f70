/*
 * Lists AnswerEntry rows, each labeled with the entry's toString. Null items use a placeholder
 * type, and a second layout, a flag and an AdSlot value go to the base constructor. Tapping a row
 * opens a choice dialog built from the edit and delete labels. The edit choice opens a rename
 * dialog whose result makes the activity reload its list. The delete choice removes the entry from
 * AnswerStore and from this adapter's items, then shows a toast.
 */
package adapter;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import app.dialog.ChoiceDialog;
import app.dialog.ConversationRenameDialog;
import app.db.AnswerStore;
import model.AnswerEntry;
import promo.Action;
import promo.ResultCallback;
import theme.AdSlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.renvotra.antinuisance.activity.KeywordFilterActivity;

public class KeywordFilterAdapter extends SelectableAdapter {

    KeywordFilterActivity activity;
    /**
     * Holds the edit label, then the delete label, read from resources. Dialog clicks are matched
     * back by comparing label text, not by index.
     */
    List actionLabels;

    public KeywordFilterAdapter(Collection collection, boolean odd, KeywordFilterActivity activity) {
        super(collection, ResourceIdsType8.keyword_item, ResourceIdsType8.keyword_placeholder_item,
                odd, AdSlot.KEYWORD_FILTER, activity);
        this.activity = activity;
        actionLabels = new ArrayList();
        // context is the base-class field that super has already set.
        actionLabels.add(context.getString(StringRes.edit));
        actionLabels.add(context.getString(StringRes.delete));
    }

    /**
     * Null entries get the base placeholder type; every other entry gets the keyword row type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 345801289;
        }

        boolean isEntry = items.get(position) instanceof AnswerEntry;

        return 4831655;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = getItemViewType(position);

        if (viewType == 4831655) {
            // Final so the nested listeners can capture it.
            final AnswerEntry entry = (AnswerEntry) items.get(position);
            KeywordFilterAdapter.KeywordViewHolder viewHolder =
                    (KeywordFilterAdapter.KeywordViewHolder) holder;
            TextView labelView = viewHolder.labelView;
            labelView.setText(entry.toString());

            // Without an accent color, the label keeps its layout color.
            if (accentColor != null) {
                labelView.setTextColor(accentColor);
            }

            viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.runSafely(new Action() {
                        @Override
                        public void run() {
                            new ChoiceDialog(actionLabels, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The picked index is turned back into its label, so the two
                                    // labels must have different text for both branches to be
                                    // reachable.
                                    String label = (String) actionLabels.get(i);

                                    if (label.equals(context.getString(StringRes.edit))) {
                                        new ConversationRenameDialog(context, entry,
                                                new ResultCallback() {
                                                    @Override
                                                    public void onResult(Object o) {
                                                        // The result is cast to AnswerEntry, and the
                                                        // activity reloads its list in any case.
                                                        onKeywordChosen((AnswerEntry) o);
                                                    }

                                                    public void onKeywordChosen(AnswerEntry answerEntry) {
                                                        activity.refreshList();
                                                    }
                                                });
                                    } else if (label.equals(context.getString(StringRes.delete))) {
                                        // The entry is deleted from the store first, then
                                        // removeItem drops it from this adapter's items.
                                        AnswerStore.getInstance().delete(entry);
                                        removeItem(entry);
                                        AppUtils.showSuccessToast(StringRes.deleted);
                                    }
                                }
                            }, entry.keyword, true, context).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * The keyword type inflates keyword_item. Any other unknown type uses itemLayoutRes with
     * placeholder texts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            return (BaseItemHolder) super.onCreateViewHolder(parent, viewType);
        }

        if (viewType == 4831655) {
            View v = inflater.inflate(ResourceIdsType8.keyword_item, parent, false);
            return new KeywordViewHolder(v);
        }

        View v = inflater.inflate(itemLayoutRes, parent, false);

        BaseItemHolder bv = new BaseItemHolder(v);
        SmsAppUtils.setPlaceholderTexts(bv);

        return bv;
    }

    static class KeywordViewHolder extends RecyclerView.ViewHolder {

        View rowView;

        TextView labelView;

        public KeywordViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            this.labelView = (TextView) rowView.findViewById(ResourceIdsType6.keyword_text);
        }
    }
}
