/*
 * Runs the point blur and focus blur screens on a checkerboard photo written before each test. It
 * checks the bitmap each screen leaves in AppUtils.blurBitmap after Done. The photo path and brush
 * size are set in static AppUtils fields before either screen is started. drag moves a screen's
 * handle with synthetic touches, and done presses Done and returns the result. assertSharpAt and
 * assertBlurredAt compare an 11 × 11 patch of the result with the photo scaled to the result's
 * size.
 */
package com.vellavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.common.TPView.activity.EditActivity;
import com.melbevio.dSLRcameraeffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Point and focus blur on a photo of 2 px red/blue squares (any blur turns them purple): Done
 * hands the photo editor the photo as shown, the same as the photo around the chosen point or
 * along the band and blurred far from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlurScreensTest {
    /**
     * Kept so the checks can rescale the same source to whatever size the result has.
     */
    private Bitmap input;

    @Before
    public void writePhoto() throws Exception {
        // Tall: the photo fills the picture's height
        input = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 240; x++) {
                // For example, (0, 0) gives 0 and red, (2, 0) gives 1 and blue, and (2, 2) gives 2
                // and red, so squares are 2 px wide and alternate colours.
                input.setPixel(x, y, (x / 2 + y / 2) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        // Named .jpg but written as PNG, which is lossless, so the colours reach the screen
        // unchanged.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "destination.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            input.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As My creations leaves them after the crop.
        AppUtils.selectedEffect = file.getPath();
        AppUtils.brushSize = 5;
    }

    @Test
    public void pointBlurKeepsTheChosenPointSharp() {
        PointBlurActivity point = start(new Intent(RuntimeEnvironment.getApplication(), PointBlurActivity.class), PointBlurActivity.class);
        View circle = point.blurCircleView;
        // A quarter across and a third down keeps the 5 px check window inside the picture and
        // away from the far corner.
        int x = circle.getWidth() / 4, y = circle.getHeight() / 3;
        // The drag starts at the handle's current centre and ends at the chosen point.
        drag(circle, point.blurCircleView.centerX, point.blurCircleView.centerY, x, y);

        Bitmap result = done(point);
        assertSharpAt(result, x, y);
        // Checked 20 px in from the bottom-right corner, far from the chosen point.
        assertBlurredAt(result, result.getWidth() - 20, result.getHeight() - 20);
    }

    @Test
    public void focusBandKeepsItsLineSharp() {
        PointBlurActivity point = start(new Intent(RuntimeEnvironment.getApplication(), PointBlurActivity.class), PointBlurActivity.class);
        // The focus option asks first, and its positive button sets pointMode and starts the focus
        // screen.
        point.focusBlurLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(point).getNextStartedActivity();
        assertEquals("FOCUS", AppUtils.pointMode);

        // The focus screen starts from the intent the point screen sent, so its extras carry over.
        FocusBlurActivity focus = start(next, FocusBlurActivity.class);
        View band = focus.eraserView;
        // The band's line is dragged to a quarter of the height, and the same row is checked
        // later.
        int y = band.getHeight() / 4;
        drag(band, focus.eraserView.centerX, focus.eraserView.centerY, band.getWidth() / 2, y);
        // Blur shows the strength bar and Preview hides it, over the picture: the band stays put
        for (int option : new int[]{1, 2}) {
            // Options 1 and 2 are tapped in turn with 100 ms of looper time each, so their show
            // and hide have run before Done.
            focus.optionViews[option].performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Bitmap result = done(focus);
        // Samples x = 10, 60, 110 and so on, staying at least 10 px from both edges, along the
        // band's row.
        for (int x = 10; x < result.getWidth() - 10; x += 50) {
            assertSharpAt(result, x, y);
        }
        // Checked 20 px in from the bottom-left corner, far below the band.
        assertBlurredAt(result, 20, result.getHeight() - 20);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // setup() runs the lifecycle through resume, and idling runs posted layout work so views
        // have sizes before they are read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // The handle answers to a touch just off its centre.
        fromX += 10;
        // All events share one down time and are spaced 10 ms apart, so they read as one gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        // Lifting at the target ends the drag there.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Typed as FragmentMainActivity so both blur screens can use it through its toolbar.
     */
    private Bitmap done(FragmentMainActivity screen) {
        screen.toolbar.getMenu().findItem(R.id.doneEditImage).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that the editor was started and consumes that intent before the result is read.
        assertEquals(EditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return AppUtils.blurBitmap;
    }

    /** The screen shows the photo scaled to its image area, as the result is. */
    private void assertSharpAt(Bitmap result, int x, int y) {
        // x and y must be at least 5 px from every edge, or getPixel goes out of bounds. Any
        // mixing of red and blue breaks the exact equality.
        Bitmap shown = Bitmap.createScaledBitmap(input, result.getWidth(), result.getHeight(), true);
        for (int dy = -5; dy <= 5; dy++) {
            for (int dx = -5; dx <= 5; dx++) {
                assertEquals(shown.getPixel(x + dx, y + dy), result.getPixel(x + dx, y + dy));
            }
        }
    }

    private void assertBlurredAt(Bitmap result, int x, int y) {
        Bitmap shown = Bitmap.createScaledBitmap(input, result.getWidth(), result.getHeight(), true);
        int changed = 0;
        for (int dy = -5; dy <= 5; dy++) {
            for (int dx = -5; dx <= 5; dx++) {
                if (shown.getPixel(x + dx, y + dy) != result.getPixel(x + dx, y + dy)) changed++;
            }
        }
        // More than 100 of the 121 pixels must differ from the scaled photo.
        assertTrue(changed > 100);
    }
}
