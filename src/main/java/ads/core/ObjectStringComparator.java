/*
 * Orders objects by their toString text, and compares through Kotlin's compareValues, which sorts
 * null before any non-null string.
 */
package ads.core;

import java.util.Comparator;

public final class ObjectStringComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String string;
        String string2 = obj != null ? obj.toString() : null;
        if (obj2 != null) {
            string = obj2.toString();
        } else {
            string = null;
        }
        return kotlin.comparisons.ComparisonsKt.compareValues(string2, string);
    }
}
