/*
 * Custom view that draws pipBitmap through the inherited matrix, with an optional filter bitmap
 * blended at a set alpha and a dashed 5x5 grid on top. setFilterBitmap pre-renders the filter at
 * pipBitmap's exact size, so both draw at the origin and stay aligned under any matrix. Touches go
 * to the scale and gesture detectors, and the two-finger midpoint is stored in touchMidX and
 * touchMidY.
 */
package app.pip.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.files.util.MatrixHelper;
import app.files.util.UiHelper;
import app.ui.control.ControlHandleView;

public class PipImageView extends ControlHandleView
{
	public interface PipTouchListener
	{
	}

	public Paint bitmapPaint;
	public Bitmap pipBitmap;

	public GestureDetector gestureDetector;
	public ScaleGestureDetector scaleDetector;
	public float touchMidX;
	public float touchMidY;

	public PipTouchListener pipTouchListener;

	public Bitmap filterBitmap;
	public Paint filterPaint;
	public int filterOpacity;

	//grid
	public Paint gridPaint;
	public Path darkGridPath;
	public Path lightGridPath;
	public boolean showGrid;

	protected PipImageView()
	{
		super(null);
	}

	public Bitmap getPipBitmap()
	{
		return pipBitmap;

	}

	public Bitmap getFilterBitmap() { return filterBitmap; }

	public void setBgBitmap(Bitmap pipBitmap)
	{
		this.pipBitmap = pipBitmap;

		invalidate();
	}

	public int getOpacityFilter() { return filterOpacity; }

	public Matrix getCanvasMatrix()
	{
		return matrix;
	}

	public void setCanvasMatrix(Matrix canvasMatrix)
	{
		matrix = canvasMatrix;
	}

	public void setOnPipTouchListener(PipTouchListener pipTouchListener)
	{
		this.pipTouchListener = pipTouchListener;
	}

	public void setOpacityFilter(int opacity)
	{
		filterOpacity = opacity;
		invalidate();
	}

	/**
	 * pipBitmap must be set first: the filter is scaled by rectFitMatrix to cover pipBitmap's
	 * bounds and drawn into a new bitmap with pipBitmap's size and config, which clips any
	 * overflow.
	 */
	public void setFilterBitmap(Bitmap filterBitmap)
	{
		Matrix filterFitMatrix = MatrixHelper.rectFitMatrix(new Rect(0, 0, pipBitmap.getWidth(), pipBitmap.getHeight()), filterBitmap);
		this.filterBitmap = Bitmap.createBitmap(pipBitmap.getWidth(), pipBitmap.getHeight(), pipBitmap.getConfig());
		Canvas filterCanvas = new Canvas(this.filterBitmap);
		filterCanvas.drawBitmap(filterBitmap, filterFitMatrix, bitmapPaint);

		invalidate();
	}

	public final void drawPip(Canvas canvas)
	{
		if (pipBitmap != null && !pipBitmap.isRecycled())
		{
			// After the concat, the bitmaps and grid are drawn in image coordinates from 0,0.
			canvas.concat(matrix);

			canvas.drawBitmap(pipBitmap, 0, 0, bitmapPaint);
			if (filterBitmap != null)
			{
				// filterOpacity goes straight to Paint.setAlpha, which takes 0 to 255.
				filterPaint.setAlpha(filterOpacity);
				canvas.drawBitmap(filterBitmap, 0, 0, filterPaint);
			}

			if (showGrid)
				drawGrid(canvas, 5, 5);
		}
	}


	public final void drawGrid(Canvas canvas, int cellX, int cellY)
	{
		int actualImageWidth = pipBitmap.getWidth();
		int actualImageHeight = pipBitmap.getHeight();

		// Integer division: a 1003-wide image with 5 cells gives 200, so lines fall at 200 to 800
		// and the last cell takes the 3 spare pixels.
		int cellSizeX = actualImageWidth / cellX;
		int cellSizeY = actualImageHeight / cellY;

		// Dividing by the matrix scale keeps lines about 1dp on screen after the concat: at scale
		// 2 with 1dp = 3px the stroke is 1.5 image units, and dashes and gaps are five strokes
		// long.
		float strokeWidth = (float) UiHelper.dpToPx(getContext(), 1.0F) / MatrixHelper.getScale(matrix);
		gridPaint.setStrokeWidth(strokeWidth);

		float distance = strokeWidth * 5;
		gridPaint.setPathEffect(new DashPathEffect(new float[]{distance, distance}, 1));

		darkGridPath.reset();
		lightGridPath.reset();

		for (int line = 1; line < cellY; line++)
		{
			float lineYPos = line * cellSizeY;

			darkGridPath.moveTo(0, lineYPos);
			darkGridPath.lineTo(actualImageWidth, lineYPos);

			// Each white line sits one stroke width from its black twin, so the grid shows on both
			// light and dark images.
			lightGridPath.moveTo(0, lineYPos + strokeWidth);
			lightGridPath.lineTo(actualImageWidth, lineYPos + strokeWidth);
		}

		for (int line = 1; line < cellX; line++)
		{
			float lineXPos = line * cellSizeX;

			darkGridPath.moveTo(lineXPos, 0);
			darkGridPath.lineTo(lineXPos, actualImageHeight);

			lightGridPath.moveTo(lineXPos + strokeWidth, 0);
			lightGridPath.lineTo(lineXPos + strokeWidth, actualImageHeight);
		}

		gridPaint.setColor(Color.BLACK);
		canvas.drawPath(darkGridPath, gridPaint);

		gridPaint.setColor(Color.WHITE);
		canvas.drawPath(lightGridPath, gridPaint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		// The midpoint updates only while exactly two pointers are down; returning false means the
		// event is not reported as consumed.
		if (event.getPointerCount() == 2)
		{
			touchMidX = (event.getX(0) + event.getX(1)) / 2;
			touchMidY = (event.getY(0) + event.getY(1)) / 2;
		}
		return false;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		drawPip(canvas);
	}
}
