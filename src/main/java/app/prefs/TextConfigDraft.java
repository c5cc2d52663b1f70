/*
 * Mutable draft whose fields TextConfig copies; only the name is fixed at construction.
 */
package app.prefs;

public final class TextConfigDraft {
	public final String name;
	public boolean enabled;
	public String valueKey;
	public String defaultSeparator;
	public String separatorKey;
	public int maxLength;
	public String overrideKey;

	public TextConfigDraft(String name) {
		this.name = name;
	}
}
