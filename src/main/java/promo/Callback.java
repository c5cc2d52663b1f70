package promo;

/** Told which item the user picked in a list or popup menu. */
public interface Callback<T> {
    void onSelected(T item);
}
