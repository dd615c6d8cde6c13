/*
 * A sticker view that moves, scales, rotates and flips a bitmap by drawing it through the
 * transform matrix it shares with ControlHandleView. Touches are mapped through the inverse of
 * that matrix into bitmap space and hit-tested against borderRect: the top-left handle removes,
 * bottom-left edits, top-right flips, bottom-right scales and rotates with snapping to right
 * angles, and the inner body drags. onDraw draws renderedBitmap, which is the GPUImage
 * hue-filtered copy of the source. It can add a solid or gradient fill clipped to the sticker's
 * pixels and a cached outline kept on an overlay bitmap. Setters change state or set borderDirty,
 * and the next onDraw applies it.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.files.util.UiHelper;
import app.textstyle.TextStyle;
import app.ui.control.ControlHandleView;
import app.ui.gradient.GradientItem;

import com.melbevio.dSLRcameraeffect.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends ControlHandleView {

    /**
     * Set in the constructor to bitmap width / 30 with integer division; a 900 px wide sticker
     * gets 30.
     */
    public int handleRadius = 0;
    /**
     * Set to bitmap width / 1000, so it is 0 for any sticker narrower than 1000 px.
     */
    public int baseStroke = 0;

    public Context appContext;

    /**
     * stickerBitmap is the source used for outline scanning and flipping; colorBitmap, when not
     * null, replaces it as the hue filter input; renderedBitmap is the filtered result that onDraw
     * actually draws.
     */
    public Bitmap stickerBitmap, renderedBitmap, colorBitmap;

    public int bitmapAlpha = 255;

    public float borderWidth;
    /**
     * Consumed by onDraw, which redraws the outline only while this is set and borderColor is
     * non-zero.
     */
    public boolean borderDirty = false;

    public int borderColor = 0, reserved = 0;
    /**
     * Zero means no solid fill; onDraw checks gradientModel first, so a gradient wins over this
     * colour.
     */
    public Integer colorFill = 0;
    public int flags = 0;

    /**
     * Holds only the outline, with the same size and config as stickerBitmap, and is drawn over
     * the sticker each frame.
     */
    public Bitmap overlayBitmap;
    public Canvas overlayCanvas;

    /**
     * Sticker bounds in bitmap coordinates (before the matrix), rebuilt from the bounds fields by
     * updateBounds.
     */
    public RectF borderRect;

    /**
     * Four x,y pairs filled by updateCorners with the midpoints of the top, right, bottom and left
     * edges of borderRect.
     */
    public float[][] cornerPoints = (float[][]) Array.newInstance(Float.TYPE, 4, 2);

    public final Paint dotPaint;
    public final Paint eraserPaint;
    public Paint guidePaint = new Paint();

    public Path verticalGuide = new Path();
    public Path horizontalGuide = new Path();

    public float gradientAngle = 90.0f;
    public GradientItem gradientModel = null;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int fillIndex = 0;

    public float hueValues = 0; // hue progress, mapped to 0..360 degrees

    /**
     * Refreshed at the start of every onDraw; onTouchEvent uses it to map screen touches into
     * bitmap space, so it reflects the matrix as of the last draw.
     */
    public Matrix invertedMatrix = new Matrix();

    public jp.co.cyberagent.android.gpuimage.GPUImage colorFilter;
    public GPUImageHueFilter hueFilter;
    /**
     * Set from hit tests on ACTION_DOWN and read on the following ACTION_MOVE events to choose
     * scale/rotate or drag.
     */
    public boolean topRightHit, bottomLeftHit, bottomRightHit;
    public boolean hasPending = false;
    public boolean draggingBody = false;
    public boolean touching = false;
    /**
     * When true, every touch-down flips the sticker, whether or not the top-right handle was hit.
     */
    public boolean rebuildOnTouch = false;

    public boolean locked = false;

    public ScaleGestureDetector scaleDetector;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Screen-space centre of borderRect captured at the last touch-down; the pinch listener scales
     * around it.
     */
    public float pivotX = 0f, pivotY = 0f;

    public Matrix rootMatrix = new Matrix();

    public EditModeListener editModeListener;
    /**
     * True while a rotation step snapped to a right angle; onDraw then draws the red centre
     * guides.
     */
    public boolean rotating = false;

    public Paint bitmapPaint = new Paint();
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Outline pixel coordinates collected on the first drawOutline pass and replayed on every
     * later pass instead of rescanning.
     */
    public List<PixelPoint> points = new ArrayList<>();
    public PointF lastPoint = new PointF();
    public PointF startPoint = new PointF();

    /**
     * Scratch pair: on touch-down it first holds the touch in bitmap coordinates for hit testing,
     * then the sticker centre in screen coordinates, which the move handler uses as its scale and
     * rotation pivot.
     */
    public float[] touchPoint = new float[2];

    public float rotationBase = 0f;
    /**
     * Negated angleBetween of the finger around the sticker centre at the previous step, or the
     * snapped angle when a snap occurred.
     */
    public float startAngle = 0f;

    public float spareY = 0;
    /**
     * Bitmap-space edges for borderRect; resetBounds sets them to the full bitmap, and
     * updateBounds must run after any change.
     */
    public float boundsLeft = 0, boundsTop = 0, boundsRight = 0, boundsBottom = 0;
    /**
     * Controls whether onDraw draws the white frame and handles; the corner hit tests clear it on
     * a miss.
     */
    public boolean editing;

    public TextStyle textData;

    /**
     * Callbacks fired from onTouchEvent without null checks, so a listener must be set before an
     * unlocked view receives touches.
     */
    public interface EditModeListener {

        void onSelected(StickerView stickerView);

        void onDeselected(StickerView stickerView);

        void onEdit(StickerView stickerView);

        void onRemove();

        void onMoving(boolean touchDown);

        void onTouchUp();
    }

    public StickerView(Context context, Bitmap bitmap) {
        super(context);

        stickerBitmap = bitmap;
        renderedBitmap = Bitmap.createBitmap(stickerBitmap);

        appContext = context;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        //initialize color filters objects
        colorFilter = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
        hueFilter = new GPUImageHueFilter();
        // initPaints converts dp through appContext, so it must run after appContext is assigned
        // above.
        initPaints();

        // Reads stickerBitmap's size, so it depends on the assignment at the top; it creates the
        // first borderRect covering the whole bitmap.
        resetBounds();

        // Draws into a software layer so the SRC_IN fill and DST_OUT erase composite against
        // pixels this view has already drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Prepare SRC_IN for fill paint used on formed shaped
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        // set default outline's width
        baseStroke = stickerBitmap.getWidth() / 1000;
        handleRadius = stickerBitmap.getWidth() / 30;

        // The sum is halved in integer arithmetic before it becomes a float: width 3000 gives (3 +
        // 100) / 2 = 51, and width 900 gives (0 + 30) / 2 = 15.
        borderWidth = (baseStroke + handleRadius) / 2;

        // overlay for the outline, same size and configuration as the sticker bitmap
        overlayBitmap = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());

        overlayCanvas = new Canvas(overlayBitmap);

        eraserPaint = new Paint();
        // DST_OUT removes destination pixels wherever the source is opaque; drawOutline uses it to
        // cut the sticker's own shape out of the outline dots.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    }

    /**
     * Exposes the inherited transform that onDraw and the touch handlers mutate in place.
     */
    public Matrix getCanvasMatrix() {
        return this.matrix;
    }

    /**
     * Replaces the reference, so later postScale, postRotate and postTranslate calls modify the
     * caller's Matrix object.
     */
    public void setCanvasMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Feeds colorBitmap, or stickerBitmap when it is null, through the hue filter and replaces
     * renderedBitmap with the output; on any exception the trace is printed and renderedBitmap
     * keeps its previous value.
     */
    public void applyFilters() {
        try {
            //apply hue to the sticker (or its colored) bitmap
            colorFilter.setImage((colorBitmap == null) ? stickerBitmap : colorBitmap);


            // hueValues is treated as a 0..100 progress; 50 gives interpolate(50, 0, 360) = 180
            // degrees.
            hueFilter.setHue(interpolate((int) hueValues, 0.0f, 360f));
            this.colorFilter.setFilter(hueFilter);

            renderedBitmap = this.colorFilter.getBitmapWithFilterApplied();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay is cleared at once; with colour 0, onDraw skips the redraw, so the outline stays
     * removed.
     */
    public void setColorBorder(int color) {

        // erase last color , drawCanvas
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        borderColor = color;
        borderDirty = true; // will be updated on onDraw in future
    }

    /**
     * Clearing gradientModel is needed because onDraw gives a gradient priority over colorFill.
     */
    public void setColorFill(int colorInt) {
        this.colorFill = colorInt;
        gradientModel = null; // reset gradient
        fillIndex = 0;
        invalidate();
    }

    public void setGradientModel(GradientItem model) {
        this.gradientModel = model;
        invalidate();
    }

    public int getColorFill() {
        return colorFill;


    }

    /**
     * Returns the whole-degree angle of point 1 around point 2, choosing one of four quadrant
     * formulas built on atan of a positive ratio. Because screen y grows downward, a point
     * directly right gives 0 and a point directly below gives 90 (third branch: atan(0/10) + 90).
     * Coincident points fall through every branch and return 0.
     */
    public static int angleBetween(float x1, float y1, float x2, float y2) {
        if (x1 >= x2 && y1 < y2) {
            return (int) Math.toDegrees(Math.atan((double) (x1 - x2) / (double) (y2 - y1))) + 270;
        } else if (x1 > x2 && y1 >= y2) {
            return (int) Math.toDegrees(Math.atan((double) (y1 - y2) / (double) (x1 - x2)));
        } else if (x1 <= x2 && y1 > y2) {
            return (int) Math.toDegrees(Math.atan((double) (x2 - x1) / (double) (y1 - y2))) + 90;
        } else if (!(x1 >= x2) && !(y1 > y2)) {
            return (int) Math.toDegrees(Math.atan((double) (y2 - y1) / (double) (x2 - x1))) + 180;
        } else {
            return 0;
        }
    }

    /**
     * Order matters: drawGuides joins entry 3 to entry 1 for the horizontal guide and entry 0 to
     * entry 2 for the vertical one.
     */
    public final void updateCorners() {
        cornerPoints[0][0] = borderRect.centerX();
        cornerPoints[0][1] = borderRect.top;
        cornerPoints[1][0] = borderRect.right;
        cornerPoints[1][1] = borderRect.centerY();
        cornerPoints[2][0] = borderRect.centerX();
        cornerPoints[2][1] = borderRect.bottom;
        cornerPoints[3][0] = borderRect.left;
        cornerPoints[3][1] = borderRect.centerY();
    }

    public final void drawBorder(Canvas canvas) {
        // Dividing by the matrix scale keeps the frame about 2 dp wide on screen; if 2 dp is 6 px
        // at scale 3, the stroke is 2 bitmap px.
        strokePaint.setStrokeWidth(UiHelper.dpToPx(appContext, 2) / getScale());
        strokePaint.setColor(Color.WHITE);
        canvas.drawRect(borderRect, strokePaint);
    }

    public final void drawGuides(Canvas canvas) {
        // A value of 0 dip converts to 0, so both guides run the full distance between opposite
        // edge midpoints.
        float p = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, this.getResources().getDisplayMetrics());

        float guideSize = p;
        guidePaint.setStrokeWidth(UiHelper.dpToPx(appContext, 2) / getScale());

        horizontalGuide.reset();
        verticalGuide.reset();

        horizontalGuide.moveTo(cornerPoints[3][0] + guideSize, cornerPoints[3][1]);
        horizontalGuide.lineTo(cornerPoints[1][0] - guideSize, cornerPoints[1][1]);

        verticalGuide.moveTo(cornerPoints[0][0], cornerPoints[0][1] + guideSize);
        verticalGuide.lineTo(cornerPoints[2][0], cornerPoints[2][1] - guideSize);

        canvas.drawPath(horizontalGuide, guidePaint);
        canvas.drawPath(verticalGuide, guidePaint);
    }

    /**
     * Clears the target. On the first call it scans stickerBitmap for opaque pixels that have a
     * fully transparent pixel to the right, left, above or below, draws a dot there and caches it.
     * Later calls replay the cached dots with the current colour and width. The final erase keeps
     * only the part of each dot that lies outside the sticker.
     */
    public final void drawOutline(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (points.isEmpty())  // first time we need to calculate
        {
            int width = stickerBitmap.getWidth();
            int height = stickerBitmap.getHeight();
            int bitmapPixels = width * height;
            int[] pixels = new int[bitmapPixels];
            stickerBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            dotPaint.setColor(borderColor);
            dotPaint.setStrokeWidth(borderWidth);
            for (int i = 0; i < bitmapPixels; i++) {
                // Only an exact 0 counts as transparent, so faintly translucent pixels are treated
                // as part of the sticker.
                if (pixels[i] != Color.TRANSPARENT) {
                    // Flat index to coordinates: with width 100, index 250 gives x 50, y 2.
                    int xPos = i % width;

                    int yPos = i / width;
                    // For a pixel in the first or last row, i - width or i + width falls outside
                    // the array; the exception is swallowed and that pixel gets no dot.
                    try {
                        if (pixels[i + 1] == Color.TRANSPARENT ||
                                pixels[i - 1] == Color.TRANSPARENT ||
                                pixels[i + width] == Color.TRANSPARENT ||
                                pixels[i - width] == Color.TRANSPARENT) {
                            canvas.drawPoint(xPos, yPos, dotPaint);
                            points.add(new PixelPoint(xPos, yPos));
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else // we have saved pixels before do do use them .
        {
            dotPaint.setColor(borderColor);
            dotPaint.setStrokeWidth(borderWidth);
            for (int i = 0; i < points.size(); i++) {
                try {
                    canvas.drawPoint(points.get(i).x, points.get(i).y, dotPaint);
                } catch (Exception e) {

                }
            }

        }
        // cut the sticker's own pixels out of the outline
        canvas.drawBitmap(stickerBitmap, 0, 0, eraserPaint);

    }

    /**
     * Only marks the outline dirty; the new width appears on the next onDraw, and only if
     * borderColor is non-zero.
     */
    public void setSizeBorder(float size) {
        borderWidth = size;
        borderDirty = true; // will be updated on onDraw in future
    }

    public int getHueValues() {
        return (int) hueValues;
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    /**
     * The 0.5 dp guide width set here is overwritten by drawGuides with a scale-compensated 2 dp
     * each time guides are drawn.
     */
    public final void initPaints() {
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setFilterBitmap(true);
        guidePaint.setColor(Color.RED);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(UiHelper.dpToPx(appContext, .5f));
    }

    /**
     * Called at the start of each onDraw, so a new bitmapAlpha takes effect on the next frame.
     */
    public final void setupBitmapPaint() {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAlpha(bitmapAlpha);
    }

    public final void updateBounds() {
        borderRect = new RectF(boundsLeft, boundsTop, boundsRight, boundsBottom);
    }

    public final void resetBounds() {
        boundsLeft = 0;
        boundsTop = 0;
        boundsRight = stickerBitmap.getWidth();
        boundsBottom = stickerBitmap.getHeight();
        updateBounds();
    }

    /**
     * Shared scratch buffer for getRotationAngle and getScale.
     */
    public float[] matrixValues = new float[9];

    /**
     * For a rotation of t degrees, MSCALE_X is s·cos t and MSKEW_X is −s·sin t, so this returns −t
     * rounded to whole degrees. Rounding lets the touch handler compare it exactly with 0, ±90 and
     * ±180.
     */
    public float getRotationAngle(Matrix result) {
        result.getValues(matrixValues);
        return Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    /**
     * Length of the first column, which gives the uniform scale whatever the rotation; scale 2
     * rotated 90° has MSCALE_X 0 and MSKEW_Y 2, giving 2.
     */
    public float getScale() {
        matrix.getValues(matrixValues);
        float realw = matrixValues[Matrix.MSCALE_X];
        float realh = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(realw * realw + realh * realh);
    }

    public void setBitmapAlpha(int alpha) {
        this.bitmapAlpha = alpha;
        invalidate();
    }

    /**
     * Makes the given bitmap the hue filter input and rebuilds renderedBitmap from it right away.
     */
    public void setBitmapColor(Bitmap bitmapColor) {
        this.colorBitmap = bitmapColor;
        applyFilters();
        invalidate();
    }

    /**
     * Mirrors stickerBitmap into a new bitmap and, if colorBitmap exists, mirrors it with the same
     * canvas after clearing it. renderedBitmap is not touched here; the touch handler calls
     * applyFilters right after.
     */
    public final void flipHorizontal() {
        Bitmap dest = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        Matrix matrix = new Matrix();
        // Scaling x by −1 around the centre maps x to width − x: in a 200 px bitmap, x 30 lands at
        // 170.
        matrix.postScale(-1, 1, dest.getWidth() / 2, dest.getHeight() / 2);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(stickerBitmap, 0, 0, null);
        stickerBitmap = dest;

        if (colorBitmap != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(colorBitmap, 0, 0, null);
            colorBitmap = Bitmap.createBitmap(dest);
        }
        invalidate();

    }

    /**
     * Treats progress as a percentage of the range; 25 over 0..360 gives 90.
     */
    public float interpolate(int progress, float start, float end) {
        return start + (end - start) * progress / 100;
    }

    public void setHue(int hue) {
        try {
            this.hueValues = hue;
            applyFilters();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        try {
            // Setting the matrix first makes every draw below use bitmap coordinates, and
            // inverting it keeps touch mapping in step with what is on screen.
            canvas.setMatrix(matrix);
            matrix.invert(invertedMatrix);
            setupBitmapPaint();

            // SETUP FILL
            RectF colorRect;
            // The gradient vector starts at the origin, has the bitmap's height as its length and
            // points along gradientAngle; the default 90° runs straight down. The model's type and
            // value are passed as the colours and stop positions, and MIRROR reflects the pattern
            // beyond the vector.
            if (gradientModel != null) {

                colorRect = new RectF(0, 0, (int) renderedBitmap.getWidth(), (int) renderedBitmap.getHeight());

                double angle = Math.toRadians(gradientAngle);
                double cx = Math.cos(angle) * colorRect.height();
                double cy = Math.sin(angle) * colorRect.height();

                fillPaint.setShader(new LinearGradient((float) 0, (float) 0, (float) cx, (float) cy, gradientModel.type, gradientModel.value, Shader.TileMode.MIRROR));


                canvas.drawBitmap(renderedBitmap, 0, 0, bitmapPaint);
                // The fill must follow the bitmap: with SRC_IN it only colours pixels the sticker
                // just covered.
                canvas.drawRect(colorRect, fillPaint);


            } else if (colorFill == 0) {
                //Draw bitmap, no background
                canvas.drawBitmap(renderedBitmap, 0, 0, bitmapPaint);

            } else {
                // rect size equals the rendered bitmap size
                colorRect = new RectF(0, 0, (int) renderedBitmap.getWidth(), (int) renderedBitmap.getHeight());

                canvas.drawBitmap(renderedBitmap, 0, 0, bitmapPaint);
                // Clears any gradient shader left from before; otherwise the shader would override
                // the solid colour.
                fillPaint.setShader(null);
                fillPaint.setColor(colorFill);
                canvas.drawRect(colorRect, fillPaint);


            }

            // Rescanning or replaying the outline only on change keeps the overlay cached across
            // frames.
            if (borderColor != 0 && borderDirty) {
                borderDirty = false;
                drawOutline(overlayCanvas);
            }
            //draw the outline border
            canvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);

            updateCorners();

            if (rotating) {
                drawGuides(canvas);
            }


            // strokePaint is created lazily the first time the frame is needed.
            if (editing) {
                if (strokePaint == null) {
                    initStrokePaint();

                }
                drawBorder(canvas);
            }
            // Handles are hidden on a fully transparent sticker.
            if (editing && bitmapAlpha > 0) {
                drawControls(canvas, borderRect, matrix);
            }
        } catch (Exception e) {
            // Any exception while drawing, including running out of memory on large bitmaps, ends
            // the frame and shows the memory error message.
            UiHelper.showErrorDialog(getContext(), getResources().getString(R.string.error_memory));
        }
    }

    /**
     * Accepts only the inner 80% in each direction so edge touches can reach the handles; a
     * 500×300 rect accepts x in (50, 450) and y in (30, 270).
     */
    public boolean isInsideBody(float x, float y) {
        float w10 = borderRect.width() / 10;
        float h10 = borderRect.height() / 10;
        return x > borderRect.left + w10 && x < borderRect.right - w10 && y > borderRect.top + h10 && y < borderRect.bottom - h10;

    }

    public boolean isNearTopLeft(float x, float y) {
        float width = x - borderRect.left;
        float height = y - borderRect.top;
        // Compares squared distances to avoid a square root; dividing by the squared scale turns
        // the screen-size handle radius into bitmap units, so with iconSize 60 and scale 2 the
        // radius is 30 bitmap px.
        return ((width * width) + (height * height) < (iconSize * iconSize) / (getScale() * getScale()));
    }

    public boolean isNearTopRight(float x, float y) {
        float width = x - borderRect.right;
        float height = y - borderRect.top;
        if ((width * width) + (height * height) < (iconSize * iconSize) / (getScale() * getScale())) {
            return true;
        }
        // Clears editing on a miss; touch-down calls the tests in sequence and sets editing again
        // when anything is hit.
        editing = false;
        return false;
    }

    public boolean isNearBottomLeft(float x, float y) {
        float width = x - borderRect.left;
        float height = y - borderRect.bottom;
        if ((width * width) + (height * height) < (iconSize * iconSize) / (getScale() * getScale())) {
            return true;
        }
        editing = false;
        return false;
    }

    public boolean isNearBottomRight(float x, float y) {
        float width = x - borderRect.right;
        float height = y - borderRect.bottom;
        if ((width * width) + (height * height) < (iconSize * iconSize) / (getScale() * getScale())) {
            return true;
        }
        editing = false;
        return false;
    }

    public class PixelPoint {
        public int x, y;

        public PixelPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public EditModeListener getEditModeListener() {
        return editModeListener;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked)
            return false;

        // Every event goes to the pinch detector first, so two-finger scaling works alongside the
        // single-finger branches below.
        scaleDetector.onTouchEvent(event);

        float pointX = event.getX();
        float pointY = event.getY();

        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        if (actionMasked == MotionEvent.ACTION_DOWN) {

            bottomRightHit = draggingBody = false;
            touching = true;
            touchPoint[0] = pointX;
            touchPoint[1] = pointY;
            // Maps the touch into bitmap space in place so it can be compared with borderRect.
            invertedMatrix.mapPoints(touchPoint, touchPoint);

            draggingBody = isInsideBody(touchPoint[0], touchPoint[1]);
            bottomRightHit = isNearBottomRight(touchPoint[0], touchPoint[1]);
            topRightHit = isNearTopRight(touchPoint[0], touchPoint[1]);
            bottomLeftHit = isNearBottomLeft(touchPoint[0], touchPoint[1]);
            boolean topLeftHit = isNearTopLeft(touchPoint[0], touchPoint[1]);
            // Removal wins over every other handle and ends the gesture's handling here.
            if (topLeftHit) {
                editModeListener.onRemove();

                return true;
            }
            if (bottomLeftHit) {
                editModeListener.onEdit(this);
                editing = true;


                return true;
            }

            if (topRightHit || rebuildOnTouch) {
                //perform horizontal flipping
                flipHorizontal();
                applyFilters();

            }

            lastPoint.set(pointX, pointY);
            startPoint.set(pointX, pointY);
            // touchPoint is reused for the sticker centre mapped to screen coordinates; the move
            // handler scales and rotates around it.
            touchPoint[0] = borderRect.centerX();
            touchPoint[1] = borderRect.centerY();

            matrix.mapPoints(touchPoint);
            pivotX = touchPoint[0];
            pivotY = touchPoint[1]; // to be used on scale
            // Negated so that its sign matches the rotation that getRotationAngle reports.
            startAngle = -angleBetween(pointX, pointY, touchPoint[0], touchPoint[1]);

            activePointerId = event.getPointerId(0);

            if (!draggingBody && !bottomRightHit && !bottomLeftHit && !topRightHit) {
                editing = false;
                editModeListener.onDeselected(this);
                invalidate();
                // Returning false on a miss lets the touch fall through to views underneath, and
                // this view receives no more events from this gesture.
                return false;
            }
            editModeListener.onSelected(this);
            editing = true;

        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {

            editModeListener.onTouchUp();
            touching = draggingBody = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            rotating = false;

        } else if (actionMasked == MotionEvent.ACTION_MOVE) {

            editModeListener.onMoving(false);


            if (bottomRightHit) {
                // Scale is the ratio of the finger's distance from the centre now to its distance
                // at the previous move; going from 100 px to 120 px scales by 1.2.
                float distanceNow = (float) Math.sqrt((pointX - touchPoint[0]) * (pointX - touchPoint[0]) + (pointY - touchPoint[1]) * (pointY - touchPoint[1]));
                float distanceOld = (float) Math.sqrt((startPoint.x - touchPoint[0]) * (startPoint.x - touchPoint[0]) + (startPoint.y - touchPoint[1]) * (startPoint.y - touchPoint[1]));

                float scale = distanceNow / distanceOld;

                matrix.postScale(scale, scale, touchPoint[0], touchPoint[1]);

                // Updating the reference point makes each move apply only its own increment.
                startPoint.set(pointX, pointY);

                float newAngle = -angleBetween(pointX, pointY, touchPoint[0], touchPoint[1]);

                // detect if current touch matchs current rotation
                float angle = getRotationAngle(matrix);

                // angle − startAngle + newAngle is what getRotationAngle will report after the
                // step. When the sticker already sits at a right angle and the finger has turned
                // less than 4°, no rotation is applied and startAngle stays put, so the finger has
                // to leave a 4° band to break the snap.
                if (((angle == 0) || (angle == 90) || (angle == 180) || (angle == -90) || (angle == -180))
                        && Math.abs(startAngle - newAngle) < 4) {
                    // already at a right angle, no rotation
                    rotating = true;
                } else {
                    // rotation #1 when (value - rotation) = + or - delta degree
                    if (Math.abs(angle - startAngle + newAngle) < 4) {
                        // Adjusts newAngle so the predicted value is exactly 0. Example: angle
                        // −10, startAngle 50, finger gives 58: predicted −2 is within 4, so
                        // newAngle becomes 60 and the postRotate of −10 lands the sticker at 0.
                        newAngle = startAngle - angle;
                        rotating = true;

                    }
                    // rotation #2 when (value - rotation) = + or - delta degree
                    else if (Math.abs(90 - (angle - startAngle + newAngle)) < 4) {
                        newAngle = startAngle + 90 - angle;
                        rotating = true;

                    }
                    // rotation #3 when (value - rotation) = + or - delta degree
                    else if (Math.abs(180 - (angle - startAngle + newAngle)) < 4) {
                        newAngle = startAngle + 180 - angle;
                        rotating = true;

                    }
                    // rotation #4 when (value - rotation) = + or - delta degree
                    else if (Math.abs(-180 - (angle - startAngle + newAngle)) < 4) {
                        newAngle = startAngle - 180 - angle;
                        rotating = true;

                    }
                    // rotation #5 when (value - rotation) = + or - delta degree
                    else if (Math.abs(-90 - (angle - startAngle + newAngle)) < 4) {
                        newAngle = startAngle - 90 - angle;
                        rotating = true;

                    } else {
                        rotating = false;
                    }

                    // Applies the difference as a rotation around the screen-space centre and
                    // stores the possibly snapped angle as the base for the next move.
                    matrix.postRotate(startAngle - newAngle, touchPoint[0], touchPoint[1]);
                    startAngle = newAngle;
                }

            } else if (draggingBody) {

                // findPointerIndex returns −1 if the tracked pointer is gone, and the range check
                // then skips the drag for that event.
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex >= 0 && pointerIndex < event.getPointerCount()) {
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);

                    // Translation uses screen-space deltas because it is post-applied to the
                    // screen-facing matrix.
                    matrix.postTranslate(x - lastPoint.x, y - lastPoint.y);

                    lastPoint.set(x, y);
                }
            }

        }

        invalidate();
        return true;
    }

    /**
     * The offset is in screen pixels because it is post-applied to the matrix.
     */
    public void translateX(int translation) {
        matrix.postTranslate(translation, 0);
        invalidate();
    }

    public void translateY(int translation) {
        matrix.postTranslate(0, translation);
        invalidate();
    }

    public void setBitmapSticker(Bitmap bitmap) {
        stickerBitmap = bitmap;
        // renderedBitmap restarts as an unfiltered copy, so a hue shift shows only after
        // applyFilters runs again.
        renderedBitmap = Bitmap.createBitmap(bitmap);
        invalidate();
    }

    /**
     * Pinch scaling pivots on the sticker centre captured at the last touch-down, not on the
     * gesture's focus point.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), pivotX, pivotY);
            return true;
        }
    }


    /**
     * Keeps the given matrix and composes it onto the current transform, so each call applies
     * another root transform on top of the existing one.
     */
    public void setMatrixOffRoot(Matrix matrix){
        this.rootMatrix = matrix;
        this.matrix.postConcat(rootMatrix);
        invalidate();
    }

    public void setTextData(TextStyle textData) {
        this.textData = textData;
    }
}
