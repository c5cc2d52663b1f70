package strings;

/**
 * The app's hidden-string helper. The code names its own strings by numbers and reads them through
 * {@link #decode(long)}. This class deliberately decodes nothing: it returns the number itself as text.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long id) {
        return String.valueOf(id);
    }
}
