package ads.core;

import C3.l_2;

import android.content.Context;
import android.content.res.Resources;

public abstract class TestAdLabel {
    /**
     * Returns the label for the 'Test Ad' badge.
     *
     * @param context The context to retrieve the label.
     * @return The 'Test Ad' string.
     */
    public static String getLabel(Context context) {
        l_2.e(context, "context");

        try {
            // Falls back to the "Test Ad" literal when the resource is missing.
            String string = context.getResources().getString(t1.c_2.k);
            l_2.b(string);
            return string;
        } catch (Resources.NotFoundException e) {
            // Fallback if not found
            return "Test Ad";
        }
    }
}
