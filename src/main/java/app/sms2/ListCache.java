package app.sms2;

import android.graphics.Typeface;

import java.util.LinkedHashMap;

import app.call2.CallState;
import app.resources.StringRes;

/**
 * The font choices: label to font family name, the first being the default typeface (null). A
 * system family is offered only when this device has it apart from the default.
 */
public class ListCache {

    private static final String[] FAMILIES = {"sans-serif-light", "sans-serif-thin", "sans-serif-medium",
            "sans-serif-condensed", "sans-serif-black", "serif", "monospace", "casual", "cursive"};
    private static LinkedHashMap<String, String> fonts;

    public static LinkedHashMap<String, String> getAll() {
        if (fonts == null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(CallState.getAppContext().getString(StringRes.font_default), null);
            for (String family : FAMILIES) {
                if (!Typeface.DEFAULT.equals(Typeface.create(family, Typeface.NORMAL))) {
                    map.put(family, family);
                }
            }
            fonts = map;
        }
        return fonts;
    }
}
