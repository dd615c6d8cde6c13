/*
 * Holds the icon bitmaps and paint for on-screen handles around a transformed element, and draws
 * those handles in drawControls. Every constructor runs init, which decodes the icons, shrinks
 * them to iconSize squares and sets up the white disc paint, so the bitmaps are ready before any
 * drawing. drawControls takes the element's bounds and the matrix that places it, maps the corners
 * into canvas coordinates, and draws a white disc with an icon at three of them.
 */
package app.ui.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melbevio.dSLRcameraeffect.R;

import app.files.util.UiHelper;

import java.util.ArrayList;

public class ControlHandleView extends View {

    public Matrix matrix = new Matrix();
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean isSelected = false;

    public Bitmap deleteBitmap;
    public Bitmap rotateBitmap;
    public Bitmap editBitmap;
    public Bitmap scaleBitmap;
    public Bitmap flipBitmap;
    /**
     * Icon edge length in pixels, derived from 15 dp. It is also the radius of the disc behind
     * each icon, so the disc is twice as wide as the icon.
     */
    public int iconSize;
    public Paint strokePaint;

    public ControlHandleView(Context context) {
        super(context);
        init();
    }

    public ControlHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a white, anti-aliased stroke paint. init does not call it, so strokePaint stays null
     * until this method runs.
     */
    public void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }

    public void drawControls(Canvas canvas, RectF rectF, Matrix matrix) {
        // Corners are stored in a fixed order: 0 is bottom-right, 1 top-left, 2 top-right and 3
        // bottom-left. The draw calls below rely on these indices.
        ArrayList<float[]> pointArrayList = new ArrayList<>();
        pointArrayList.add(new float[]{rectF.right, rectF.bottom});
        pointArrayList.add(new float[]{rectF.left, rectF.top});
        pointArrayList.add(new float[]{rectF.right, rectF.top});
        pointArrayList.add(new float[]{rectF.left, rectF.bottom});

        // Map the points using the given matrix
        for (float[] point : pointArrayList) {
            // mapPoints rewrites each two-element array in place, turning the rectangle's local
            // corners into canvas coordinates. The canvas matrix is then cleared, so the handles
            // keep their size and stay upright whatever scale or rotation the element has.
            matrix.mapPoints(point);
        }

        // Reset the matrix to identity
        canvas.setMatrix(null);

        // Flip at top-right, delete at bottom-left, scale at bottom-right
        canvas.drawCircle(pointArrayList.get(2)[0], pointArrayList.get(2)[1],iconSize,circlePaint);
        // Worked example: with iconSize 30 and a mapped corner at (200, 100), the disc has radius
        // 30 around (200, 100) and the bitmap's top-left lands at (185, 85), so the 30-pixel icon
        // is centered on the corner.
        canvas.drawBitmap(flipBitmap, pointArrayList.get(2)[0]-iconSize/2, pointArrayList.get(2)[1]-iconSize/2, null);

        canvas.drawCircle(pointArrayList.get(3)[0], pointArrayList.get(3)[1], iconSize,circlePaint);
        // The bottom-left corner carries the delete icon and the bottom-right corner the scale
        // icon; the top-left corner gets no handle.
        canvas.drawBitmap(deleteBitmap, pointArrayList.get(3)[0]-iconSize/2, pointArrayList.get(3)[1]-iconSize/2, null);

        canvas.drawCircle(pointArrayList.get(0)[0], pointArrayList.get(0)[1], iconSize,circlePaint);
        canvas.drawBitmap(scaleBitmap, pointArrayList.get(0)[0]-iconSize/2, pointArrayList.get(0)[1]-iconSize/2, null);
    }
    /**
     * Decodes each icon at its resource size, then replaces the scale, delete, flip and edit
     * bitmaps with iconSize-square copies made with filtering off, and finally prepares the disc
     * paint.
     */
    public final void init() {
        iconSize = UiHelper.dpToPx(getContext(),15.0F);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_view);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate_view);
        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit);

        flipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flip_h_);
        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_view);


        scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap,iconSize,iconSize,false);
        deleteBitmap = Bitmap.createScaledBitmap(deleteBitmap,iconSize,iconSize,false);
        flipBitmap = Bitmap.createScaledBitmap(flipBitmap,iconSize,iconSize,false);
        editBitmap = Bitmap.createScaledBitmap(editBitmap,iconSize,iconSize,false);
        setupCirclePaint();
    }



    /**
     * The disc paint ends up opaque white with bitmap filtering on, in addition to the anti-alias
     * flag it was created with.
     */
    public final void setupCirclePaint() {
        circlePaint.setFilterBitmap(true);
        circlePaint.setColor(Color.WHITE);
    }


}
