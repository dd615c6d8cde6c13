/*
 * Turns one-finger drags and two-finger pinches on an ImageView into an image matrix, switching
 * the view to MATRIX scale type on every event. A down event snapshots the current matrix and the
 * start point, and a second finger takes a fresh snapshot along with the finger distance, midpoint
 * and angle. Each move rebuilds the matrix from the snapshot, so changes follow the gesture's
 * start rather than adding up per event.
 */
package app.zoom;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageZoomTouchListener implements View.OnTouchListener {
    // 0 = idle, 1 = drag, 2 = pinch zoom / rotate
    public int mode = 0;
    /**
     * Set when a second finger goes down; the rotate step checks only that it is non-null.
     */
    public float[] pointerCoords = null;
    public float oldDistance = 1f;
    public Matrix currentMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public float initialAngle = 0;
    public float currentAngle = 0;
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();

    public final void computeMidPoint(PointF point, MotionEvent motionEvent) {
        float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
        float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * Get the angle currently represented by the two touches in the motion event
     */
    public final float angleBetween(MotionEvent motionEvent) {
        // atan2 of the pointer 0 minus pointer 1 offsets, in degrees from -180 to 180; pointer 0
        // at (100,100) and pointer 1 at (0,0) give 45.
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    public final float distanceBetween(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Masked MotionEvent actions: 0 down, 1 up, 2 move, 5 pointer down, 6 pointer up.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (this.mode == 1) {
                        // Restoring the snapshot first keeps the drag relative to the down
                        // position, not to the previous move.
                        this.currentMatrix.set(this.savedMatrix);
                        this.currentMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    } else if (this.mode == 2 && motionEvent.getPointerCount() == 2) {
                        float distanceBetween = distanceBetween(motionEvent);
                        this.currentMatrix.set(this.savedMatrix);
                        // A distance of 10 px or less skips scaling and leaves the snapshot's
                        // scale. Fingers 200 px apart at pointer down and 300 px now scale by 1.5
                        // around the saved midpoint.
                        if (distanceBetween > 10.0f) {
                            float f = distanceBetween / this.oldDistance;
                            this.currentMatrix.postScale(f, f, this.midPoint.x, this.midPoint.y);
                        }
                        if (this.pointerCoords != null) {
                            this.currentAngle = angleBetween(motionEvent);
                            // Rotation pivots on the view centre, half the measured size by
                            // integer division, not on the finger midpoint.
                            this.currentMatrix.postRotate(this.currentAngle - this.initialAngle, (float) (imageView.getMeasuredWidth() / 2), (float) (imageView.getMeasuredHeight() / 2));
                        }
                    }
                } else if (action != 5) {
                    if (action == 6) {
                        // Lifting either finger ends the gesture; moves then do nothing until a
                        // new down event starts a drag.
                        this.mode = 0;
                    }
                } else {
                    this.oldDistance = distanceBetween(motionEvent);
                    // Pinch mode starts only when the fingers are over 10 px apart, but the
                    // coordinates and start angle are recorded either way.
                    if (this.oldDistance > 10.0f) {
                        this.savedMatrix.set(this.currentMatrix);
                        computeMidPoint(this.midPoint, motionEvent);
                        this.mode = 2;
                    }
                    this.pointerCoords = new float[4];
                    this.pointerCoords[0] = motionEvent.getX(0);
                    this.pointerCoords[1] = motionEvent.getX(1);
                    this.pointerCoords[2] = motionEvent.getY(0);
                    this.pointerCoords[3] = motionEvent.getY(1);
                    this.initialAngle = angleBetween(motionEvent);
                }
            } else {
                // Up events return false and leave the matrix unchanged.
                return false;
            }
        } else {
            this.savedMatrix.set(this.currentMatrix);
            this.startPoint.set(motionEvent.getX(), motionEvent.getY());
            this.mode = 1;
            // Returns false, so this listener does not report the down event as consumed.
            return false;
        }
        imageView.setImageMatrix(this.currentMatrix);
        return true;
    }


}
