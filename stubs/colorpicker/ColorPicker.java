// Stand-in for the colour picker view library's ColorPicker: a saturation/value square, a hue bar and an optional alpha bar.
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/** Drag in the square to set saturation (left to right) and value (top to bottom), in the bars to set hue and alpha. */
public class ColorPicker extends View {

    public interface ColorListener {
        void onColorChanged(int color);
    }

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private final float[] hsv = new float[3];
    private int color = Color.WHITE;
    private boolean alphaSliderVisible = true;
    private ColorListener listener;
    private RectF dragged;

    public ColorPicker(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        Color.colorToHSV(color, hsv);
    }

    public int getColor() {
        return color;
    }

    /** Sets the colour; notify tells the listener about it as about a change by the user. */
    public void setColor(int color, boolean notify) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
        if (notify && listener != null) {
            listener.onColorChanged(color);
        }
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        layoutParts(getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    public void setOnColorChangedListener(ColorListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return value * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(280), widthMeasureSpec);
        int height = resolveSize(width - (int) dp(40) + (alphaSliderVisible ? (int) dp(40) : 0), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutParts(w, h);
    }

    private void layoutParts(int w, int h) {
        float pad = dp(8);
        float bar = dp(32);
        float bottom = h - pad - (alphaSliderVisible ? bar + pad : 0);
        svRect.set(pad, pad, w - 2 * pad - bar, bottom);
        hueRect.set(w - pad - bar, pad, w - pad, bottom);
        alphaRect.set(pad, bottom + pad, w - pad, h - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[] {hsv[0], 1, 1}), Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        if (alphaSliderVisible) {
            int rgb = color & 0xFFFFFF;
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, rgb, 0xFF000000 | rgb, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), dp(6), paint);
        paint.setColor(Color.BLACK);
        float y = hueRect.top + hsv[0] / 360f * hueRect.height();
        canvas.drawRect(hueRect.left - dp(2), y - dp(2), hueRect.right + dp(2), y + dp(2), paint);
        if (alphaSliderVisible) {
            float x = alphaRect.left + Color.alpha(color) / 255f * alphaRect.width();
            canvas.drawRect(x - dp(2), alphaRect.top - dp(2), x + dp(2), alphaRect.bottom + dp(2), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = svRect.contains(x, y) ? svRect : hueRect.contains(x, y) ? hueRect
                        : alphaSliderVisible && alphaRect.contains(x, y) ? alphaRect : null;
                // fall through: the touch point already picks a colour
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    pick(x, y);
                }
                return true;
            default:
                dragged = null;
                return true;
        }
    }

    private static float fraction(float value, float start, float length) {
        return Math.max(0, Math.min(1, (value - start) / length));
    }

    private void pick(float x, float y) {
        int alpha = Color.alpha(color);
        if (dragged == svRect) {
            hsv[1] = fraction(x, svRect.left, svRect.width());
            hsv[2] = 1 - fraction(y, svRect.top, svRect.height());
        } else if (dragged == hueRect) {
            hsv[0] = fraction(y, hueRect.top, hueRect.height()) * 360f;
        } else {
            alpha = Math.round(fraction(x, alphaRect.left, alphaRect.width()) * 255);
        }
        color = Color.HSVToColor(alpha, hsv);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }
}
