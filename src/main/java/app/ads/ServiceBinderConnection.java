/*
 * ServiceConnection that puts the connected service's binder on a blocking queue supplied by its
 * creator, where another thread can take it.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderConnection implements ServiceConnection {

  public final LinkedBlockingQueue binderQueue;

  public ServiceBinderConnection(LinkedBlockingQueue binderQueue) {
    this.binderQueue = binderQueue;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    try {
      // put blocks while a bounded queue is full. If the thread is interrupted, the binder is not
      // queued.
      binderQueue.put(service);
    } catch (InterruptedException ex) {
      // Ignored
    }
  }

  public void onServiceDisconnected(ComponentName name) {
    // Do nothing
  }
}
