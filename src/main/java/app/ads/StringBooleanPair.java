/*
 * Immutable pair of a name and a flag, used by ReferrerReader for an id and its limited flag.
 * toString joins them with a space, for example "abc true".
 */
package app.ads;

public final class StringBooleanPair {
    public final boolean flag;
    public final String name;

    public StringBooleanPair(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    @Override
    public final String toString() {
        return name + " " + flag;
    }
}
