package promo;

/** Receives the result of a dialog or a background request. */
public interface ResultCallback<T> {
    void onResult(T result);
}
