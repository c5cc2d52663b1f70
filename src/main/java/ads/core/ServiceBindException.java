package ads.core;

/** Exception thrown when a service bind fails. */
public final class ServiceBindException extends RuntimeException {
  /**
   * Carries a fixed message only, with no cause attached.
   */
  public ServiceBindException() {
    super("Failed to bind to the service.");
  }
}
