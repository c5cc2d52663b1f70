/*
 * Text view that takes the app-wide typeface from CallState when it is built, so its text matches
 * the other custom views that do the same.
 */
package customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import app.call2.CallState;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        // A null typeface keeps the default.
        Typeface typeface = CallState.getTypeface();
        if (typeface != null) setTypeface(typeface);
    }
}
