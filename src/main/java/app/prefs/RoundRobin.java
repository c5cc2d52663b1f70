package app.prefs;

public final class RoundRobin {

    static {
        new TimeProvider();
    }

    public final TextConfig items;
    public int index;

    /**
     * Creates a new round-robin over the given items.
     */
    public RoundRobin(TextConfig cs) {
        index = -1;
        this.items = cs;
    }

    public synchronized void next(int i) {
        // index starts at -1, so i=3 gives 0, 1, 2, 0. i must be positive.
        index = (index + 1) % i;
    }
}
