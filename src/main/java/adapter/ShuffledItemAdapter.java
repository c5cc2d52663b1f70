/*
 * Shows every spam repository entry that has a non-empty icon, in a random order fixed when the
 * adapter is built. Each row shows the entry's title, description and image. A tap starts an
 * activity for the entry's link through an Intent.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsType8;
import app.sms2.AppUtils;
import strings.StringDecoder;
import model.SpamEntry;
import query.SpamQuery;
import app.db.SpamRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShuffledItemAdapter extends SelectableAdapter {

    public ShuffledItemAdapter(Context context) {
        super(loadShuffledEntries(), ResourceIdsType8.spam_entry_item, context);
    }

    /**
     * Matches are gathered in a second list and removed after the loop, because removing inside a
     * for-each would throw ConcurrentModificationException.
     */
    private static List loadShuffledEntries() {
        List list = new ArrayList(SpamRepository.getInstance().query(new SpamQuery()));
        List removed = new ArrayList();

        // Entries without an icon are left out
        for (Object entry : list) {
            if (AppUtils.isEmpty(((SpamEntry) entry).icon)) {
                removed.add(entry);
            }
        }

        list.removeAll(removed);
        // Shuffled once per adapter, so rebinding keeps the same order.
        Collections.shuffle(list);

        return list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseItemHolder holder2 = (BaseItemHolder) holder;
        final SpamEntry entry = (SpamEntry) items.get(position);
        holder2.titleView.setText(entry.title);
        holder2.subtitleView.setText(entry.description);

        // The image is decoded once and cached on the entry for later binds.
        if (entry.imageBitmap == null) {
            entry.imageBitmap = AppUtils.decodeHalfSizeBitmap(entry.image);
        }

        holder2.imageView.setImageBitmap(entry.imageBitmap);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StringDecoder.decode(-113992992221177L), Uri.parse(entry.link));
                // startActivity uses the clicked view's context.
                view.getContext().startActivity(intent);
            }
        };

        holder2.rootView.setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates rowLayoutRes, a base-class field, for every view type.
        View v = inflater.inflate(rowLayoutRes, parent, false);
        return new BaseItemHolder(v);
    }
}
