package app.prefs;

/** Supplies the instance id for {@link InstanceId#instanceIdCache}. */
public final class InstanceIdSupplier implements Supplier {
	@Override
	public Object get() 
	{
		return InstanceId.getOrCreateInstanceId();
	}
}
