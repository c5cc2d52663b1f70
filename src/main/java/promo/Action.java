package promo;

/** A piece of work handed to a dialog or helper, run when the user confirms or the helper decides; it may throw, and the one who runs it reports the failure. */
public interface Action {
    void run() throws Exception;
}
