package theme;

import org.renvotra.antinuisance.R;

/** The lines shown under the version on the about screen; value() is the line's string resource. */
public enum AboutLine {
    COPYRIGHT(R.string.about_copyright), CONTACT(R.string.about_contact);

    private final int text;

    AboutLine(int text) {
        this.text = text;
    }

    public int value() {
        return text;
    }
}
