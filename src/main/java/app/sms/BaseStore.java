package app.sms;

import java.util.Collection;

/** Helpers for building content-provider queries. */
public class BaseStore {

    /** All conditions must hold: "(a) AND (b) ..."; null (every row) when there is none. */
    public static String joinSelection(Collection parts) {
        if (parts == null || parts.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append('(').append(part).append(')');
        }
        return sb.toString();
    }
}
