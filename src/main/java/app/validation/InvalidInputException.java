package app.validation;

/** The chosen file or content cannot be read as input (missing, or refused by the storage). */
public class InvalidInputException extends RuntimeException {
}
