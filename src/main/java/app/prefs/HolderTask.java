/*
 * Runnable that calls the holder's supplier and discards the result.
 */
package app.prefs;

public final class HolderTask implements Runnable {
	public final ValueHolder holder;

	public HolderTask(ValueHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.supplier.get();
	}
}
