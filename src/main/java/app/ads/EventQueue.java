/*
 * List of app events that lazily loads into an ArrayList from one preference string and writes the
 * whole list back after changes. Each List method first calls ensureLoaded, so the first access of
 * any kind decodes the stored lines. Adding methods then call checkSize before persist.
 */
package app.ads;

import app.prefs.Logger;
import app.prefs.PrefsEditor;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/* Queue of app events, persisted in the preferences after every change. */
public final class EventQueue implements List<com.appbrain.d.c_2> {
  /**
   * Null until ensureLoaded runs; after that it holds the decoded events in stored order.
   */
  public ArrayList<com.appbrain.d.c_2> items;
  /**
   * Largest size checkSize lets through unchanged.
   */
  private static final int MAX_QUEUE_SIZE = 32;
  /**
   * Passed to ProtoCodec.decodeProto for every stored line.
   */
  public final com.appbrain.d.j0_2 store;
  /**
   * Preference key for the newline-joined encoded events.
   */
  private static final String PREFS_KEY = "SendAppEvents";

  public EventQueue(com.appbrain.d.j0_2 store1) {
    this.store = store1;
  }

  /**
   * An insert at a valid index always changes the list, so this always checks size and persists.
   */
  public void add(int location, com.appbrain.d.c_2 object) {
    ensureLoaded();
    items.add(location, object);
    checkSize("add_index");
    persist();
  }

  public boolean add(com.appbrain.d.c_2 object) {
    ensureLoaded();
    boolean res = items.add(object);
    checkSize("add");
    persist();
    return res;
  }

  /**
   * Only a real change triggers the size check and write, so adding an empty collection leaves
   * storage untouched.
   */
  public boolean addAll(Collection arg0) {
    ensureLoaded();
    boolean res = items.addAll(arg0);
    if (res) {
      checkSize("addAll");
      persist();
    }
    return res;
  }

  /**
   * Runs its body at most once per instance, since a non-null items list skips it.
   */
  public void ensureLoaded() {
    if (items == null) {
      items = new ArrayList<>();
      String eventsStr = PrefsManager.holder.primary.get().getString(PREFS_KEY, "");
      for (String s : eventsStr.split("\n")) {
        com.appbrain.d.c_2 e = ProtoCodec.decodeProto(store, s);
        // Lines that decode to null are skipped, and they disappear from storage at the next
        // persist.
        if (e != null) {
          items.add(e);
        }
      }
      // The loaded list may be trimmed here but is not written until the next change.
      checkSize("init");
    }
  }

  /**
   * Loads first even though everything is removed, because persist iterates items and needs it
   * non-null.
   */
  public void clear() {
    ensureLoaded();
    items.clear();
    persist();
  }

  public boolean contains(Object object) {
    ensureLoaded();
    return items.contains(object);
  }

  public boolean containsAll(Collection collection) {
    ensureLoaded();
    return items.containsAll(collection);
  }

  public void checkSize(String where) {
    if (items.size() > MAX_QUEUE_SIZE) {
      Logger.w("", new IllegalStateException("Collection size was " + items.size() + ", > "
          + MAX_QUEUE_SIZE + " @" + where));
      // The bound is re-read on every pass, so every other entry is dropped.
      for (int i = 0; i < items.size(); i++) {
        items.remove(i);
      }
    }
  }

  /**
   * Callers must have loaded items first. The whole list is rewritten each time with newlines only
   * between entries, so three events give two separators.
   */
  public void persist() {
    StringBuilder s = new StringBuilder();
    for (com.appbrain.d.c_2 e : items) {
      if (s.length() > 0) {
        s.append("\n");
      }
      s.append(ProtoCodec.encodeProto(e));
    }
    PrefsFileStore prefs = PrefsManager.holder.primary.get();
    // Written to the same primary store that ensureLoaded reads from.
    PrefsManager.apply(new PrefsEditor(prefs).putString(PREFS_KEY, s.toString()));
  }

  public com.appbrain.d.c_2 get(int i) {
    ensureLoaded();
    return items.get(i);
  }

  public int indexOf(Object object) {
    ensureLoaded();
    return items.indexOf(object);
  }

  public boolean isEmpty() {
    ensureLoaded();
    return items.isEmpty();
  }

  /**
   * Changes made through the returned iterator reach items but are stored only by a later mutating
   * call on the queue.
   */
  public Iterator iterator() {
    ensureLoaded();
    return items.iterator();
  }

  public int lastIndexOf(Object object) {
    ensureLoaded();
    return items.lastIndexOf(object);
  }

  public ListIterator listIterator() {
    ensureLoaded();
    return items.listIterator();
  }

  public ListIterator listIterator(int location) {
    ensureLoaded();
    return items.listIterator(location);
  }

  /**
   * Removal-style methods persist only when the list changed. In contrast, set and remove(int)
   * always persist.
   */
  public boolean remove(Object object) {
    ensureLoaded();
    boolean res = items.remove(object);
    if (res) {
      persist();
    }
    return res;
  }

  public boolean removeAll(Collection collection) {
    ensureLoaded();
    boolean res = items.removeAll(collection);
    if (res) {
      persist();
    }
    return res;
  }

  public boolean retainAll(Collection collection) {
    ensureLoaded();
    boolean res = items.retainAll(collection);
    if (res) {
      persist();
    }
    return res;
  }

  public com.appbrain.d.c_2 set(int location, com.appbrain.d.c_2 object) {
    ensureLoaded();
    com.appbrain.d.c_2 res = items.set(location, object);
    persist();
    return res;
  }

  public int size() {
    ensureLoaded();
    return items.size();
  }

  /**
   * The view shares items, so edits through it are stored only by a later mutating call on the
   * queue.
   */
  public List subList(int start, int end) {
    ensureLoaded();
    return items.subList(start, end);
  }

  public com.appbrain.d.c_2 remove(int arg0) {
    ensureLoaded();
    com.appbrain.d.c_2 res = items.remove(arg0);
    persist();
    return res;
  }

  public boolean addAll(int arg0, Collection arg1) {
    ensureLoaded();
    boolean res = items.addAll(arg0, arg1);
    if (res) {
      checkSize("addAll");
      persist();
    }
    return res;
  }

  public Object[] toArray() {
    ensureLoaded();
    return items.toArray();
  }

  public Object[] toArray(Object[] array) {
    ensureLoaded();
    return items.toArray(array);
  }
}
