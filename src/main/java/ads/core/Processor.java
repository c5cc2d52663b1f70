/*
 * Single-method contract turning content plus a ProcessContext into a result object.
 */
package ads.core;

import ads_mobile_sdk.ProcessContext;

public interface Processor {
  Object process(Object content, ProcessContext receiver);
}
