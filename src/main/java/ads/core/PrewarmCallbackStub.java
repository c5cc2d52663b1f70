/*
 * Handles incoming binder transactions for the prewarm service callback. Transaction 1 reads an
 * optional Bundle, requires the parcel to be fully consumed, and then posts a DetachTask to the
 * connection's service if one is set.
 */
package ads.core;

import ads_mobile_sdk.DetachTask;
import ads_mobile_sdk.PrewarmCallback;
import ads_mobile_sdk.PrewarmConnection;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class PrewarmCallbackStub extends BinderStub {

  public PrewarmCallbackStub() {
    super("com.google.android.play.core.prewarm.protocol.IPrewarmServiceCallback");
  }

  @Override
  public final boolean dispatch(int code, Parcel data, Parcel reply) {
    // Any other transaction code is reported as unhandled by returning false.
    if (code != 1) {
      return false;
    }
    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
    int marker = ParcelHelper.MARKER;
    // Consume the optional Bundle argument.
    Bundle bundle = (Bundle) (data.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(data));
    // Leftover bytes, for example 4 unread, raise BadParcelableException before any detach is
    // posted.
    int remaining = data.dataAvail();
    if (remaining > 0) {
      throw new BadParcelableException(Strings.concat("Parcel data not fully consumed, unread size: ", remaining));
    }
    // This cast requires every concrete subclass to be a PrewarmCallback.
    PrewarmConnection connection = ((PrewarmCallback) this).connection;
    if (connection.service != null) {
      PrewarmConnection.logger.log("detach");
      connection.service.post(new DetachTask(connection.service));
    }
    return true;
  }
}
