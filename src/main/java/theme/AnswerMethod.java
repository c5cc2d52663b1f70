package theme;

import java.util.Locale;

import app.call2.CallState;
import org.renvotra.antinuisance.R;

/** How an incoming call is answered on the call screen (setting answerMethod). value() is the name in lower case. */
public enum AnswerMethod implements Tag {
    SWIPE(R.string.answer_method_swipe), BUTTONS(R.string.answer_method_buttons);

    private final int labelRes;

    AnswerMethod(int labelRes) {
        this.labelRes = labelRes;
    }

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getLabelRes() {
        return labelRes;
    }

    @Override
    public String toString() {
        return CallState.getAppContext().getString(labelRes);
    }
}
