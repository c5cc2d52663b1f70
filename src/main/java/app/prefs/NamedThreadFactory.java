package app.prefs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An implementation of {@link ThreadFactory} that names threads with a consistent prefix
 * followed by an ever incrementing digit.
 */
public final class NamedThreadFactory implements ThreadFactory {
	private static final String threadNamePrefix = "_AsyncTask #";
	/**
	 * Starts at 1, so threads are named "_AsyncTask #1", "_AsyncTask #2" and so on.
	 */
	public final AtomicInteger threadCount = new AtomicInteger(1);

	/**
	 * Creates a new {@link Thread} named with a consistent prefix followed by an ever
	 * incrementing digit.
	 *
	 * @see ThreadFactory#newThread(Runnable)
	 */
	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, threadNamePrefix + threadCount.getAndIncrement());
	}
}
