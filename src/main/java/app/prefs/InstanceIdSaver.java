package app.prefs;

/** Saves the given instance id to the default store. */
public final class InstanceIdSaver implements Runnable {
	public final String instanceId;

	public InstanceIdSaver(String instanceId) {
		this.instanceId = instanceId;
	}

	@Override
	public void run() {
		// Writes under the same key that InstanceId reads, using the default store.
		PrefsEditor editor = new PrefsEditor(PrefsManager.instance.defaultPrefs.get());
		PrefsManager.applyEditor(editor.putString(InstanceId.PREFIXED_INSTANCE_ID_KEY, instanceId));
	}
}
