/*
 * Builds android.graphics.Matrix transforms that uniformly scale a bitmap or rect to a target
 * size, and reads components back from a matrix's nine-value array. All three fit methods use the
 * same orientation test to choose between the width ratio and the height ratio, then scale and
 * translate.
 */
package app.files.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class MatrixHelper
{

	/**
	 * Scales so the image covers the rect and anchors it at the rect's top-left without centering:
	 * a 100x100 image in a 200x100 rect takes the width ratio 2 and becomes 200x200, and a 300x100
	 * image in a 100x200 rect takes the height ratio 2 and becomes 600x200.
	 */
	public static Matrix rectFitMatrix(Rect r, Bitmap imgBitmap)
	{
		Matrix matrix = new Matrix();

		int x1 = r.left, y1 = r.top, x2 = r.right, y2 = r.bottom;

		//target bitmap
		int imageWidth = imgBitmap.getWidth();
		int imageHeight = imgBitmap.getHeight();

		//scale
		int rWidth = x2 - x1, rHeight = y2 - y1;
		float targetAspectRatio = (float) rWidth / (float) rHeight;
		float imageAspectRatio = (float) imageWidth / (float) imageHeight;
		float scale;

		if (rWidth < rHeight
				? (imageWidth <= imageHeight && targetAspectRatio > imageAspectRatio)
				: (imageWidth <= imageHeight || targetAspectRatio > imageAspectRatio))
		{
			scale = (float) rWidth / (float) imageWidth;
			matrix.postScale(scale, scale);
		} else
		{
			scale = (float) rHeight / (float) imageHeight;
			matrix.postScale(scale, scale);
		}

		matrix.postTranslate(x1, y1);

		return matrix;
	}

	/**
	 * Same test as rectFitMatrix with the ratios swapped, so the image fits inside the target and
	 * is centered, with offsets truncated to whole pixels: a 300x100 image into 100x200 takes the
	 * width ratio 1/3, becomes 100x33.3 and shifts down (200-33.3)/2, truncated to 83.
	 */
	public static Matrix bitmapFitMatrix(Bitmap imgBitmap, int targetWidth, int targetHeight)
	{
		Matrix matrix = new Matrix();

		//target bitmap
		int imageWidth = imgBitmap.getWidth();
		int imageHeight = imgBitmap.getHeight();

		//scale
		float actualTargetWidth = (float) targetWidth;
		float actualTargetHeight = (float) targetHeight;
		float targetAspectRatio = (float) actualTargetWidth / (float) actualTargetHeight;
		float imageAspectRatio = (float) imageWidth / (float) imageHeight;
		float scale;

		if (targetAspectRatio < 1
				? (imageWidth <= imageHeight && targetAspectRatio > imageAspectRatio)
				: (imageWidth <= imageHeight || targetAspectRatio > imageAspectRatio))
		{
			scale = (float) actualTargetHeight / (float) imageHeight;
		} else
		{
			scale = (float) actualTargetWidth / (float) imageWidth;
		}
		matrix.postScale(scale, scale);

		float newTranslateX = (actualTargetWidth - (imageWidth * scale)) / 2;
		float newTranslateY = (actualTargetHeight - (imageHeight * scale)) / 2;

		matrix.postTranslate((int) newTranslateX, (int) newTranslateY);

		return matrix;
	}


	/**
	 * Applies the same fit-and-center rule to the rect's width and height, each truncated to int;
	 * the rect's left and top are not used, so the result maps a rect placed at the origin.
	 */
	public static Matrix rectFitMatrixCentered(RectF r, int targetWidth, int targetHeight)
	{
		Matrix matrix = new Matrix();

		//target bitmap
		int imageWidth = (int) r.width();
		int imageHeight = (int) r.height();

		//scale
		float actualTargetWidth = (float) targetWidth;
		float actualTargetHeight = (float) targetHeight;
		float targetAspectRatio = actualTargetWidth / actualTargetHeight;
		float imageAspectRatio = (float) imageWidth / (float) imageHeight;
		float scale;

		if (targetAspectRatio < 1
				? (imageWidth <= imageHeight && targetAspectRatio > imageAspectRatio)
				: (imageWidth <= imageHeight || targetAspectRatio > imageAspectRatio))
		{
			scale = actualTargetHeight / imageHeight;
		} else
		{
			scale = actualTargetWidth / imageWidth;

		}
		matrix.postScale(scale, scale);

		float newTranslateX = (actualTargetWidth - (imageWidth * scale)) / 2;
		float newTranslateY = (actualTargetHeight - (imageHeight * scale)) / 2;

		matrix.postTranslate((int) newTranslateX, (int) newTranslateY);

		return matrix;
	}

	/**
	 * Length of the first column, sqrt(values[0]^2 + values[3]^2), which stays the uniform scale
	 * under rotation: scale 2 rotated 90 degrees has values[0]=0 and values[3]=2, giving 2.
	 */
	public static float getScale(Matrix matrix)
	{
		float xScale;
		float skewRadian;

		float[] matrixElement = new float[9];
		matrix.getValues(matrixElement);
		xScale = matrixElement[0];
		skewRadian = matrixElement[3];
		float scale = (float) Math.sqrt(xScale * xScale + skewRadian * skewRadian);

		return scale;
	}

	/**
	 * Indexes 0 and 4 are MSCALE_X and MSCALE_Y, and 2 and 5 are MTRANS_X and MTRANS_Y; once the
	 * matrix is rotated, the scale entries include the cosine and no longer equal getScale.
	 */
	public static float getScaleX(Matrix matrix)
	{
		float[] matrixElement = new float[9];
		matrix.getValues(matrixElement);

		return matrixElement[0];
	}

	public static float getScaleY(Matrix matrix)
	{
		float[] matrixElement = new float[9];
		matrix.getValues(matrixElement);

		return matrixElement[4];
	}

	public static float getTranslateX(Matrix matrix)
	{
		float[] matrixElement = new float[9];
		matrix.getValues(matrixElement);

		return matrixElement[2];
	}

	public static float getTranslateY(Matrix matrix)
	{
		float[] matrixElement = new float[9];
		matrix.getValues(matrixElement);

		return matrixElement[5];
	}

}
