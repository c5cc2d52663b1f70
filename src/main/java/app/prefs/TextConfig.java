package app.prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of a text config.
 */
public final class TextConfig {
	public final String name;
	public final boolean enabled;
	public final String valueKey;
	public final String defaultSeparator;
	public final String separatorKey;
	public final int maxLength;
	public final String overrideKey;

	/**
	 * Copies the draft field by field. Later changes to the draft do not affect this config.
	 */
	public TextConfig(TextConfigDraft configDraft) {
		name = configDraft.name;
		defaultSeparator = configDraft.defaultSeparator;
		maxLength = configDraft.maxLength;
		enabled = configDraft.enabled;
		valueKey = configDraft.valueKey;
		separatorKey = configDraft.separatorKey;
		overrideKey = configDraft.overrideKey;
	}

	/**
	 * Returns the first item of the text config. The text is split at commas, and the separator
	 * is appended to each part.
	 */
	@Override
	public String toString() {
		String text = null;
		// Precedence: the override value as stored, then the stored value or name, plus the stored
		// or default separator.
		if (overrideKey != null) {
			// A stored value under the override key takes precedence over everything else.
			text = PrefsManager.instance.internalPrefs.get().getString(overrideKey, null);
		}
		List<String> textList;
		if (text == null) {
			String txt = name;
			if (valueKey != null) {
				// The stored value under the value key replaces the name.
				txt = PrefsManager.instance.internalPrefs.get().getString(valueKey, txt);
			}
			String separator = defaultSeparator;
			if (separatorKey != null) {
				// The stored value under the separator key replaces the default separator.
				separator = PrefsManager.instance.internalPrefs.get().getString(separatorKey, separator);
			}
			// Example: text "a,b" with separator "!" gives [a!, b!], and toString returns "a!".
			textList = split(txt, separator);
		} else {
			// The override text is split without appending a separator.
			textList = split(text, null);
		}
		return textList.get(0);
	}

	/**
	 * Splits the input at commas and returns the parts in order, each with the separator appended
	 * if one is given.
	 */
	public ArrayList<String> split(String input, String separator) {
		// String.split drops trailing empties, so "a,b," gives [a, b] and "" gives [""].
		String[] parts = input.split(",");
		ArrayList<String> result = new ArrayList<>(parts.length);
		for (String part : parts) {
			result.add(separator == null ? part : part + separator);
		}
		return result;
	}

}
