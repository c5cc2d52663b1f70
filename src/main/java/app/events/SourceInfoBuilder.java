/*
 * Builder for SourceInfo, started from SourceInfo's shared default instance.
 */
package app.events;

import com.appbrain.d.N_2;

public final class SourceInfoBuilder extends N_2 {
  public SourceInfoBuilder() {
    super(SourceInfo.getDefaultInstance());
  }
}
