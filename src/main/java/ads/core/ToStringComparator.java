/*
 * Orders objects by their toString text, with null first via compareValues. For example, 10 sorts
 * before 9 because "1" precedes "9".
 */
package ads.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ToStringComparator implements Comparator{
    @Override
    public final int compare(Object first, Object second) {
        String firstString = first != null ? first.toString() : null;
        return ComparisonsKt.compareValues(firstString, second != null ? second.toString() : null);
    }
}
