package sort;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SingleChoiceAdapter;
import app.call2.CallState;
import app.resources.StringRes;
import promo.Callback;
import strings.StringDecoder;
import theme.SortMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks the order of the conversation list: by sender, unread first, newest, oldest or pinned
 * first. The choice returns at once to MainActivity (request code 20202010) as the SortMode value;
 * back returns nothing.
 */
public class SortSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Map<String, SortMode> options = new LinkedHashMap<>();
        options.put(getString(StringRes.sort_sender), SortMode.SENDER);
        options.put(getString(StringRes.sort_unread), SortMode.UNREAD);
        options.put(getString(StringRes.sort_newest), SortMode.NEWEST);
        options.put(getString(StringRes.sort_oldest), SortMode.OLDEST);
        options.put(getString(StringRes.sort_pinned), SortMode.PINNED);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SingleChoiceAdapter(options.keySet(), new Callback() {
            @Override
            public void onSelected(Object label) {
                Intent result = new Intent();
                // The key MainActivity reads the sort mode under.
                result.putExtra(StringDecoder.decode(-422745306228729L), options.get(label).value());
                setResult(RESULT_OK, result);
                finish();
            }
        }, null, CallState.getThemeMode(), this));
        setContentView(list);
    }
}
