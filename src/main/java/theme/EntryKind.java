package theme;

import java.util.Locale;

import app.call2.CallState;
import org.renvotra.antinuisance.R;

/**
 * What the call service does with a call from a block entry (entry kind / action). DEFAULT stands for an entry with
 * no kind: its value() is null. The others store their name in lower case.
 */
public enum EntryKind implements Tag {
    DEFAULT(R.string.entry_kind_default), REJECT(R.string.entry_kind_reject), ANSWER(R.string.entry_kind_answer),
    SILENCE(R.string.entry_kind_silence);

    private final int labelRes;

    EntryKind(int labelRes) {
        this.labelRes = labelRes;
    }

    public String value() {
        return this == DEFAULT ? null : name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return CallState.getAppContext().getString(labelRes);
    }
}
