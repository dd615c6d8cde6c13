/*
 * Draws a circular overlay in the top-left or top-right corner of the screen. It draws a filled
 * disc with the caller's paint, then a black marker, then a ring bitmap on top. The marker is a
 * circle with a crosshair in modes 2 and 3, and otherwise a square or circle outline. The
 * constructor's setup call measures the display and builds the paints and the scaled bitmap once.
 * setOverlay stores the shape, alignment and radius and asks for a redraw. onDraw draws nothing
 * until setOverlay has given a non-null paint with showOverlay true.
 */
package app.camera.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import app.files.util.UiHelper;

import com.melbevio.dSLRcameraeffect.R;

public class CircleOverlayView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Display width in pixels from setup, not the view's own measured width; onDraw uses it as the
     * right edge when alignLeft is false.
     */
    public int viewWidth;
    public Bitmap circleBitmap;
    public Paint borderPaint = null;
    public Context context;
    /**
     * 150dp in pixels; the ring bitmap is scaled to this square size.
     */
    public int bitmapSize;
    /**
     * 75dp in pixels, half of bitmapSize in dp; it is both the centre offset from the top and side
     * edges and the radius of the filled disc.
     */
    public int halfSize;
    public boolean squareShape = false;
    public boolean showOverlay = false;
    public boolean alignLeft = false;
    /**
     * Radius of the marker circle and crosshair arms; for the square it is half the side length.
     */
    public int circleRadius;

    public Paint crossPaint = new Paint();
    public Paint overlayPaint = null;

    public CircleOverlayView(Context mContext) {
        super(mContext);
        setup(mContext);
    }

    public void setup(Context mContext) {
        this.context = mContext;
        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.viewWidth = metrics.widthPixels;
        this.bitmapSize = UiHelper.dpToPx(mContext, 150);
        this.halfSize = UiHelper.dpToPx(mContext, 75);
        crossPaint.setColor(Color.BLACK);
        // Crosshair stroke is 1.5 times one dp in pixels; if dpToPx returns 3 for 1dp, the width
        // is 4.5.
        crossPaint.setStrokeWidth((float) (UiHelper.dpToPx(getContext(), 1) * 1.5));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.MITER);
        // Border stroke is 1.5 times 2dp; with 3 pixels per dp that is 6 times 1.5, giving 9.
        borderPaint.setStrokeWidth((float) (UiHelper.dpToPx(getContext(), 2) * 1.5));

        // The decoded bitmap is replaced by its scaled copy on the next line, so only the
        // bitmapSize square version is kept in the field.
        this.circleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle1);
        this.circleBitmap = Bitmap.createScaledBitmap(this.circleBitmap, bitmapSize, bitmapSize, true);
    }

    /**
     * A null paint or showOverlay false makes onDraw skip all drawing; invalidate schedules onDraw
     * so the new values show.
     */
    public void setOverlay(Paint paint, int circleRadius, boolean showOverlay, boolean alignLeft, boolean squareShape) {
        this.showOverlay = showOverlay;
        this.alignLeft = alignLeft;
        this.squareShape = squareShape;
        this.overlayPaint = paint;
        this.circleRadius = circleRadius;
        invalidate();
    }

    @Override
    public void onDraw(Canvas mCanvas) {
        super.onDraw(mCanvas);
        // PhotoPaintView.currentMode is read on every draw, so a mode change shows only after the
        // next redraw.
        if (this.showOverlay && this.overlayPaint != null) {

            // Left alignment centres everything at (halfSize, halfSize), so the disc touches the
            // top and left edges.
            if (this.alignLeft) {
                mCanvas.drawCircle((float) this.halfSize, (float) this.halfSize, (float) this.halfSize, this.overlayPaint);

                // Modes 2 and 3 draw a circle with a crosshair instead of the plain shape
                if (PhotoPaintView.currentMode == 2 || PhotoPaintView.currentMode == 3) {
                    mCanvas.drawCircle((float) this.halfSize, (float) this.halfSize, (float) this.circleRadius, this.borderPaint);

                    // Horizontal arm spans the marker's diameter; with halfSize 225 and
                    // circleRadius 60 it runs from x 165 to x 285 at y 225.
                    mCanvas.drawLine((float) (this.halfSize - this.circleRadius), (float) this.halfSize, (float) (this.halfSize + this.circleRadius), (float) this.halfSize, this.crossPaint);
                    mCanvas.drawLine((float) this.halfSize, (float) (this.halfSize - this.circleRadius), (float) this.halfSize, (float) (this.halfSize + this.circleRadius), this.crossPaint);
                } else {
                    if (this.squareShape) {
                        // Square of side 2 times circleRadius centred on the disc; with halfSize
                        // 225 and radius 60 its corners are (165,165) and (285,285).
                        mCanvas.drawRect((float) (this.halfSize - this.circleRadius), (float) (this.halfSize - this.circleRadius), (float) (this.halfSize + this.circleRadius), (float) (this.halfSize + this.circleRadius), this.borderPaint);
                    } else {
                        mCanvas.drawCircle((float) this.halfSize, (float) this.halfSize, (float) this.circleRadius, this.borderPaint);
                    }
                }
                // The bitmap is drawn last at the origin, so it sits over the disc and marker and
                // spans the same bitmapSize square.
                mCanvas.drawBitmap(this.circleBitmap, 0.0f, 0.0f, null);
            } else {
                // Right alignment moves the centre in from viewWidth; with viewWidth 1080 and
                // halfSize 225 the centre is at x 855.
                mCanvas.drawCircle((float) (this.viewWidth - this.halfSize), (float) this.halfSize, (float) this.halfSize, this.overlayPaint);

                if (PhotoPaintView.currentMode == 2 || PhotoPaintView.currentMode == 3) {
                    mCanvas.drawCircle((float) (this.viewWidth - this.halfSize), (float) this.halfSize, (float) this.circleRadius, this.borderPaint);

                    mCanvas.drawLine((float) (this.viewWidth - this.halfSize - this.circleRadius), (float) this.halfSize, (float) (this.viewWidth - this.halfSize + this.circleRadius), (float) this.halfSize, this.crossPaint);

                    mCanvas.drawLine((float) (this.viewWidth - this.halfSize), (float) (this.halfSize - this.circleRadius), (float) (this.viewWidth - this.halfSize), (float) (this.halfSize + this.circleRadius), this.crossPaint);
                } else {
                    if (this.squareShape) {
                        mCanvas.drawRect((float) (this.viewWidth - this.halfSize - this.circleRadius), (float) (this.halfSize - this.circleRadius), (float) (this.viewWidth - this.halfSize + this.circleRadius), (float) (this.halfSize + this.circleRadius), this.borderPaint);
                    } else {
                        mCanvas.drawCircle((float) (this.viewWidth - this.halfSize), (float) this.halfSize, (float) this.circleRadius, this.borderPaint);
                    }
                }
                // Left edge is viewWidth minus bitmapSize; with 1080 and 450 that is 630, so the
                // bitmap ends at the right edge and its centre matches x 855.
                mCanvas.drawBitmap(this.circleBitmap, (float) (this.viewWidth - this.bitmapSize), 0.0f, null);
            }
        }
    }
}
