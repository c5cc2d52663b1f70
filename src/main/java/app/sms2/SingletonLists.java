package app.sms2;

import java.util.Collections;
import java.util.List;

public class SingletonLists {

    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }
}
