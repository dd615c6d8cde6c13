/*
 * Shows styled text that the user can move, scale, rotate and delete by touch, using the inherited
 * matrix to map the untransformed text bounds (originalBoundingRect) onto the screen. onDraw
 * refreshes the inverse matrix inv. On ACTION_DOWN, onTouchEvent uses inv to map the finger into
 * bounds space and decide whether it hit the body, a corner handle or nothing, so hit tests
 * reflect the matrix as of the last draw. Single-finger moves then either drag or scale-and-rotate
 * about the text's center, snapping rotation to right angles. Two-finger gestures go to the scale
 * and scroll listeners. TextListener is told about selection, deletion, dragging and release.
 */
package app.textstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.files.util.UiHelper;
import app.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

public class ZoomImageView extends StyledTextView {
    /**
     * Used only by drawGuides.
     */
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set on ACTION_DOWN from the hit tests; together with isBottomRightTouch it picks the
     * ACTION_MOVE branch.
     */
    boolean isInsideTouch;
    boolean isBottomRightTouch;

    public ZoomImageView(Context context, TextStyle textStyle) {
        super(context, textStyle);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());

    }

    /**
     * postTranslate applies after the existing scale and rotation, so this moves along the screen
     * axis rather than the text's rotated axis.
     */
    public void translateX(int pixels){
        matrix.postTranslate(pixels,0);
        invalidate();
    }

    public void translateY(int pixels){
        matrix.postTranslate(0,pixels);
        invalidate();
    }

    /**
     * Expects a point already mapped into bounds space. It shrinks the bounds by a tenth of their
     * width and height on every side so the corners stay free for handles: for a 200 by 100 rect,
     * x must lie strictly between left+20 and right-20.
     */
    public boolean isInsideRect(float x, float y) {
        float offsetX = originalBoundingRect.width() / 10;
        float offsetY = originalBoundingRect.height() / 10;

        RectF modifiedRect = new RectF(
                originalBoundingRect.left + offsetX,
                originalBoundingRect.top + offsetY,
                originalBoundingRect.right - offsetX,
                originalBoundingRect.bottom - offsetY
        );

        return modifiedRect.left < x && modifiedRect.right > x
                && modifiedRect.top < y && modifiedRect.bottom > y;
    }
    /**
     * handleRadius is in screen pixels because handles are drawn with the identity matrix, so
     * dividing by the scale converts it to bounds units. With radius 40 and scale 2, a point
     * within 20 units of the corner counts, so the squared distance is compared against 400.
     */
    public boolean isNearBottomRight(float x, float y) {
        return (x - originalBoundingRect.right) * (x - originalBoundingRect.right)
                + (y - originalBoundingRect.bottom) * (y - originalBoundingRect.bottom) <
                (handleRadius * handleRadius ) / (getScale() * getScale());
    }
    /**
     * Same test as isNearBottomRight, against the top-right corner.
     */
    public boolean isNearTopRight(float x, float y) {
        return (x - originalBoundingRect.right) * (x - originalBoundingRect.right)
                + (y - originalBoundingRect.top) * (y - originalBoundingRect.top) <
                (handleRadius * handleRadius ) / (getScale() * getScale());
    }
    /**
     * Same test against the top-left corner, where the delete handle is drawn.
     */
    public boolean isNearTopLeft(float x, float y) {
        return (x - originalBoundingRect.left) * (x - originalBoundingRect.left)
                + (y - originalBoundingRect.top) * (y - originalBoundingRect.top) <
                (handleRadius * handleRadius) / (getScale() * getScale());
    }
    /**
     * Returns the length of the matrix's first column, which equals the uniform scale whatever the
     * rotation. At scale 2 rotated 90 degrees, MSCALE_X is about 0 and MSKEW_Y is 2, giving 2. It
     * overwrites the shared matrixValues buffer.
     */
    public float getScale(){
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        return scale;
    }
    /**
     * For a matrix built with postRotate(θ) and uniform scale, MSKEW_X is -s·sinθ and MSCALE_X is
     * s·cosθ, so this returns -θ in degrees. Rounding to whole degrees lets onTouchEvent compare
     * the result exactly with 0, 90 and 180.
     */
    public float getRotation(Matrix m) {
        m.getValues(matrixValues);
        return Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X])
                * (180 / Math.PI));
    }
    /**
     * Reused on every guide draw instead of being allocated per frame.
     */
    Path verticalPath = new Path();
    Path horizontalPath = new Path();
    @Override
    public void drawControls(Canvas canvas, RectF bounds, Matrix m) {
        List<float[]> points = new ArrayList<>();
        points.add(new float[]{bounds.right, bounds.bottom});
        points.add(new float[]{bounds.left, bounds.top});
        points.add(new float[]{bounds.right, bounds.top});
        points.add(new float[]{bounds.left, bounds.bottom});
        for (float[] point: points) {
            m.mapPoints(point);
        }
        canvas.setMatrix(null);
        //top left point
        canvas.drawCircle(points.get(1)[0], points.get(1)[1], handleRadius, circlePaint);
        canvas.drawBitmap(deleteBitmap, points.get(1)[0] - handleRadius / 2, points.get(1)[1] - handleRadius / 2,null);
        //bottom right handle
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], handleRadius, circlePaint);
        canvas.drawBitmap(scaleBitmap, points.get(0)[0] - handleRadius / 2, points.get(0)[1] - handleRadius / 2 ,null);
    }
    Matrix inv = new Matrix();

    @Override
    public void onDraw(Canvas canvas) {
        // inv must be recomputed here because ACTION_DOWN maps touches through it.
        matrix.invert(inv);
        // The selection fill, border and handle positions are expressed in bounds coordinates
        // under this matrix.
        canvas.setMatrix(matrix);
        if (isSelected) {
            drawBorder2(canvas);
            drawControls(canvas, originalBoundingRect, matrix);
        }
        // super.onDraw runs with the identity canvas matrix. The matrix is then restored so the
        // guides are drawn in bounds coordinates.
        canvas.setMatrix(null);
        super.onDraw(canvas);
        canvas.setMatrix(matrix);
        // isSnapped is set during corner rotation and cleared on ACTION_UP or ACTION_CANCEL, so
        // guides show only while a snap holds.
        if (isSnapped && isSelected){
            drawGuides(canvas);
        }
    }

    /**
     * Draws a horizontal and a vertical line through the bounds center in bounds space, so the
     * guides rotate with the text.
     */
    public final void drawGuides(Canvas canvas) {
        Float[][] points = new Float[4][2];
        points[0][0] = originalBoundingRect.centerX();
        points[0][1] = originalBoundingRect.top;
        points[1][0] = originalBoundingRect.right;
        points[1][1] = originalBoundingRect.centerY();
        points[2][0] = originalBoundingRect.centerX();
        points[2][1] = originalBoundingRect.bottom;
        points[3][0] = originalBoundingRect.left;
        points[3][1] = originalBoundingRect.centerY();

        // Zero dp converts to zero pixels, so the lines run the full edge-to-edge span.
        final float offset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0f,
                getResources().getDisplayMetrics());
        final float strokeWidth = UiHelper.dpToPx(context,2f) / getScale();
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        horizontalPath.reset();
        verticalPath.reset();
        horizontalPath.moveTo(points[3][0] + offset, points[3][1]);
        horizontalPath.lineTo(points[1][0] - offset, points[1][1]);
        verticalPath.moveTo(points[0][0], points[0][1] + offset);
        verticalPath.lineTo(points[2][0], points[2][1] - offset);
        canvas.drawPath(horizontalPath, p);
        canvas.drawPath(verticalPath, p);
    }

    // Translucent fill plus an outline around the text bounds
    public final void drawBorder2(Canvas canvas) {
        // strokePaint is created lazily by the inherited initStrokePaint.
        if (strokePaint == null) {
            initStrokePaint();
        }
        // Two passes share one paint. setColor resets alpha to opaque, so setAlpha(60) must follow
        // it for the translucent fill, and alpha goes back to 255 for the outline.
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(60);
        canvas.drawRect(originalBoundingRect, strokePaint);
        strokePaint.setStrokeWidth(UiHelper.dpToPx(context,2f) / getScale());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);
        canvas.drawRect(originalBoundingRect, strokePaint);
    }
    TextListener textListener;
    public TextListener getTextListener() {
        return textListener;
    }
    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }
    /**
     * Callbacks
     */
    public interface TextListener {
        void onSelect(ZoomImageView sticker);
        void onDeselect(ZoomImageView textStickerView);

        void onDeleteRequest(ZoomImageView textStickerView);
        void onDrag(boolean isDragged);
        void onRelease();
    }

    boolean isTouching;
    boolean isTopLeftTouch;
    boolean isTopRightTouch;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    boolean isMultiTouch = false;
    /**
     * Screen-space center of the bounds, captured only on ACTION_DOWN and used as the pinch-scale
     * pivot.
     */
    float pivotX = 0f;
    float pivotY = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once a second pointer appears, isMultiTouch stays true until ACTION_UP or ACTION_CANCEL.
        // The detectors keep receiving every event, and the single-finger MOVE branch is skipped
        // for the rest of the gesture.
        if (ev.getPointerCount() == 2 || isMultiTouch) {
            isMultiTouch = true;
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        }
        float currentX=ev.getX();
        float currentY=ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isInsideTouch = false;
                isBottomRightTouch = false;
                isTouching = true;
                // Maps the screen touch into bounds space so the hit tests compare against
                // originalBoundingRect directly.
                touchPoints[0] = currentX;
                touchPoints[1] = currentY;
                inv.mapPoints(touchPoints,touchPoints);
                isInsideTouch = isInsideRect(touchPoints[0],touchPoints[1]);
                isBottomRightTouch = isNearBottomRight(touchPoints[0],touchPoints[1]);
                isTopRightTouch = isNearTopRight(touchPoints[0],touchPoints[1]);
                isTopLeftTouch = isNearTopLeft(touchPoints[0],touchPoints[1]);
                // A delete request still falls through to selection below, because the top-left
                // corner counts as a hit.
                if (isTopLeftTouch && textListener != null) textListener.onDeleteRequest(ZoomImageView.this);
                lastTouchPoint.set(currentX,currentY);
                lastScalePoint.set(currentX,currentY);
                // touchPoints is reused to hold the screen-space center. The scale-and-rotate
                // branch of ACTION_MOVE reads it until the next DOWN, and scaling about this point
                // keeps it valid.
                touchPoints[0] = originalBoundingRect.centerX();
                touchPoints[1] = originalBoundingRect.centerY();
                matrix.mapPoints(touchPoints,touchPoints);
                pivotX = touchPoints[0];
                pivotY = touchPoints[1];
                // Negated to match the sign convention finalAngle uses below.
                lastAngle = -StickerView.angleBetween(currentX, currentY, touchPoints[0], touchPoints[1]);
                activePointerId = ev.getPointerId(0);
                boolean isTouchOnAnyPoint = isInsideTouch || isBottomRightTouch || isTopLeftTouch
                        || isTopRightTouch;
                // Returning false from ACTION_DOWN means Android delivers no further events of
                // this gesture to this view.
                if (!isTouchOnAnyPoint) {
                                isSelected = false;
                                if (textListener != null) textListener.onDeselect(ZoomImageView.this);
                                invalidate();
                                return false;
                            }

                if (textListener != null) textListener.onSelect(ZoomImageView.this);
                isSelected = true;
                    break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isMultiTouch = false;
                if (textListener != null) textListener.onRelease();
                isTouching = false;
                isInsideTouch = false;
                activePointerId = -1;
                isSnapped = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMultiTouch) {
                    if (textListener != null) textListener.onDrag(false);
                    if(isBottomRightTouch){
                        // The scale factor is the ratio of the finger's current to previous
                        // distance from the center. Moving from 100 to 120 pixels away scales by
                        // 1.2 about the center.
                        final float distBetweenNewPointAndCenterOfImage = (float) Math.sqrt(
                                (currentX - touchPoints[0]) * (currentX - touchPoints[0])
                                        + (currentY - touchPoints[1]) * (currentY - touchPoints[1]));
                        float distBetweenPreviousPointAndCenterOfImage = (float) Math.sqrt((lastScalePoint.x - touchPoints[0]) * (lastScalePoint.x - touchPoints[0])
                                        + (lastScalePoint.y - touchPoints[1]) * (lastScalePoint.y - touchPoints[1]));
                        float scalingFactor =
                                distBetweenNewPointAndCenterOfImage / distBetweenPreviousPointAndCenterOfImage;

                        matrix.postScale(scalingFactor, scalingFactor, touchPoints[0],touchPoints[1]);
                        lastScalePoint.set(currentX,currentY);

                        // currentRotation - lastAngle + finalAngle predicts the getRotation
                        // reading after this move, because postRotate(lastAngle - finalAngle)
                        // lowers that reading by the applied amount. Each branch tests whether the
                        // prediction lies within 4 degrees of 0, ±90 or 180 and, if so, picks
                        // finalAngle so the reading lands exactly there. With currentRotation 88,
                        // lastAngle 10 and a finger at 11, the prediction is 89, finalAngle
                        // becomes 10+90-88=12, the applied rotation is -2, and the reading becomes
                        // 90.
                        final float newAngle = StickerView.angleBetween(currentX, currentY, touchPoints[0],touchPoints[1]);
                        final float currentRotation = getRotation(matrix);
                        float finalAngle = -newAngle;
                        // Snap the rotation to multiples of 90 degrees when within 4 degrees
                        if ((currentRotation == 0 ||
                                currentRotation == 90 ||
                                currentRotation == 180 ||
                                currentRotation == -180 ||
                                currentRotation == -90) && Math.abs(lastAngle - finalAngle) < 4) {
                            finalAngle = lastAngle;
                            isSnapped = true;
                        } else if (Math.abs(currentRotation - lastAngle + finalAngle) < 4) {
                            finalAngle = lastAngle;
                            finalAngle = finalAngle - currentRotation;
                            isSnapped = true;
                        }  else if (Math.abs(90 - ((currentRotation - lastAngle) + finalAngle)) < 4) {
                            finalAngle = lastAngle + 90;
                            finalAngle = finalAngle - currentRotation;
                            isSnapped = true;
                        } else if (Math.abs(180 - ((currentRotation - lastAngle) + finalAngle)) < 4) {
                            finalAngle = lastAngle + 180;
                            finalAngle = finalAngle - currentRotation;
                            isSnapped = true;
                        } else if (Math.abs(-180 - ((currentRotation - lastAngle) + (finalAngle))) < 4) {
                            finalAngle = lastAngle - 180;
                            finalAngle = finalAngle - currentRotation;
                            isSnapped = true;
                        } else if (Math.abs(-90 - ((currentRotation - lastAngle) + (finalAngle))) < 4) {
                            finalAngle = lastAngle - 90;
                            finalAngle = finalAngle - currentRotation;
                            isSnapped = true;
                        } else {
                            isSnapped = false;
                        }
                        // lastAngle takes the snapped value rather than the finger angle, so the
                        // next move is measured from the snapped position.
                        matrix.postRotate(lastAngle - finalAngle, touchPoints[0],touchPoints[1]);
                        lastAngle = finalAngle;

                    }else if (isInsideTouch) {
                        // Follows the pointer recorded on DOWN and translates by its screen-pixel
                        // delta since the last event.
                        int pointerIndex = ev.findPointerIndex(activePointerId);
                        if (pointerIndex >= 0 && pointerIndex < ev.getPointerCount()) {
                            float x = ev.getX(pointerIndex);
                            float y = ev.getY(pointerIndex);

                            float dx = x - lastTouchPoint.x;
                            float dy = y - lastTouchPoint.y;

                            matrix.postTranslate(dx, dy);
                            lastTouchPoint.set(x, y);
                        }
                        break;
                    }
                }
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        invalidate();
        return true;
    }
    /**
     * Scratch buffer shared by getScale and getRotation.
     */
    float[] matrixValues = new float[9];
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Scales about the center captured on the first finger's ACTION_DOWN, not about the
            // pinch focus.
            matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            invalidate();
            return true;
        }
    }
    public class GestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // onScroll distances are previous minus current positions, so they are negated to move
            // the text with the fingers. During a pinch this runs alongside onScale.
            translate(-distanceX,-distanceY);
            return true;
        }

    }
    public void translate(float x, float y) {
        matrix.postTranslate(x, y);
        invalidate();
    }
    /**
     * Last screen position used for single-finger drag deltas.
     */
    PointF lastTouchPoint = new PointF();
    int activePointerId;
    boolean isSnapped = false;
    /**
     * Last screen position used for the corner-handle scale ratio.
     */
    PointF lastScalePoint = new PointF();
    float[] touchPoints = new float[2];
    float lastAngle = 0;

    /**
     * Returns the live matrix itself, so a caller's changes alter the transform without triggering
     * invalidate.
     */
    public Matrix getCanvasMatrix(){
        return matrix;
    }
    /**
     * Replaces the matrix reference, so the view and the caller then share one object.
     */
    public void setCanvasMatrix(Matrix m){
        matrix = m;
        invalidate();
    }

    /**
     * Returns the bounds in untransformed coordinates, not their on-screen position.
     */
    public RectF getTouchRect(){
        return originalBoundingRect;
    }
}
