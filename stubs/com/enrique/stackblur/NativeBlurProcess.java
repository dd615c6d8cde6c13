/*
 * Stand-in for com.enrique.stackblur.NativeBlurProcess (a stack-blur library no registry here
 * serves; its native code is not available either): the same stack blur done in Java. Each pass
 * weights the pixels within the radius by a triangle (the nearest most), kept as a running sum, so
 * the cost does not grow with the radius. Rows are blurred, then columns, each channel apart.
 */
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class NativeBlurProcess {

    /**
     * A blurred copy of the bitmap; the original is left as it is. A radius under 1 gives a plain
     * copy.
     */
    public Bitmap blur(Bitmap original, float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = (int) radius;
        if (r >= 1) {
            int[][] planes = new int[4][w * h];
            for (int i = 0; i < pixels.length; i++) {
                for (int c = 0; c < 4; c++) {
                    planes[c][i] = (pixels[i] >>> (24 - 8 * c)) & 0xFF;
                }
            }
            int[] line = new int[Math.max(w, h)];
            for (int[] plane : planes) {
                blurPass(plane, h, w, w, 1, r, line);
                blurPass(plane, w, h, 1, w, r, line);
            }
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = planes[0][i] << 24 | planes[1][i] << 16 | planes[2][i] << 8 | planes[3][i];
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Blurs `lines` lines of `length` values each; line n starts at n * lineStep and its values are
     * `step` apart. Past either end the end value repeats.
     */
    private static void blurPass(int[] plane, int lines, int length, int lineStep, int step, int r, int[] out) {
        int divisor = (r + 1) * (r + 1);
        for (int n = 0; n < lines; n++) {
            int start = n * lineStep;
            int last = length - 1;
            // sum: the weighted window around j; incoming: the r + 1 values right of j, which each
            // gain a weight when the window moves on; outgoing: j and the r values left of it,
            // which each lose one.
            int sum = 0;
            int incoming = 0;
            int outgoing = 0;
            for (int k = -r; k <= r; k++) {
                int v = plane[start + clamp(k, last) * step];
                sum += (r + 1 - Math.abs(k)) * v;
                if (k <= 0) {
                    outgoing += v;
                }
            }
            for (int k = 1; k <= r + 1; k++) {
                incoming += plane[start + clamp(k, last) * step];
            }
            for (int j = 0; j < length; j++) {
                out[j] = sum / divisor;
                sum += incoming - outgoing;
                int next = plane[start + clamp(j + 1, last) * step];
                incoming += plane[start + clamp(j + r + 2, last) * step] - next;
                outgoing += next - plane[start + clamp(j - r, last) * step];
            }
            for (int j = 0; j < length; j++) {
                plane[start + j * step] = out[j];
            }
        }
    }

    private static int clamp(int index, int last) {
        return index < 0 ? 0 : Math.min(index, last);
    }
}
