/*
 * Abstract factory for results built from an error code, a position and an exception.
 */
package ads.core;

public abstract class ResultFactory {

  public abstract s1.h_2 createResult(int errorCode, long position, Exception throwable);
}
