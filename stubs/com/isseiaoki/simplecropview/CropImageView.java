/*
 * Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView), which no registry
 * serves. Only the members app.crop.CropDialogFragment calls: an image view that shows a bitmap
 * fitted inside it with a crop frame the user drags (inside moves it, a corner resizes it), free
 * or held to a custom ratio, turns the bitmap by 90 degrees and cuts out what the frame covers.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {FREE, CUSTOM}

    public enum RotateDegrees {
        ROTATE_90D(90);

        public final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;
    // Where the bitmap is drawn, and the crop frame, both in view coordinates.
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
        layoutFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        layoutFrame();
    }

    /** Holds the frame to ratioX:ratioY, e.g. 4 and 3 for a 4:3 frame. */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** The part of the bitmap under the frame, at the bitmap's own resolution. */
    public Bitmap getCroppedBitmap() {
        if (source == null) return null;
        if (imageRect.isEmpty()) return Bitmap.createBitmap(source);
        float scale = source.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(frame.width() * scale)));
        int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(frame.height() * scale)));
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    // Fits the bitmap inside the padded view and sets the largest frame the mode allows, centred.
    private void layoutFrame() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (source == null || w <= 0 || h <= 0) {
            imageRect.setEmpty();
            return;
        }
        float scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
        float iw = source.getWidth() * scale, ih = source.getHeight() * scale;
        float left = getPaddingLeft() + (w - iw) / 2, top = getPaddingTop() + (h - ih) / 2;
        imageRect.set(left, top, left + iw, top + ih);
        frame.set(imageRect);
        if (cropMode == CropMode.CUSTOM) {
            float fw = iw, fh = iw * ratioY / ratioX;
            if (fh > ih) {
                fh = ih;
                fw = ih * ratioX / ratioY;
            }
            frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                    imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect.isEmpty()) return;
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y);
                lastX = x;
                lastY = y;
                return corner >= 0 || frame.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) resizeTo(x, y);
                else moveBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }

    // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when no corner is in reach.
    private int cornerAt(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) return i;
        }
        return -1;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    // The opposite corner stays put; the frame keeps a minimum size and stays on the image.
    private void resizeTo(float x, float y) {
        float min = 32 * getResources().getDisplayMetrics().density;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        float fixedX = (corner == 0 || corner == 3) ? frame.right : frame.left;
        float fixedY = (corner == 0 || corner == 1) ? frame.bottom : frame.top;
        float w = Math.max(min, Math.abs(x - fixedX));
        float h = Math.max(min, Math.abs(y - fixedY));
        if (cropMode == CropMode.CUSTOM) {
            h = w * ratioY / ratioX;
            float maxH = (corner == 0 || corner == 1) ? fixedY - imageRect.top : imageRect.bottom - fixedY;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        float left = (corner == 0 || corner == 3) ? fixedX - w : fixedX;
        float top = (corner == 0 || corner == 1) ? fixedY - h : fixedY;
        frame.set(left, top, left + w, top + h);
        frame.intersect(imageRect);
    }
}
