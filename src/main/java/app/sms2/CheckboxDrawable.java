/*
 * Draws a check box whose look follows the view's drawable state. onStateChange turns
 * state_checked into the checked flag and invalidates, and draw paints from that flag at the
 * current bounds. Sizes are in dp, scaled by the density read once in the constructor; the colour
 * is likewise fixed from the scheme at construction.
 */
package app.sms2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import theme.ColorScheme;

/**
 * The box of a check box in the colour of a scheme: an outlined square, filled and ticked while
 * checked.
 */
public class CheckboxDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final float density;
    private boolean checked;

    public CheckboxDrawable(Context context, ColorScheme scheme) {
        color = scheme.getColor();
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The box is the shorter side less 6 dp, centred, leaving 3 dp on each side of the short
        // axis. At the intrinsic size and density 3, bounds of 72 px give a 54 px square.
        float size = Math.min(b.width(), b.height()) - 6 * density;
        float left = b.centerX() - size / 2, top = b.centerY() - size / 2;
        RectF box = new RectF(left, top, left + size, top + size);
        paint.setColor(color);
        paint.setStrokeWidth(2 * density);
        // When checked, the square is filled in the scheme colour; when unchecked, only the 2 dp
        // outline is drawn.
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRoundRect(box, 2 * density, 2 * density, paint);
        if (checked) {
            Path tick = new Path();
            // Tick points are fractions of the box side, so the mark scales with the box.
            tick.moveTo(left + size * 0.2f, top + size * 0.52f);
            tick.lineTo(left + size * 0.42f, top + size * 0.74f);
            tick.lineTo(left + size * 0.8f, top + size * 0.3f);
            paint.setColor(Color.WHITE);
            // The style goes back to stroke so the white tick is a 2 dp line rather than a filled
            // shape.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(tick, paint);
        }
    }

    @Override
    public boolean isStateful() {
        // Views pass their state only to drawables that report being stateful; without this,
        // onStateChange never sees state_checked.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Any state_checked entry means checked, and its absence means unchecked.
        boolean now = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                now = true;
            }
        }
        // Returning false when nothing changed skips the redraw; true tells the caller the look
        // changed.
        if (now == checked) {
            return false;
        }
        checked = now;
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // 24 dp truncated to whole pixels, for example 36 at density 1.5.
        return (int) (24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners and, when unchecked, the inside of the box are left
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
