package customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.RadioButton;

import app.call2.CallState;

@SuppressLint("AppCompatCustomView")
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context) {
        super(context);
        // A null typeface keeps the default; the text colour is left to the screen.
        Typeface typeface = CallState.getTypeface();
        if (typeface != null) setTypeface(typeface);
    }
}
