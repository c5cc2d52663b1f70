/*
 * Map from string keys to protobuf messages, persisted as one preference string named
 * "InstallTrackingMap". Every method first calls load, which fills the backing HashMap once by
 * parsing newline-separated "key base64" lines through ProtoCodec. Every mutating Map method then
 * writes the whole map back through save. Reads return the live backing collections, so changes
 * made through entrySet, keySet or values reach the preference only on a later put, remove, putAll
 * or clear.
 */
package app.ads;

import app.prefs.PrefsEditor;
import app.prefs.PrefsManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class InstallTrackingMap implements Map {
    public HashMap entries;
    /**
     * Parser passed to ProtoCodec.decodeProto for each stored value.
     */
    public final com.appbrain.d.j0_2 protoType;

    public InstallTrackingMap(com.appbrain.d.j0_2 protoType) {
        this.protoType = protoType;
    }

    public final void load() {
        // Loaded only once per instance. Later changes to the preference from elsewhere are not
        // picked up.
        if (this.entries != null) {
            return;
        }
        this.entries = new HashMap();

        String data = PrefsManager.instance.defaultPrefs.get()
                .getString("InstallTrackingMap", "");
        for (String line : data.split("\n")) {
            // The limit of 2 splits only at the first space. For example, "pkg.a XYZ" gives key
            // "pkg.a" and payload "XYZ". An empty preference gives one empty line, which has a
            // single part and is skipped.
            String[] parts = line.split(" ", 2);
            if (parts.length == 2) {
                String key = parts[0];
                com.appbrain.d.c_2 value = ProtoCodec.decodeProto(protoType, parts[1]);
                // Lines with an empty key or a payload that fails to decode are dropped without
                // error.
                if (key.length() > 0 && value != null) {
                    entries.put(parts[0], value);
                }
            }
        }
    }

    public final void save() {
        // Rebuilds the exact format load reads: key, space, Base64 payload, joined by newlines
        // with no trailing one. Keys must contain no space or newline to survive the round trip.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append((String) entry.getKey())
                    .append(" ")
                    .append(ProtoCodec.encodeProto((com.appbrain.d.c_2) entry.getValue()));
        }
        String stringValue = sb.toString();

        // The whole map is rewritten on every save, so cost grows with the number of entries.
        PrefsManager.setPrefs(new PrefsEditor(PrefsManager.instance.defaultPrefs.get())
                .putString("InstallTrackingMap", stringValue));
    }

    @Override
    public final void clear() {
        load();
        entries.clear();
        save();
    }

    @Override
    public final boolean containsKey(Object o) {
        load();
        return entries.containsKey(o);
    }

    @Override
    public final boolean containsValue(Object o) {
        load();
        return entries.containsValue(o);
    }

    @Override
    public final Set entrySet() {
        load();
        return entries.entrySet();
    }

    @Override
    public final Object get(Object o) {
        load();
        return (com.appbrain.d.c_2) entries.get(o);
    }

    @Override
    public final boolean isEmpty() {
        load();
        return entries.isEmpty();
    }

    @Override
    public final Set keySet() {
        load();
        return entries.keySet();
    }

    @Override
    public final Object put(Object o, Object o2) {
        // The casts run before load, so a non-String key or a non-message value throws
        // ClassCastException and changes nothing.
        String key = (String) o;
        com.appbrain.d.c_2 value = (com.appbrain.d.c_2) o2;
        load();
        Object previous = entries.put(key, value);
        save();
        return (com.appbrain.d.c_2) previous;
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        load();
        // Entries are not type-checked here. save casts every key and value, so a wrong type
        // throws ClassCastException during the save.
        entries.putAll(map);
        save();
    }

    @Override
    public final Object remove(Object o) {
        load();
        // The preference is rewritten even when the key was absent.
        Object previous = entries.remove(o);
        save();
        return (com.appbrain.d.c_2) previous;
    }

    @Override
    public final int size() {
        load();
        return entries.size();
    }

    @Override
    public final Collection values() {
        load();
        return entries.values();
    }
}
