package model;

/** Columns of the call log that a query may name. */
public class CallLogTable {
    public static final class Columns {
        public static final Columns numberColumn = new Columns("number");
        public static final Columns nameColumn = new Columns("name");
        public final String name;

        Columns(String name) {
            this.name = name;
        }
    }
}
