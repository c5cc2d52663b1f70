package app.sms2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * A small key-value store of its own (apart from the default preferences) for notification
 * bookkeeping such as the missed-call count and the ids of posted notifications.
 */
public class ValueStore {

    private static ValueStore instance;
    private final SharedPreferences prefs;

    private ValueStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(ValueStore.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized ValueStore getInstance(Context context) {
        if (instance == null) {
            instance = new ValueStore(context);
        }
        return instance;
    }

    /** The stored integer, or null when there is none. */
    public Integer getInteger(String key) {
        return prefs.contains(key) ? Integer.valueOf(prefs.getInt(key, 0)) : null;
    }

    public Set<String> getStringSet(String key) {
        return prefs.getStringSet(key, null);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Replaces the value under key with the given one; null removes it. */
    public void putInteger(String key, Integer value) {
        if (value == null) {
            remove(key);
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
