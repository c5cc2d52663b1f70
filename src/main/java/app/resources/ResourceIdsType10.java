package app.resources;

// Identifiers of the app's resources of type 0x0a.
public abstract class ResourceIdsType10 {
	
	/**
	 * The value is 0x7f0a0003: 0x7f0a0000 (2131361792) plus 3.
	 */
	public static int resource7f0a0003 = 2131361795;
	
}
