/*
 * Gives a ShapeDrawable a vertical linear gradient through the given colors.
 */
package app.ads;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    public final int[] colors;

    public GradientShaderFactory(int[] colors) {
        this.colors = colors;
    }

    @Override
    public final Shader resize(int i, int height) {
        // Width is ignored; null positions space the colors evenly from y 0 down to the new
        // height.
        return new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
    }
}
