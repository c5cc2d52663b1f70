/*
 * Unchecked exception whose message is "r: " followed by the code, so 7 gives "r: 7".
 */
package ads.core;

public final class ResultCodeException extends RuntimeException {
    public ResultCodeException(int responseCode) {
        super("r: " + responseCode);
    }
}
