/*
 * Keeps one matrix as the sticker's whole placement. corners() and center() map the bitmap's own
 * corners and middle through it, both for drawing and for hit tests. The first placement needs
 * both a bitmap and a non-zero size, so setBitmap and onSizeChanged each try it, and the placed
 * flag lets only the first succeed. A down picks a mode (delete, handle, body or pass through),
 * and later moves apply that mode until up or cancel.
 */
package core.common.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap sticker laid over a picture, filling its container: the bitmap is drawn through a
 * matrix that a drag moves and the bottom-right handle scales and rotates. In edit mode it shows a
 * border, a delete handle (top-left) and the scale/rotate handle. Touches outside the bitmap pass
 * through to the views below.
 */
public class StickerView extends StickerItem {

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    /**
     * setBitmap clears this so a new bitmap gets a fresh start. Once it is set, later size changes
     * leave the user's moves alone.
     */
    public boolean placed = false;
    public boolean inEdit = false;
    public StickerOperationListener operationListener;

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handles are drawn at 12dp, and touches count up to 1.5 times that from a handle's centre.
     */
    public final float handleRadius;

    /**
     * 0 = idle, 1 = drag, 2 = scale and rotate with the handle.
     */
    public int mode = 0;
    public float lastX, lastY;
    public float startDistance, startAngle;
    public final Matrix startMatrix = new Matrix();

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        markPaint.setColor(Color.BLACK);
        markPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * A new bitmap starts centred, half as wide as the view.
     */
    public void placeBitmap() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 400px wide view and a 100x50 bitmap give scale 2. The 200x100 image is
        // then shifted by (100, (height - 100) / 2) to sit centred.
        float scale = getWidth() / 2f / bitmap.getWidth();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the bottom-left corner back to the top-left one, closing the
                // outline even after rotation.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            float mark = handleRadius / 2;
            // The delete handle at top-left is marked with an X made of the two crossing lines.
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            canvas.drawLine(c[0] - mark, c[1] - mark, c[0] + mark, c[1] + mark, markPaint);
            canvas.drawLine(c[0] - mark, c[1] + mark, c[0] + mark, c[1] - mark, markPaint);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
            canvas.drawLine(c[4] - mark, c[5] - mark, c[4] + mark, c[5] + mark, markPaint);
        }
    }

    public boolean isOnHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    public boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted. Such a sticker covers no point, so its body
        // cannot be grabbed.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Mapping the touch back into bitmap pixels makes the test follow any rotation, not just
        // an axis-aligned box.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so a touch on it never starts a drag,
                // although that corner lies on the bitmap. It also returns without onSelect.
                if (inEdit && isOnHandle(x, y, c[0], c[1])) {
                    mode = 0;
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                if (inEdit && isOnHandle(x, y, c[4], c[5])) {
                    float[] center = center();
                    startDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    // Each move rebuilds from this snapshot, so scale and angle are measured from
                    // the down point and errors do not add up over many events.
                    startMatrix.set(matrix);
                    mode = 2;
                } else if (isOnBitmap(x, y)) {
                    mode = 1;
                } else {
                    // Returning false on down hands the whole gesture to the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onSelect(this);
                    operationListener.onBringToFront(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == 2 && startDistance > 0) {
                    float[] center = center();
                    // For example, a down 100px from the centre and a move to 150px give scale
                    // 1.5. atan2 in screen coordinates and postRotate both count clockwise as
                    // positive, so the sticker turns with the finger.
                    float scale = (float) Math.hypot(x - center[0], y - center[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])) - startAngle;
                    matrix.set(startMatrix);
                    // Scaling and rotating about the centre leave it in place, so center() read
                    // from the current matrix equals the centre at down.
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(angle, center[0], center[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * What the sticker's owner does when it is deleted, touched (selected), or brought forward.
     */
    public interface StickerOperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }
}
