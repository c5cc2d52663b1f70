/*
 * Marks the owner as running, lowers the thread to background priority, runs the owner's load with
 * args, and posts the result to the main thread while also returning it.
 */
package app.prefs;

import android.os.Process;

import java.util.concurrent.Callable;

/** A callable that delegates the loading to a background loader. */
public final class ValueCallable implements Callable<Object> {
	public final BackgroundLoader owner;
	public Object[] args;

	public ValueCallable(BackgroundLoader owner) {
		this.owner = owner;
	}

	@Override
	public Object call() {
		owner.running.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Object result = owner.load(args);
		MainThread.mainHandler.post(new ResultDelivery(owner, result));
		return result;
	}
}
