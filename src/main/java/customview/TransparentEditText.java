package customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field without a background of its own (search fields on coloured bars); the theme pass in
 * BaseActivity leaves it alone.
 */
public class TransparentEditText extends EditText {

    public TransparentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
