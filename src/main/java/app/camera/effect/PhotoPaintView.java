/*
 * Turns touches into edits on a working copy of the displayed image: erasing with a round or
 * square brush, painting back the first image, or clearing a whole color region with one tap.
 * setImageBitmap copies the image into baseBitmap, and maskCanvas draws onto that copy. onTouch
 * builds strokePath and appends an entry to six parallel history lists. onDraw then applies the
 * open stroke with a paint from createEraserPaint and draws the cursor. A fill tap runs FillTask
 * on a worker thread, and startFloodFill reruns the fill from its snapshot. undo rebuilds
 * baseBitmap from historyBase and replays the entries up to historyIndex.
 */
package app.camera.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.files.util.UiHelper;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

@SuppressLint("AppCompatCustomView")
public class PhotoPaintView extends ImageView implements View.OnTouchListener {


	/**
	 * Callbacks to the host. onTouchAction gets the raw action of each single-pointer event.
	 * onStateChanged gets currentMode after a history change, or the value 5 when a path shape is
	 * closed.
	 */
	public interface ActionListener
	{
		void onTouchAction(int action);

		void onStateChanged(int p_Mode);
	}
	/**
	 * Reports history state. changeCount for undo is historyIndex + 1. The redo count is the
	 * number of entries past historyIndex, which is 0 after every truncation shown here.
	 */
	public interface UndoRedoListener
	{
		void onUndoChanged(boolean canUndo, int changeCount);
		void onRedoChanged(boolean canRedo, int changeCount);
	}
	/**
	 * Clears the color region under startPoint in baseBitmap to transparent on a worker thread.
	 * Before filling it copies the pixels to snapshot, and it records every cleared point as one
	 * history entry.
	 */
	public class FillTask extends AsyncTask<Void, Void, Bitmap>
	{
		public Vector<Point> filledPoints;
		public int fillColor;

