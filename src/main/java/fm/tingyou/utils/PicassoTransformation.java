/*
 * A Picasso transformation that blurs a bitmap in plain Java with a box blur. The image is
 * smoothed by one horizontal pass and one vertical pass. The pixels go from source to px, then
 * tmp, then px again, and finally into a new ARGB_8888 bitmap.
 */
package fm.tingyou.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs with a box blur of the given radius (plain Java: RenderScript is not available everywhere).
 */
public class PicassoTransformation implements Transformation {
    /**
     * The radius sets the window: each pixel is averaged with up to radius pixels on each side.
     */
    private final int radius;

    public PicassoTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The row pass reads px and writes tmp. The column pass reads tmp and writes back into px,
        // so the two arrays must never be the same.
        blur(px, tmp, w, h, 1, w);   // rows
        // For columns, len is h, each line is a column x, and pixel k sits at x + k*w.
        blur(tmp, px, h, w, w, 1);   // columns
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        return out;
    }

    /**
     * Averages each of n lines of len pixels (step between pixels, stride between lines) over 2r+1 pixels.
     */
    private void blur(int[] in, int[] out, int len, int n, int step, int stride) {
        for (int line = 0; line < n; line++) {
            int base = line * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, c = 0;
                // Windows are clipped at the edges. With radius 2, pixel 0 averages only pixels 0
                // to 2 (c = 3), not 5 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would turn opaque
                    // pixels negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    c++;
                }
                // Integer division truncates each channel average. Channels are packed back in
                // ARGB order.
                out[base + i * step] = (a / c) << 24 | (r / c) << 16 | (g / c) << 8 | (b / c);
            }
        }
    }

    @Override
    public String key() {
        // The radius is part of Picasso's cache key, so each radius is cached separately.
        return "blur" + radius;
    }
}
