package ads.core;

import java.util.Comparator;

import r3.a_2;

public final class ToStringComparator implements Comparator{
    @Override
    public final int compare(Object first, Object second) {
        // A null argument is passed on as a null string, not as "null".
        String firstString = first != null ? first.toString() : null;
        return a_2.a(firstString, second != null ? second.toString() : null);
    }
}
