package promo;

/** Told which value the user picked in a picker dialog. */
public interface ColorPickedListener {
    void onPicked(Object picked);
}
