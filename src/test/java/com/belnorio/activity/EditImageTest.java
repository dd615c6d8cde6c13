/*
 * Checks EditImage's brush on a solid red 200 by 200 cutout: a stroke erases pixels along its row,
 * restore mode paints them back, undo reverts the restore, and onDoneClick writes the edited
 * bitmap back into SelectedImage.cutoutBitmap and finishes with RESULT_OK. The stroke helper sends
 * a four-event gesture to PhotoPaintView and draws after each event, and results are read from its
 * baseBitmap.
 */
package com.belnorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.camera.effect.PhotoPaintView;
import app.store.SelectedImage;
import app.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {

    @Test
    public void brushErasesTheCutoutWhereItGoesRestoreAndUndoFollowIt() {
        Bitmap cutout = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cutout.eraseColor(Color.RED);
        SelectedImage.cutoutBitmap = cutout;
        AppUtils.overlayAlpha = 0;
        EditImage activity = Robolectric.buildActivity(EditImage.class).setup().get();
        // Idling after setup runs posted work, so paintView and its baseBitmap are ready before
        // the first stroke.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoPaintView paintView = activity.paintView;

        stroke(paintView, 100);
        assertEquals(0, Color.alpha(paintView.baseBitmap.getPixel(100, 100)));
        // Row 40 lies 60 pixels from the stroke and stays opaque, showing the erase covers only
        // the brush's path.
        assertEquals(255, Color.alpha(paintView.baseBitmap.getPixel(100, 40)));

        activity.restoreLayout.performClick();
        stroke(paintView, 100);
        // In restore mode the same stroke brings back the original red along row 100.
        assertEquals(Color.RED, paintView.baseBitmap.getPixel(100, 100));
        activity.undoLayout.performClick();
        assertEquals(0, Color.alpha(paintView.baseBitmap.getPixel(100, 100)));

        activity.onDoneClick(null);
        assertEquals(0, Color.alpha(SelectedImage.cutoutBitmap.getPixel(100, 100)));
        // Row 160 was never touched, so it keeps the red of the original cutout after the result
        // is written back.
        assertEquals(Color.RED, SelectedImage.cutoutBitmap.getPixel(100, 160));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // A horizontal stroke along row y; the brush works previewOffset above the finger.
    private void stroke(PhotoPaintView view, int y) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            long now = SystemClock.uptimeMillis();
            // x runs 20, 70, 120 and 170 over the four events, so the stroke crosses column 100; y
            // is moved down by previewOffset so the brush lands on row y.
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], 20 + 50 * i, y + view.previewOffset, 0);
            view.dispatchTouchEvent(event);
            // A draw follows each event, into a scratch canvas the size of the view, as on a
            // device where frames render between touches.
            view.draw(canvas);
        }
    }
}