		public FillTask(int p_FillColor) {
			fillColor = p_FillColor;
		}
		/**
		 * Zero, the fully transparent color, never matches. This makes already-cleared pixels act
		 * as a border, so the fill cannot revisit them. Otherwise the colors match when red, green
		 * and blue each differ by at most threshold; alpha is ignored. Example with threshold 30:
		 * red 100 against 125 differs by 25 and passes, but 100 against 140 fails.
		 */
		public boolean colorsMatch(int color1, int color2){

			if(color1 ==  0 || color2 == 0)
				return false;
			if (color1 == color2)
			{
				return true;
			}
			else if (Math.abs(Color.red(color1) - Color.red(color2)) <= threshold && Math.abs(Color.green(color1) - Color.green(color2)) <= threshold
					&& Math.abs(Color.blue(color1) - Color.blue(color2)) <= threshold)
			{
				return  true;
			}
			else
				return  false;
		}
		/**
		 * Scanline fill over a copy of the pixels in an int array. Each seed taken from the queue
		 * is checked, then the fill walks left from the seed and right from seed.x + 1, replacing
		 * matching pixels. Along the way it queues the matching pixels in the rows above and
		 * below. The replacement is 0, which colorsMatch rejects, so each pixel is filled once.
		 * The pixels are written back to the bitmap only at the end.
		 */
		public final void floodFill(Bitmap image, Point node, int targetColor, int replacementColor)
		{
			if (targetColor == 0)
				return;
			// The size comes from imageWidth and imageHeight, set by setImageBitmap, and not from
			// the bitmap passed in. The two must agree.
			int width = imageWidth;
			int height = imageHeight;
			int[] pixels = new int[width * height];
			image.getPixels(pixels, 0, width, 0, 0, width, height);
			LinkedList<Point> queue = new LinkedList<Point>();
			queue.add(node);
			while (queue.size() > 0)
			{
				Point n = queue.poll();
				if (colorsMatch(pixels[pixelIndex(n.x, n.y, imageWidth)], targetColor))
				{
					Point w = new Point(n.x + 1, n.y);
					while (n.x > 0 && colorsMatch(pixels[pixelIndex(n.x, n.y, imageWidth)], targetColor))
					{
						pixels[pixelIndex(n.x, n.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(n.x,n.y));
						if (n.y > 0 && colorsMatch(pixels[pixelIndex(n.x, n.y - 1, imageWidth)], targetColor))
							queue.add(new Point(n.x, n.y - 1));
						if (n.y < imageHeight && colorsMatch(pixels[pixelIndex(n.x, n.y + 1, imageWidth)], targetColor))
							queue.add(new Point(n.x, n.y + 1));
						n.x--;
					}
					// After the left scan, the replacement is also written at the column where the
					// scan stopped, as long as the row lies strictly between 0 and imageHeight.
					if (n.y > 0 && n.y < imageHeight)
					{
						pixels[pixelIndex(n.x, n.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(n.x,n.y));
					}
					while (w.x < imageWidth && colorsMatch(pixels[pixelIndex(w.x, w.y, imageWidth)], targetColor))
					{
						pixels[pixelIndex(w.x, w.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(w.x,w.y));

						if (w.y > 0 && colorsMatch(pixels[pixelIndex(w.x, w.y - 1, imageWidth)], targetColor))
							queue.add(new Point(w.x, w.y - 1));
						if (w.y < imageHeight && colorsMatch(pixels[pixelIndex(w.x, w.y + 1, imageWidth)], targetColor))
							queue.add(new Point(w.x, w.y + 1));
						w.x++;
					}
					if (w.y > 0 && w.y < imageHeight)
					{
						pixels[pixelIndex(w.x, w.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(w.x,w.y));
					}
				}
			}
			image.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		}

		/**
		 * Runs on the UI thread once the fill is done. Clearing busy here lets the next tap or
		 * startFloodFill start a task. buildShadedBitmap also replaces originalBitmap with a copy
		 * scaled to baseBitmap's size.
		 */
		@Override
		public void onPostExecute(Bitmap result) {
			progressDialog.dismiss();
			progressDialog = null;
			invalidate();
			busy = false;
			buildShadedBitmap(baseBitmap, 60);
		}

		/**
		 * Shows a dialog that cannot be dismissed, on the UI thread, before the worker starts. The
		 * user cannot touch the view while baseBitmap is being rewritten.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context,R.style.MyAlertDialogStyle);
			progressDialog.setMessage(context.getResources().getString(R.string.processing) +"...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Bitmap doInBackground(Void... voids)
		{
			// A fill color of 0 means the tapped pixel was already transparent. No fill runs and
			// no history entry is added.
			if(fillColor == 0)
				return null;
			filledPoints = new Vector<>();
			// The pre-fill pixels are kept in snapshot so that ReplayFillTask can redo this fill
			// later from the same starting image, for example with a new threshold.
			snapshot = baseBitmap.copy(baseBitmap.getConfig(), true);
			floodFill(baseBitmap, new Point(startPoint.x, startPoint.y), fillColor, 0);

			// Fill entries carry an empty path, modeCircle as their mode and a copy of the cleared
			// points. undo tells them apart from strokes by the non-null point list.
			pathHistory.add(historyIndex+1, new android.graphics.Path());
			brushSizes.add(historyIndex+1, brushSize);
			modeHistory.add(historyIndex+1, modeCircle);
			squareHistory.add(historyIndex+1, squareBrush);
			pointHistory.add(historyIndex+1, new Vector<>(filledPoints));
			enabledHistory.add(historyIndex+1, enabled);
			historyIndex++;
			clearRedoHistory();
			// needsRefresh makes the next onDraw skip reapplying strokePath over the freshly
			// filled pixels.
			needsRefresh = true;

			return null;
		}


		/**
		 * Removes every entry after historyIndex from all six lists together, which drops the redo
		 * entries. It then notifies the listeners. Because it is called from doInBackground, the
		 * callbacks here run on the worker thread.
		 */
		public final void clearRedoHistory() {
			int n = pathHistory.size();

			for (int i = historyIndex + 1; n > i; ) {
				pathHistory.remove(i);
				brushSizes.remove(i);
				modeHistory.remove(i);
				squareHistory.remove(i);
				pointHistory.remove(i);
				enabledHistory.remove(i);
				n = pathHistory.size();
			}


			if (undoRedoListener != null) {
				undoRedoListener.onUndoChanged(true, historyIndex+1);
				undoRedoListener.onRedoChanged(false, modeHistory.size()-(historyIndex+1));
			}
			if (actionListener != null)
				actionListener.onStateChanged(currentMode);
		}
	}
	/**
	 * Repeats the last fill from snapshot rather than from the current pixels. It is used to redo
	 * a fill, for example after setThreshold. It either replaces the last fill entry or appends a
	 * new one.
	 */
	public class ReplayFillTask extends AsyncTask<Void, Void, Bitmap>
	{
		public Vector<Point> filledPoints;
		public int fillColor;

		public ReplayFillTask(int p_FillColor) {
			fillColor = p_FillColor;
		}
		public boolean colorsMatch(int color1, int color2){

			if(color1 ==  0 || color2 == 0)
				return false;
			if (color1 == color2)
			{
				return true;
			}
			else if (Math.abs(Color.red(color1) - Color.red(color2)) <= threshold && Math.abs(Color.green(color1) - Color.green(color2)) <= threshold
					&& Math.abs(Color.blue(color1) - Color.blue(color2)) <= threshold)
			{
				return  true;
			}
			else
				return  false;
		}
		/**
		 * Reads its pixels from snapshot and writes the result into baseBitmap. baseBitmap
		 * therefore becomes the snapshot with the region cleared, and anything drawn after the
		 * snapshot was taken is replaced.
		 */
		public final void floodFill(Point node, int targetColor, int replacementColor)
		{
			if (targetColor == 0)
				return;
			int width = imageWidth;
			int height = imageHeight;
			int[] pixels = new int[width * height];
			snapshot.getPixels(pixels, 0, width, 0, 0, width, height);
			LinkedList<Point> queue = new LinkedList<Point>();
			queue.add(node);
			while (queue.size() > 0)
			{
				Point n = queue.poll();
				if (colorsMatch(pixels[pixelIndex(n.x, n.y, imageWidth)], targetColor))
				{
					Point w = new Point(n.x + 1, n.y);
					while (n.x > 0 && colorsMatch(pixels[pixelIndex(n.x, n.y, imageWidth)], targetColor))
					{
						pixels[pixelIndex(n.x, n.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(n.x,n.y));
						if (n.y > 0 && colorsMatch(pixels[pixelIndex(n.x, n.y - 1, imageWidth)], targetColor))
							queue.add(new Point(n.x, n.y - 1));
						if (n.y < imageHeight && colorsMatch(pixels[pixelIndex(n.x, n.y + 1, imageWidth)], targetColor))
							queue.add(new Point(n.x, n.y + 1));
						n.x--;
					}
					if (n.y > 0 && n.y < imageHeight)
					{
						pixels[pixelIndex(n.x, n.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(n.x,n.y));
					}
					while (w.x < imageWidth && colorsMatch(pixels[pixelIndex(w.x, w.y, imageWidth)], targetColor))
					{
						pixels[pixelIndex(w.x, w.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(w.x,w.y));

						if (w.y > 0 && colorsMatch(pixels[pixelIndex(w.x, w.y - 1, imageWidth)], targetColor))
							queue.add(new Point(w.x, w.y - 1));
						if (w.y < imageHeight && colorsMatch(pixels[pixelIndex(w.x, w.y + 1, imageWidth)], targetColor))
							queue.add(new Point(w.x, w.y + 1));
						w.x++;
					}
					if (w.y > 0 && w.y < imageHeight)
					{
						pixels[pixelIndex(w.x, w.y, imageWidth)] = replacementColor;
						filledPoints.add(new Point(w.x,w.y));
					}
				}
			}
			baseBitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		}

		@Override
		public void onPostExecute(Bitmap result) {
			progressDialog.dismiss();
			invalidate();
			busy = false;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// This task uses getContext() for the dialog, while FillTask uses the stored context
			// field.
			progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogStyle);
			progressDialog.setMessage(getContext().getResources().getString(R.string.processing) +"...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			// buildShadedBitmap is given the snapshot here. Its side effect rescales
			// originalBitmap to the snapshot's size.
			buildShadedBitmap(snapshot, 60);
		}

		@Override
		public Bitmap doInBackground(Void... voids)
		{
			if(fillColor == 0)
				return null;
			filledPoints = new Vector<>();
			floodFill(new Point(startPoint.x, startPoint.y), fillColor, 0);
			// Three cases. With no history, a new fill entry is added. If the last entry is a fill
			// and nothing lies after it, its points are replaced in place. Otherwise a new entry
			// is appended. Example: a tap fill gives one entry at index 0, and replaying it then
			// leaves the count at 1 with new points.
			if(historyIndex < 0) {
				pathHistory.add(historyIndex + 1, new android.graphics.Path());
				brushSizes.add(historyIndex + 1, brushSize);
				modeHistory.add(historyIndex + 1, modeCircle);
				squareHistory.add(historyIndex + 1, squareBrush);
				pointHistory.add(historyIndex + 1, new Vector<>(filledPoints));
				enabledHistory.add(historyIndex + 1, enabled);
				historyIndex++;
				clearRedoHistory();
			}
			else if(modeHistory.get(historyIndex) == modeCircle && historyIndex == modeHistory.size()-1){
					// Consecutive fills on the last entry are recorded at the same history index
					pointHistory.set(historyIndex, new Vector<>(filledPoints));
			}
			else
			{
					pathHistory.add(historyIndex + 1, new android.graphics.Path());
					brushSizes.add(historyIndex + 1, brushSize);
					modeHistory.add(historyIndex + 1, modeCircle);
					squareHistory.add(historyIndex + 1, squareBrush);
					pointHistory.add(historyIndex + 1, new Vector<>(filledPoints));
					enabledHistory.add(historyIndex + 1, enabled);
					historyIndex++;
					clearRedoHistory();
			}

			return null;
		}


		/**
		 * Same truncation as FillTask's, but it does not call actionListener.onStateChanged.
		 */
		public final void clearRedoHistory() {
			int n = pathHistory.size();

			for (int i = historyIndex + 1; n > i; ) {
				pathHistory.remove(i);
				brushSizes.remove(i);
				modeHistory.remove(i);
				squareHistory.remove(i);
				pointHistory.remove(i);
				enabledHistory.remove(i);
				n = pathHistory.size();
			}


			if (undoRedoListener != null) {
				undoRedoListener.onUndoChanged(true, historyIndex+1);
				undoRedoListener.onRedoChanged(false, modeHistory.size()-(historyIndex+1));
			}
		}
	}

	/**
	 * Lets only one fill task run at a time. It is set before execute and cleared in
	 * onPostExecute.
	 */
	public boolean busy = false;

	/**
	 * Declared in dp. initView converts it to pixels, and setRadius later stores baseBrushSize
	 * divided by scale.
	 */
	public int brushSize = 18;
	public int baseBrushSize = 18;
	/**
	 * Static, so every instance shares it. scaleValue divides sizes by it, so strokes and cursor
	 * lines keep a steady on-screen size at any zoom. Example: base 36 px at scale 2 gives 18.
	 */
	public static float scale = 1.0f;
	
	/**
	 * Six parallel lists that always grow and shrink together at the same index. Entry i holds a
	 * path, brush size, mode, square flag, point list (null for strokes, the cleared points for
	 * fills) and the enabled flag. historyIndex points at the last entry in force.
	 */
	public ArrayList<Integer> brushSizes = new ArrayList<Integer>();
	public ArrayList<Integer> modeHistory = new ArrayList<Integer>();
	public ArrayList<Boolean> squareHistory = new ArrayList<Boolean>();
	public ArrayList<Path> pathHistory = new ArrayList<Path>();
	public ArrayList<Vector<Point>> pointHistory = new ArrayList<Vector<Point>>();
	public ArrayList<Boolean> enabledHistory = new ArrayList<Boolean>();
	
	public boolean touchEnabled = true;
	public boolean enabled = true;
	/**
	 * Largest per-channel difference, from 0 to 255, that colorsMatch still counts as the same
	 * color.
	 */
	public int threshold = 30;
	public Context context;
	
	public CircleOverlayView magnifier = null;

	/**
	 * Leaving fill mode recycles snapshot, so startFloodFill has nothing to replay. Leaving path
	 * mode hides the shape preview and drops overlay. Any non-zero mode empties history and takes
	 * historyBase from the current baseBitmap, so undo cannot go back past a mode change.
	 */
	public void setMODE(final int p_MODE)
	{
		currentMode = p_MODE;
		if(currentMode != modeCircle && snapshot != null)
		{
			snapshot.recycle();
			snapshot = null;
		}
		if(currentMode != modePath){
			previewHidden = true;
			pathFinished = false;
			if(overlay != null){
				overlay.recycle();
				overlay = null;
			}
		}

		if(currentMode != 0)
		{
			// Undo replays the kept changes over the bitmap as it is now
			historyBase = baseBitmap == null ? null : baseBitmap.copy(baseBitmap.getConfig(), true);
			historyIndex = -1;
			pathHistory.clear();
			brushSizes.clear();
			modeHistory.clear();
			squareHistory.clear();
			pointHistory.clear();
			enabledHistory.clear();
		}

	}
	public UndoRedoListener undoRedoListener;
	public ActionListener actionListener;


	/**
	 * Static: the color read by the last fill tap, shared by all instances. startFloodFill reuses
	 * it.
	 */
	public static int pickedColor;

	/**
	 * Mode values 1 to 5 compared against currentMode. currentMode is static, so it is shared by
	 * all instances.
	 */
	public int modePath = 3;
	public int modeEraseCircle = 1;
	public int modeEraseSquare = 4;
	public int modeCircle = 2;
	// Paints the bitmap first set back in where the brush goes
	public int modeRestore = 5;

	public static int currentMode = 1;
	/**
	 * The value getLastChangeMode returns while the history is empty.
	 */
	public int defaultChangeMode = 0;



	/**
	 * The pixel the last fill started from, in bitmap coordinates. Both fill tasks read it.
	 */
	public Point startPoint;
	/**
	 * The first bitmap given to setImageBitmap. It is the restore brush's source and undo's
	 * fallback base. buildShadedBitmap replaces it with a rescaled copy.
	 */
	public Bitmap originalBitmap;
	public Bitmap overlay = null;

	/**
	 * Cursor position in view coordinates. onTouch shifts it up by previewOffset, so the brush
	 * acts above the finger instead of under it.
	 */
	public float startX, startY, touchX = 100, touchY = 100;

	/**
	 * The erase or restore stroke in progress. onDraw draws it into baseBitmap while pathDirty is
	 * set. shapePath is the outline traced in path mode.
	 */
	public android.graphics.Path strokePath = new android.graphics.Path();
	public android.graphics.Path shapePath = new android.graphics.Path();
	/**
	 * Set once a move extends the stroke. When a second pointer arrives, it decides whether the
	 * stroke is committed to history or thrown away.
	 */
	public boolean pendingStroke = false;

	/**
	 * When set, the next onDraw skips drawing strokePath into the bitmap. onDraw clears it at its
	 * end.
	 */
	public boolean needsRefresh = false;

	//Paints for overlay
	public Paint cursorPaint = new Paint();
	public Paint dashedPaint = new Paint();

	public Paint guidePaint = new Paint();

	public Paint eraserPaint = new Paint();
	public ProgressDialog progressDialog = null;

	public int cursorSize = 18;
	public int cursorSizeDp = 18;
	
	public int historyIndex = -1;

	public Bitmap baseBitmap = null;
	public Bitmap snapshot = null;
	public Bitmap historyBase = null;
	/**
	 * Field initializers run after super(context), so getContext() already returns the context
	 * here.
	 */
	public int strokeWidthPx = UiHelper.dpToPx(getContext(), 2);

	
	public ValueAnimator hideAnimator;

	/**
	 * hidePaint hides the brush cursor and hideShape hides the dashed path preview in onDraw.
	 */
	public boolean hidePaint = false,hideShape = false;

	public int imageWidth, imageHeight;
	
	public boolean previewHidden = true, squareBrush = false,pathFinished = false, pathDirty = false;

	public int screenWidth;
	/**
	 * previewOffset is the vertical cursor offset in pixels divided by scale. offsetDp is the same
	 * setting in dp, as set through setOffset.
	 */
	public int previewOffset = 200;
	public int offsetDp = 200;

	/**
	 * Returns a separate copy, so the caller's bitmap is not changed by later edits.
	 */
	public Bitmap getFinalBitmap() {
		return baseBitmap.copy(baseBitmap.getConfig(), true);
	}

	public void setShaderView(CircleOverlayView p_Magnifier)
	{
		magnifier = p_Magnifier;
	}
	/**
	 * Attaches or detaches this view as its own touch listener. setImageBitmap calls it again
	 * while touchEnabled is true.
	 */
	public void setTouchEnabled(boolean enabled)
	{
		touchEnabled = enabled;
		if(enabled)
			setOnTouchListener(this);
		else
			setOnTouchListener(null);
	}

	/**
	 * Example: a 400×300 source with feather 60 is scaled to 280×180 and drawn at (60, 60),
	 * leaving a 60 px empty border. Each side must be larger than twice the feather, or the scaled
	 * size is not positive.
	 */
	public Bitmap createInnerBitmap( Bitmap src, int feather) {

		Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

		// shrink the source bitmap by the feather on each side and
		// draw it centered in the destination
		int scaledWidth = src.getWidth() - 2 * feather;
		int scaledHeight = src.getHeight() - 2 * feather;

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);

		Canvas destinationCanvas = new Canvas();
		destinationCanvas.setBitmap(dest);
		destinationCanvas.drawBitmap(scaledBitmap, feather, feather, null);
		return dest;
	}

	/**
	 * Example: a 400×300 source with feather 60 is scaled to 520×420 and drawn at (−60, −60), so
	 * 60 px of the enlarged image are cropped on every side.
	 */
	public Bitmap createOuterBitmap(Bitmap src, int feather) {

		Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

		// scale the source bitmap larger than the destination by the
		// feather on each side and draw it centered, cropping the borders
		int scaledWidth = src.getWidth() + 2 * feather;
		int scaledHeight = src.getHeight() + 2 * feather;

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);

		Canvas destinationCanvas = new Canvas();
		destinationCanvas.setBitmap(dest);
		destinationCanvas.drawBitmap(scaledBitmap, -feather, -feather, null);
		return dest;
	}
	/**
	 * Blurs the source's alpha channel by the feather radius into a full-size mask. It then
	 * returns that mask shrunk inward as element 0 and grown outward as element 1.
	 * buildShadedBitmap depends on this order.
	 */
	public Bitmap[] createEdgeBitmaps(Bitmap src, int feather) {
		Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

		Bitmap alphaBitmap = src.extractAlpha();
		Canvas alphaCanvas = new Canvas();
		alphaCanvas.setBitmap(dest);
		Paint alphaPaint = new Paint();
		alphaPaint.setAntiAlias(true);
		alphaPaint.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
		alphaCanvas.drawBitmap(alphaBitmap, 0.0f, 0.0f, alphaPaint);

		return new Bitmap[] {createInnerBitmap(dest, feather), createOuterBitmap(dest, feather)};
	}

	/**
	 * The context must be an Activity, because of the cast for display metrics. Sizes are
	 * converted from dp to pixels once here, so calling this twice would convert them twice.
	 */
	public final void initView(Context context){
		currentMode = modeEraseCircle;
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		screenWidth = metrics.widthPixels;

		brushSize = UiHelper.dpToPx(getContext(), brushSize);
		baseBrushSize = UiHelper.dpToPx(getContext(), baseBrushSize);
		cursorSize = UiHelper.dpToPx(getContext(), 50);
		cursorSizeDp = UiHelper.dpToPx(getContext(), 50);

		eraserPaint.setAlpha(0x0);
		eraserPaint.setColor(0x00000000);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStrokeWidth(scaleValue(baseBrushSize,scale));

		
		
		cursorPaint = new Paint();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(0xFF000000);
		cursorPaint.setAntiAlias(true);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeJoin(Paint.Join.MITER);
		cursorPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));

		dashedPaint = new Paint();
		dashedPaint.setAntiAlias(true);
		dashedPaint.setColor(0xFF000000);
		dashedPaint.setAntiAlias(true);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setStrokeJoin(Paint.Join.MITER);
		dashedPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
		// 10 px dashes with 20 px gaps, used for the path outline in the view and in the
		// magnifier.
		DashPathEffect dashPath = new DashPathEffect(new float[]{10,20}, 0);
		dashedPaint.setPathEffect(dashPath);
	}

	public PhotoPaintView(Context context) {
		super(context);
		initView(context);
	}

	// Index of (x, y) in the pixel array; rows 0 and 1 both start at index 0
	public int pixelIndex(int x, int y, int width) {
		// Example with width 100: (5, 2) gives 105, while (5, 1) and (5, 0) both give 5.
		int index;
		if (y == 0)
			index = x;
		else
			index = ((y - 1) * width) + x;
		return (index);
	}
	/**
	 * Rebuilds the eraserPaint field on every call. onDraw and undo rely on this to get a paint
	 * that matches each stroke's stored mode, size and shape.
	 */
	public final Paint createEraserPaint(int mode, int brushSize,boolean squareBrush) {
		this.eraserPaint = new Paint();
		eraserPaint.setAlpha(0x0);
		// The square brush fills the rectangles that onTouch adds to the path, and its stroke
		// width stays at the default. The round brush strokes the path at brushSize with round
		// joins and caps.
		if(squareBrush)
		{
			eraserPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			eraserPaint.setStrokeJoin(Paint.Join.MITER);
			eraserPaint.setStrokeCap(Paint.Cap.SQUARE);

		}
		else
		{
			eraserPaint.setStyle(Paint.Style.STROKE);
			eraserPaint.setStrokeJoin(Paint.Join.ROUND);
			eraserPaint.setStrokeCap(Paint.Cap.ROUND);
			eraserPaint.setStrokeWidth(brushSize);
		}

		eraserPaint.setAntiAlias(true);

		// Both erase modes clear pixels to transparent, softened by a 1 px blur.
		if (mode == modeEraseCircle) {
			eraserPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
			eraserPaint.setColor(0x00000000);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		// Restore copies pixels from originalBitmap at the same coordinates through a clamped
		// shader with SRC. originalBitmap must therefore match baseBitmap's size to line up.
		if (mode == modeRestore) {
			eraserPaint.setColor(0xFF000000);
			eraserPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
		if (mode == modeEraseSquare) {
			eraserPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
			eraserPaint.setColor(0x00000000);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}


		return eraserPaint;
	}

	/**
	 * Which side of the screen the magnifier sits on. It only flips while the touch is within 300
	 * dp of the top, after the offset, and within 180 dp of a screen edge.
	 */
	public boolean leftdir = true;
	public final void  updateMagnifier(float x, float y, float rawX,float rawY,boolean add)
	{
		if(this.magnifier == null)
			return;
		Paint newPaint = new Paint();
		if(rawY - previewOffset < UiHelper.dpToPx(context, 300))
		{
			if(rawX <  UiHelper.dpToPx(context, 180))
				leftdir = false;
			if(rawX > screenWidth - UiHelper.dpToPx(context, 180))
				leftdir = true;
		}
		BitmapShader shader = new BitmapShader(baseBitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		newPaint.setShader(shader);

		// The scale and translate operations on the matrix are
		// reversed because we want to move the texture under the
		// finger and not the finger over the texture
		Matrix matrix = new Matrix();
		matrix.postScale(scale*1.5f, scale*1.5f, x, y);
		matrix.postTranslate(-(x - (leftdir ? UiHelper.dpToPx(context, 75) : (screenWidth - UiHelper.dpToPx(context, 75)))), -(y - (UiHelper.dpToPx(context, 75))));
		shader.setLocalMatrix(matrix);
		// baseBrushSize / 2 is integer division done before the 1.5 factor. Example: 36 gives 18 ×
		// 1.5 = 27.
		magnifier.setOverlay(newPaint, (int) (baseBrushSize / 2 * 1.5),add,leftdir,squareBrush);
		
	
	}

	public final void updateMagnifierWithShape(float touchX, float touchY, float rawX, float rawY, boolean add)
	{
		if(this.magnifier == null)
			return;
		Paint newPaint = new Paint();
		if(rawY - previewOffset < UiHelper.dpToPx(context, 300))
		{
			if(rawX <  UiHelper.dpToPx(context, 180))
				leftdir = false;
			if(rawX > screenWidth - UiHelper.dpToPx(context, 180))
				leftdir = true;
		}
		BitmapShader shader;
		// In path mode the dashed shapePath is drawn onto a temporary copy of baseBitmap, so the
		// magnifier shows the outline without changing baseBitmap.
		if(currentMode == modePath) {
			Bitmap bitmap = Bitmap.createBitmap(baseBitmap.getWidth(),baseBitmap.getHeight(),baseBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(baseBitmap,0,0,null);
			dashedPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
			canvas.drawPath(shapePath,dashedPaint);
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		}
		else
		shader = new BitmapShader(baseBitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		newPaint.setShader(shader);

		// The scale and translate operations on the matrix are
		// reversed because we want to move the texture under the
		// finger and not the finger over the texture
		Matrix matrix = new Matrix();
		matrix.postScale(scale*1.5f, scale*1.5f, touchX, touchY);
		matrix.postTranslate(-(touchX - (leftdir ? UiHelper.dpToPx(context, 75) : (screenWidth - UiHelper.dpToPx(context, 75)))), -(touchY - (UiHelper.dpToPx(context, 75))));
		shader.setLocalMatrix(matrix);
		magnifier.setOverlay(newPaint, (int) (cursorSize * scale / 2.0f * 1.5),add,leftdir,squareBrush);


	}

	/**
	 * Only possible after a fill has left a snapshot and while no task is running. It reuses
	 * pickedColor from the last tap.
	 */
	public void startFloodFill()
	{
		if(snapshot != null && !busy)
		{
			busy = true;
			new ReplayFillTask(pickedColor).execute();
		}
	}
	/**
	 * Divides by scale. A scale of 0 gives infinity, in float arithmetic.
	 */
	public float scaleValue(int value,float scale)
	{
		return  (value / scale);
	}

	/**
	 * Each animation frame sets hidePaint and redraws, so the cursor stays hidden until the next
	 * ACTION_DOWN cancels the animator and clears the flag.
	 */
	public final void startFadeAnimation()
	{

		hideAnimator = ValueAnimator.ofInt(255, 0);
		hideAnimator.setDuration(2000);

		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				hidePaint = true;
				hideShape = false;
				invalidate();
			}
		});

		hideAnimator.start();
		hideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// maskCanvas exists only after setImageBitmap. Before that only the plain image is drawn.
		if(maskCanvas == null)
			return;
		// Apply the pending eraser stroke to the working bitmap
		if(!this.needsRefresh && this.pathDirty) {
			this.eraserPaint = createEraserPaint(currentMode, brushSize,squareBrush);
			if (strokePath != null)
				maskCanvas.drawPath(strokePath, eraserPaint);
			pathDirty = false;
		}

		if (currentMode == modeCircle)
		{
			guidePaint =  new Paint();
			guidePaint.setColor(Color.BLACK);
			cursorPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
			if(!hidePaint){
				canvas.drawCircle(touchX, touchY, cursorSize / 2, cursorPaint);
				// The small filled dot sits previewOffset below the cursor, under the finger, to
				// show where the touch really is.
				canvas.drawCircle(touchX, (touchY + (previewOffset)), scaleValue(UiHelper.dpToPx(getContext(), 7), scale), guidePaint);
				guidePaint.setStrokeWidth(scaleValue(UiHelper.dpToPx(getContext(), 1), scale));
				canvas.drawLine(touchX - cursorSize / 2, touchY, touchX + cursorSize / 2, touchY, guidePaint);
				canvas.drawLine(touchX, touchY - cursorSize / 2, touchX, touchY + cursorSize / 2, guidePaint);
			}
			previewHidden = true;

		}
		if (currentMode == modePath)
		{
			guidePaint =  new Paint();
			guidePaint.setColor(Color.BLACK);
			cursorPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
			if(!hidePaint){
				canvas.drawCircle(touchX, touchY, cursorSize / 2, cursorPaint);
				canvas.drawCircle(touchX, (touchY + (previewOffset)), scaleValue(UiHelper.dpToPx(getContext(), 7), scale), guidePaint);
				guidePaint.setStrokeWidth(scaleValue(UiHelper.dpToPx(getContext(), 1), scale));
				canvas.drawLine(touchX - cursorSize / 2, touchY, touchX + cursorSize / 2, touchY, guidePaint);
				canvas.drawLine(touchX, touchY - cursorSize / 2, touchX, touchY + cursorSize / 2, guidePaint);
			}
			if(!previewHidden)
			{
				dashedPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
				if(!hideShape)
					canvas.drawPath(shapePath,dashedPaint);
			}
		}
		// Erase and restore modes draw only the brush outline, a square or circle of brushSize,
		// and the finger dot, with no crosshair.
		if (currentMode == modeEraseCircle || currentMode == modeEraseSquare || currentMode == modeRestore)
		{
			guidePaint =  new Paint();
			guidePaint.setColor(Color.BLACK);
			cursorPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
			if(!hidePaint){
				if(squareBrush)
					canvas.drawRect(touchX - brushSize/2,touchY - brushSize/2,touchX + brushSize/2,touchY + brushSize/2,cursorPaint);
				else
					canvas.drawCircle(touchX, touchY, (brushSize) / 2, cursorPaint);
				canvas.drawCircle(touchX, (touchY + (previewOffset)), scaleValue(UiHelper.dpToPx(getContext(), 7), scale), guidePaint);

			}
		}
		needsRefresh = false;
	}
	public boolean touching = false;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// ACTION_MASK strips the pointer index bits, so the switch sees the plain action code.
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		// Mode handling runs only for single-pointer events. Events with more pointers reach the
		// stroke cleanup below; both reach the magnifier update.
		if (event.getPointerCount() == 1)
		{

			if(actionListener != null)
				actionListener.onTouchAction(event.getAction());

			if(currentMode == modeCircle)
			{
				// Showing the preview and feeding the magnifier happen on every event, before the
				// switch, so the magnifier follows the finger during a fill pick.
				previewHidden = false;

				touchX = event.getX();
				touchY = event.getY();
				touchY -= previewOffset;
				updateMagnifierWithShape(touchX, touchY, event.getRawX(), event.getRawY(), true);

				switch (actionCode)
				{
					case MotionEvent.ACTION_DOWN:
					{
						if(hideAnimator != null)
							hideAnimator.cancel();
						hidePaint = false;
						hideShape = false;
						invalidate();
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						invalidate();
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						// A fill starts only when the shifted cursor lies inside the bitmap.
						// pickedColor is read from the current working pixels, not from
						// originalBitmap.
						if(this.touchX >= 0 && this.touchY >= 0 && this.touchX < baseBitmap.getWidth() && this.touchY < baseBitmap.getHeight()) {
							startPoint = new Point((int) this.touchX, (int) this.touchY);
							pickedColor = this.baseBitmap.getPixel((int) this.touchX, (int) this.touchY);
							if (!busy) {
								busy = true;
								new FillTask(pickedColor).execute();
							}
						}
						updateMagnifierWithShape(touchX, touchY, event.getRawX(), event.getRawY(), false);
						invalidate();
						break;
					}
				}
			}

			if(currentMode == modePath)
			{
				touchX = event.getX();
				touchY = event.getY();
				touchY -= previewOffset;

				// Other actions return false without the trailing invalidate and magnifier update.
				switch (actionCode)
				{
					case MotionEvent.ACTION_DOWN:
					{
						if(hideAnimator != null)
							hideAnimator.cancel();
						hidePaint = false;
						hideShape = false;
						touching = true;
						previewHidden = false;
						startX = touchX;
						startY = touchY;
						shapePath = new Path();
						shapePath.moveTo(touchX,touchY);
						updateMagnifierWithShape(touchX, touchY,event.getRawX(),event.getRawY(), true);
						invalidate();
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						shapePath.lineTo(touchX,touchY);
						updateMagnifierWithShape(touchX, touchY,event.getRawX(),event.getRawY(), true);
						invalidate();
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						// Close the shape back to its starting point
						shapePath.lineTo(touchX,touchY);
						shapePath.lineTo(startX,startY);
						pathFinished = true;
						updateMagnifierWithShape(touchX, touchY,event.getRawX(),event.getRawY(), false);
						invalidate();
						if(actionListener != null)
							actionListener.onStateChanged(5);
						startFadeAnimation();
						break;
					}
					default:
						return false;
				}
			}
			// Setting pathDirty on every event means the next onDraw draws strokePath into the
			// bitmap.
			if (currentMode == modeEraseCircle || currentMode == modeEraseSquare || currentMode == modeRestore)
			{
				touchX = event.getX();
				touchY = event.getY();
				touchY -= previewOffset;
				int radius = brushSize/2;

				pathDirty = true;
				cursorPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
				updateMagnifier(touchX, touchY,event.getRawX(),event.getRawY(), true);
				switch (actionCode)
				{
					case MotionEvent.ACTION_DOWN:
					{
						if(hideAnimator != null)
							hideAnimator.cancel();
						hidePaint = false;
						hideShape = false;

						eraserPaint.setStrokeWidth(brushSize);
						strokePath = new android.graphics.Path();

						if(squareBrush)
							strokePath.addRect(touchX-radius,touchY - radius, touchX + radius,touchY + radius, android.graphics.Path.Direction.CW);
						else
							strokePath.moveTo(touchX,touchY);
						invalidate();
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{

						if(strokePath != null)
						{
							if (squareBrush) {
								strokePath.addRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, android.graphics.Path.Direction.CW);
							}
							else
							{
								strokePath.lineTo(touchX, touchY);
							}
							invalidate();
							pendingStroke = true;
						}

						break;
					}
					case MotionEvent.ACTION_UP:
					{
						updateMagnifier(touchX, touchY,event.getRawX(),event.getRawY(), false);

						if(strokePath != null)
						{

							if(squareBrush)
								strokePath.addRect(touchX-radius,touchY - radius, touchX + radius,touchY + radius, android.graphics.Path.Direction.CW);
							else
								strokePath.lineTo(touchX,touchY);
							invalidate();
							// A copy is stored because strokePath is reset and cleared right
							// after.
							pathHistory.add(historyIndex+1, new android.graphics.Path(strokePath));
							brushSizes.add(historyIndex+1, brushSize);
							modeHistory.add(historyIndex+1, currentMode);
							squareHistory.add(historyIndex+1, squareBrush);
							pointHistory.add(historyIndex+1,null);
							enabledHistory.add(historyIndex+1,enabled);
							strokePath.reset();
							historyIndex++;
							clearRedoHistory();

							strokePath = null;
						}
						break;
					}
					default:
						return false;
				}
			}

		}
		// When a second finger comes down, a stroke still open is either committed to history,
		// when a move added to it in erase mode, or discarded.
		else if(strokePath != null)
		{
			// Only erase and restore strokes that were extended by a move are kept. Example: a
			// stroke of only a down event followed by a second finger is reset and never enters
			// history.
			if(this.pendingStroke && (currentMode == modeEraseCircle || currentMode == modeEraseSquare || currentMode == modeRestore)){
				int radius = brushSize/2;
				if(squareBrush)
					strokePath.addRect(touchX-radius,touchY - radius, touchX + radius,touchY + radius, android.graphics.Path.Direction.CW);
				else
					strokePath.lineTo(touchX,touchY);

				invalidate();
				{
					pathHistory.add(historyIndex + 1, new android.graphics.Path(strokePath));
					brushSizes.add(historyIndex + 1, brushSize);
					modeHistory.add(historyIndex + 1, currentMode);
					squareHistory.add(historyIndex + 1, squareBrush);
					pointHistory.add(historyIndex + 1, null);
					enabledHistory.add(historyIndex+1,enabled);

					strokePath.reset();
					historyIndex++;
					clearRedoHistory();
					strokePath = null;
					pendingStroke = false;
				}

			}
			else
			{
				strokePath.reset();
				invalidate();
				strokePath = null;
			}
		}

		invalidate();

		// Runs for every handled event, passing false so the magnifier can finish its overlay for
		// the current position.
		updateMagnifier(touchX, touchY,event.getRawX(),event.getRawY(), false);


		return (true);
	}

	/**
	 * The outer version of the truncation the fill tasks use. Every stroke commit calls it, so
	 * redo history always ends at historyIndex.
	 */
	public final void clearRedoHistory()
	{
		int n = pathHistory.size();

		for(int i = historyIndex + 1 ; n > i ; )
		{
			pathHistory.remove(i);
			brushSizes.remove(i);
			modeHistory.remove(i);
			enabledHistory.remove(i);
			squareHistory.remove(i);
			pointHistory.remove(i);
			n = pathHistory.size();
		}


		if(undoRedoListener != null) {
			undoRedoListener.onUndoChanged(true, historyIndex+1);
			undoRedoListener.onRedoChanged(false, modeHistory.size()-(historyIndex+1));
		}
		if(actionListener != null)
			actionListener.onStateChanged(currentMode);
	}
	// Masks the original bitmap with the feathered edges of the given bitmap
	public final Bitmap buildShadedBitmap(Bitmap BitmapImage, int nFilterSize) {
		Bitmap dest = null;
		try {
			dest = Bitmap.createBitmap(BitmapImage.getWidth(), BitmapImage.getHeight(), BitmapImage.getConfig());

			originalBitmap = Bitmap.createScaledBitmap(originalBitmap,BitmapImage.getWidth(), BitmapImage.getHeight(),false);

			Bitmap[] blurBitmaps = createEdgeBitmaps(BitmapImage,nFilterSize);
			Canvas alphaCanvas = new Canvas();
			alphaCanvas.setBitmap(dest);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			alphaCanvas.drawBitmap(blurBitmaps[1], 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			alphaCanvas.drawBitmap(originalBitmap, 0, 0, paint);

			Bitmap shadow2 = Bitmap.createBitmap(BitmapImage.getWidth(), BitmapImage.getHeight(), BitmapImage.getConfig());


			Canvas maskCanvas = new Canvas();
			maskCanvas.setBitmap(shadow2);

			Paint maskPaint = new Paint();
			maskPaint.setAntiAlias(true);
			maskCanvas.drawBitmap(blurBitmaps[0], 0, 0, maskPaint);

			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			maskCanvas.drawBitmap(dest, 0, 0, maskPaint);

			blurBitmaps[0].recycle();
			blurBitmaps[1].recycle();

			return shadow2;
		}
		catch (Exception | OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes back the last kept change by redrawing the bitmap from before the kept changes and
	 * replaying the ones still in force.
	 */
	public void undo()
	{
		// With no entry in force, or no image yet, nothing happens.
		if(historyIndex < 0 || maskCanvas == null)
			return;
		historyIndex--;
		maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// The bitmap is rebuilt from historyBase, taken at the last mode change, or from
		// originalBitmap if there is none. Each entry still in force is then replayed in order.
		maskCanvas.drawBitmap(historyBase != null ? historyBase : originalBitmap, 0, 0, null);
		for(int i = 0; i <= historyIndex; i++)
		{
			// Fill entries clear their recorded points, mapped through pixelIndex, to 0. Stroke
			// entries redraw their path with a paint rebuilt from their own stored mode, size and
			// shape.
			if(pointHistory.get(i) != null)
			{
				for(Point point : pointHistory.get(i))
				{
					int index = pixelIndex(point.x, point.y, imageWidth);
					baseBitmap.setPixel(index % imageWidth, index / imageWidth, 0);
				}
			}
			else
				maskCanvas.drawPath(pathHistory.get(i), createEraserPaint(modeHistory.get(i), brushSizes.get(i), squareHistory.get(i)));
		}
		if(undoRedoListener != null)
			undoRedoListener.onUndoChanged(historyIndex >= 0, historyIndex+1);
		invalidate();
	}

	public void setUndoRedoListener(UndoRedoListener p_Listener)
	{
		undoRedoListener = p_Listener;
	}

	public void setActionListener(ActionListener p_Listener)
	{
		actionListener = p_Listener;
	}
	/**
	 * Only stores the value. It takes effect on the next fill tap or on startFloodFill.
	 */
	public void setThreshold(int p_Threshold)
	{
		threshold = p_Threshold;
		if(historyIndex >= 0)
		{
			int mode = modeHistory.get(historyIndex);
		}

	}

	public Canvas maskCanvas;

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// A null bitmap is ignored. originalBitmap is taken only from the first non-null call, so
		// later images do not change what restore paints back.
		if (bm != null)
		{
			if (originalBitmap == null) {
				originalBitmap = bm.copy(bm.getConfig(), true);
			}

			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
			// The view owns baseBitmap, a fresh bitmap that maskCanvas draws into. The view shows
			// it in place of the image passed in, so every edit appears on the next invalidate.
			baseBitmap = Bitmap.createBitmap(imageWidth,imageHeight,bm.getConfig());
			maskCanvas = new Canvas();
			maskCanvas.setBitmap(baseBitmap);
			maskCanvas.drawBitmap(bm,0,0,null);
			if(touchEnabled)
				setTouchEnabled(touchEnabled);
			super.setImageBitmap(baseBitmap);
		}

	}
	
	
	/**
	 * Mode of the last entry in force, which is modeCircle for fills, or defaultChangeMode when
	 * history is empty.
	 */
	public int getLastChangeMode()
	{
		if(historyIndex < 0)
			return defaultChangeMode;
		else
			return modeHistory.get(historyIndex);
	}
	public int getMode()
	{
		return currentMode;
	}
	/**
	 * Hides or shows the cursor and the path preview together, unlike the fade animation, which
	 * only hides the cursor.
	 */
	public void setHidePaint(final boolean hidePaint)
	{
		this.hidePaint = hidePaint;
		this.hideShape = hidePaint;
		invalidate();

	}
	/**
	 * Example: 20 dp at density 2 gives baseBrushSize 40 px, and with scale 2 brushSize becomes
	 * 20.
	 */
	public void setRadius(int radius) {
		baseBrushSize = UiHelper.dpToPx(getContext(), radius);
		brushSize = (int) scaleValue(baseBrushSize,scale);
		needsRefresh = true;
	}
	public int getOffset() {
		return offsetDp;
	}

	/**
	 * Stores the dp value for getOffset and sets previewOffset in pixels divided by scale.
	 */
	public void setOffset(int p_Offset) {
		this.offsetDp = p_Offset;
		previewOffset = (int) scaleValue(UiHelper.dpToPx(context, offsetDp),scale);
		needsRefresh = true;
	}
}
