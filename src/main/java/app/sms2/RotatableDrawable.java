package app.sms2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A bitmap drawable that keeps its bitmap, so a viewer can rotate it into a new one. */
public class RotatableDrawable extends BitmapDrawable {

    public RotatableDrawable(Bitmap bitmap, Context context) {
        super(context.getResources(), bitmap);
    }
}
