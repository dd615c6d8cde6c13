/*
 * Stand-in for com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer (Huawei ML Kit, not
 * served; its on-device model is not available here). It does the work on the frame's bitmap
 * itself: the background is the area, reached from the image borders, whose colour stays close to
 * the typical border colour; everything else is the foreground, returned at full size with the
 * background transparent. The work runs off the main thread and the task reports on the main
 * thread, as the real analyzer does.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MLImageSegmentationAnalyzer {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Task<MLImageSegmentation> task = new Task<>();
        // The pixels are read now, so the caller may recycle its bitmap while the work runs.
        Bitmap bitmap = frame.readBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        executor.execute(() -> {
            try {
                task.setResult(new MLImageSegmentation(cutForeground(pixels, width, height)));
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    public void stop() throws IOException {
        executor.shutdown();
    }

    static Bitmap cutForeground(int[] pixels, int width, int height) {

        // The border colour is the per-channel median of the outermost pixels; the tolerance grows
        // with how much the border varies around it.
        int borderCount = 2 * width + 2 * Math.max(0, height - 2);
        int[] border = new int[borderCount];
        int n = 0;
        for (int x = 0; x < width; x++) {
            border[n++] = pixels[x];
            if (height > 1) border[n++] = pixels[(height - 1) * width + x];
        }
        for (int y = 1; y < height - 1; y++) {
            border[n++] = pixels[y * width];
            if (width > 1) border[n++] = pixels[y * width + width - 1];
        }
        int background = medianColour(border, n);
        long spread = 0;
        for (int i = 0; i < n; i++) spread += distance(border[i], background);
        int tolerance = (int) Math.min(96, Math.max(32, 24 + 3 * spread / Math.max(1, n)));

        // Flood from every border pixel near the border colour over neighbours near it too.
        boolean[] isBackground = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0;
        int tail = 0;
        for (int x = 0; x < width; x++) {
            tail = seed(pixels, isBackground, queue, tail, x, background, tolerance);
            tail = seed(pixels, isBackground, queue, tail, (height - 1) * width + x, background, tolerance);
        }
        for (int y = 0; y < height; y++) {
            tail = seed(pixels, isBackground, queue, tail, y * width, background, tolerance);
            tail = seed(pixels, isBackground, queue, tail, y * width + width - 1, background, tolerance);
        }
        while (head < tail) {
            int index = queue[head++];
            int x = index % width;
            int y = index / width;
            if (x > 0) tail = seed(pixels, isBackground, queue, tail, index - 1, background, tolerance);
            if (x < width - 1) tail = seed(pixels, isBackground, queue, tail, index + 1, background, tolerance);
            if (y > 0) tail = seed(pixels, isBackground, queue, tail, index - width, background, tolerance);
            if (y < height - 1) tail = seed(pixels, isBackground, queue, tail, index + width, background, tolerance);
        }

        for (int i = 0; i < pixels.length; i++) {
            if (isBackground[i]) pixels[i] = Color.TRANSPARENT;
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, width, 0, 0, width, height);
        return foreground;
    }

    private static int seed(int[] pixels, boolean[] isBackground, int[] queue, int tail, int index, int background, int tolerance) {
        if (!isBackground[index] && distance(pixels[index], background) <= tolerance) {
            isBackground[index] = true;
            queue[tail++] = index;
        }
        return tail;
    }

    // The largest difference of the three colour channels.
    private static int distance(int a, int b) {
        return Math.max(Math.abs(Color.red(a) - Color.red(b)),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }

    private static int medianColour(int[] colours, int count) {
        int[] r = new int[count];
        int[] g = new int[count];
        int[] b = new int[count];
        for (int i = 0; i < count; i++) {
            r[i] = Color.red(colours[i]);
            g[i] = Color.green(colours[i]);
            b[i] = Color.blue(colours[i]);
        }
        Arrays.sort(r);
        Arrays.sort(g);
        Arrays.sort(b);
        return Color.rgb(r[count / 2], g[count / 2], b[count / 2]);
    }
}
