package app.prefs;

/**
 * Receives results from asynchronous loads, for example in CacheWriteback.
 */
public interface ValueConsumer 
{
  /** Callback function that is called with the newly loaded data to store it. */
  public void accept(Object v);
}
