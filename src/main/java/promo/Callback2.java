package promo;

/** Told which value the user picked in a picker dialog. */
public interface Callback2 {
    void onPicked(Object picked);
}
