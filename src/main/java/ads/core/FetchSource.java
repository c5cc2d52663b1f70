package ads.core;

/**
 * Both methods take a trailing continuation argument and return an untyped Object.
 */
public interface FetchSource {
  Object fetchBytes(long request, s3.e_2 continuation);

  Object fetchState(long unused, s3.e_2 continuation);
}
