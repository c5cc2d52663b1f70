package exception;

/** Input the user gave was not accepted; carries the string resource of the message to show and its format arguments. */
public class ValidationException extends RuntimeException {
    private final int messageId;
    private final String[] args;

    public ValidationException(int messageId, String... args) {
        this.messageId = messageId;
        this.args = args;
    }

    public int getMessageId() {
        return messageId;
    }

    public String[] getArgs() {
        return args;
    }
}
