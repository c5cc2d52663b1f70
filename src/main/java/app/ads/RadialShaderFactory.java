/*
 * Builds a radial gradient for a ShapeDrawable: a solid 0x90000000 translucent black disc that
 * fades to transparent across an outer band of the given width.
 */
package app.ads;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class RadialShaderFactory extends ShapeDrawable.ShaderFactory {
    public final int radius;

    public RadialShaderFactory(int i) {
        radius = i;
    }

    @Override
    public final Shader resize(int intrinsicWidth, int intrinsicHeight) {
        float radius = intrinsicWidth / 2f;
        int[] colors = new int[3];
        colors[0] = -1879048192;
        colors[1] = -1879048192;
        colors[2] = 0;
        float[] positions = new float[3];
        positions[0] = 0f;
        // Example: a width of 100 gives radius 50, and a band of 10 starts the fade at 1 - 10/50 =
        // 0.8, so the outer 10 px fade out.
        positions[1] = 1f - (this.radius / radius);
        positions[2] = 1f;
        return new RadialGradient(intrinsicWidth / 2, intrinsicHeight / 2,
                radius, colors, positions, Shader.TileMode.CLAMP);
    }
}
