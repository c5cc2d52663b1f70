/*
 * Holds a single global on/off switch as a static field.
 */
package app.prefs;

public abstract class Flags {
	public static boolean enabled;
}
