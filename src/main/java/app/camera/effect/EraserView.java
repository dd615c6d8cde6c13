/*
 * Draws an adjustable band across an image and uses it to cut a soft-edged gap out of a source
 * bitmap, which is shown in a separate ImageView. The band is a wide rectangle centred on
 * (centerX, centerY) and rotated by rotation degrees. It has a solid inner outline of half-height
 * innerRadius and a dashed outer outline of half-height outerRadius. On ACTION_DOWN, onTouch
 * decides whether a drag moves the centre, rotates the band or resizes one of its four edges;
 * ACTION_MOVE then updates these shared geometry fields, and ACTION_UP starts a handle fade.
 * onDraw rebuilds the mask through buildMask from the same fields, so setup must supply the
 * bitmap, ImageView and overlay before the view is drawn or touched.
 */
package app.camera.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbevio.dSLRcameraeffect.R;

import app.files.util.UiHelper;

/**
 * Acts as its own touch listener once setTouchEnabled(true) is called; the ActionListener is only
 * told about ACTION_DOWN.
 */
public class EraserView extends View implements View.OnTouchListener {

    /**
     * Paints the dashed outer outline; its alpha, like that of the other two paints, is what the
     * fade animation, hideHandles and setMODE change to show or hide the handles.
     */
    public Paint dashPaint;


    /**
     * Gesture flags set on ACTION_DOWN: moving drags the centre, rotating turns the band, and
     * drawingRotate makes onDraw redraw the inner outline and rebuild the mask.
     */
    public boolean rotating = false;
    public double previousAngle = 0.0;
    /**
     * Band angle in degrees; drawing and hit tests turn the canvas by minus its int part around
     * the centre, so a positive value tilts the band counterclockwise on screen.
     */
    public double rotation = 0.0;
    /**
     * Finger angle at ACTION_DOWN, measured with y flipped so that it grows counterclockwise, like
     * rotation.
     */
    public double touchRotation = 0.0;
    public Bitmap offscreenBitmap;
    public boolean moving = false;
    /**
     * Band centre; init leaves it at 0 because the view has no size yet, and onSizeChanged moves
     * it to the view centre.
     */
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    public float touchX = 0.0f;
    public float touchY = 0.0f;
    public boolean   showHandles = true;

   
          public RelativeLayout      overlayLayout;
    public  boolean showCenterHandle = true;
    /**
     * View diagonal in pixels, set in onSizeChanged; each band rectangle runs horizontally from
     * -(diagonal - width) to 2*diagonal - width, so it reaches past both sides of the view.
     */
    public double diagonal;
    /**
     * Half-height of the dashed band and of the blurred strip that buildMask removes; resizing
     * keeps it at innerRadius + 30 px or more.
     */
    public int outerRadius;
    /**
     * Half-height of the solid inner outline; resizing keeps it at 15 px or more and below
     * outerRadius - 30.
     */
    public int innerRadius;
    public Paint fillPaint;
    public Paint strokePaint;
    public Path path;
    /**
     * Band angle minus finger angle at ACTION_DOWN, added back on each move so the band keeps its
     * angle relative to the finger instead of jumping to it.
     */
    public double angleOffset = 0.0;
    public Context context;

  public    boolean  showGuides = true;
    public boolean showOutline = true;
    public boolean rotateHandleActive = false;
    public float handleSize = 8.0f;
    public float strokeRatio = 0.5f;
    public boolean drawingRotate = false;
    public boolean     snapped = false;
    /**
     * Upper bound for outerRadius: half the larger view side minus the dpToPx(10) margin.
     */
    public int maxRadius;
    public boolean      firstDraw = true;
    public   float   sizeScale;
    public Bitmap sourceBitmap;
    public ImageView imageView;
    public float blurRadius;
    public ValueAnimator fadeAnimator;
     /**
      * Select which edge a drag resizes: big means the dashed outer edge, small the solid inner
      * edge, and up or bottom the side. The last matching check in ACTION_DOWN wins, and ACTION_UP
      * clears all four.
      */
     public boolean bigBottomActive=false;
    public boolean bigUpActive=false;
    public boolean smallBottomActive=false;
    public boolean smallUpActive=false;
    public ActionListener listener;
    /**
     * Receives the raw MotionEvent action, which onTouch forwards only for ACTION_DOWN.
     */
    public interface ActionListener {
        void onAction(int action);
    }

    /**
     * Tests a touch against the band rotated exactly as onDraw draws it. 'CheckBigRact' uses the
     * whole outer band, 'CheckBigUpRact' a strip 10dp either side of the top outer edge, and any
     * other string the same strip on the bottom outer edge. The rectangle is built unrotated,
     * turned by minus the int rotation around the centre, made into a Region clipped to its own
     * bounds, and probed at the truncated integer point.
     */
    public final boolean hitTestBigRect(float x, float y,String which ) {
        Path rectPath = new Path();
        if (which.equals("CheckBigRact")) {
            rectPath.addRect(
                    -((int)diagonal - getWidth()), centerY - outerRadius,
                    (int)diagonal + ((int)diagonal - getWidth()), centerY + outerRadius, Path.Direction.CW);
        } else if (which.equals("CheckBigUpRact")) {
            rectPath.addRect(
                    -((int)diagonal - getWidth()), centerY - outerRadius - UiHelper.dpToPx(context ,10),
                    (int)diagonal + ((int)diagonal - getWidth()), centerY - outerRadius + UiHelper.dpToPx(context ,10), Path.Direction.CW);
        }else {
            rectPath.addRect(
                    -((int)diagonal - getWidth()), centerY + outerRadius  - UiHelper.dpToPx(context ,10),
                    (int)diagonal + ((int)diagonal - getWidth()), centerY + outerRadius + UiHelper.dpToPx(context ,10), Path.Direction.CW);
        }

        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        rectPath.computeBounds(bounds, true);
        // Must match the canvas.rotate(-(int) rotation, ...) used in onDraw and buildMask;
        // otherwise touches would be tested against a band at a different angle from the one
        // drawn.
        matrix.postRotate(-(int) rotation, centerX, centerY); // Rotate around the band center (centerX, centerY)
        rectPath.transform(matrix);
        rectPath.computeBounds(bounds, true);

        Region region = new Region();
        // Region.setPath needs a clip region; using the rotated path's own bounds keeps the whole
        // shape, including any part at negative coordinates.
        region.setPath(rectPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));


        // Coordinates are truncated before the test, so x = 10.9 is checked as 10.
        return region.contains((int) x, (int) y) ? true : false;
    }

    /**
     * Same rotated test for the inner edges: 'CheckSmallUpRact' gives a strip 10dp either side of
     * the top inner edge, and any other string the strip around the bottom inner edge.
     */
    public final boolean hitTestSmallRect(float x, float y,String which) {
        Path rectPath = new Path();
        if (which.equals("CheckSmallUpRact")) {
            rectPath.addRect(
                    -((int)diagonal - getWidth()), centerY - innerRadius- UiHelper.dpToPx(context ,10),
                    (int)diagonal + ((int)diagonal - getWidth()), centerY - innerRadius + UiHelper.dpToPx(context ,10), Path.Direction.CW);
        } else {
            rectPath.addRect(
                    -((int)diagonal - getWidth()), centerY + innerRadius- UiHelper.dpToPx(context ,10),
                    (int)diagonal + ((int)diagonal - getWidth()), centerY +innerRadius+ UiHelper.dpToPx(context ,10), Path.Direction.CW);
        }

        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        rectPath.computeBounds(bounds, true);
        matrix.postRotate(-(int) rotation, centerX, centerY); // Rotate around the band center (centerX, centerY)
        rectPath.transform(matrix);
        rectPath.computeBounds(bounds, true);

        Region region = new Region();
        region.setPath(rectPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));


        return region.contains((int) x, (int) y) ? true : false;
    }

    /**
     * Touch handling runs only while mode equals DRAG (2); setMODE changes it.
     */
    public int mode = DRAG;
    private static final int DRAG = 2;

    public void setTouchEnabled(boolean enabled) {


        if (enabled) {
            this.setOnTouchListener(this); // Enable touch events

        } else {
            this.setOnTouchListener(null); // Disable touch events
        }
    }

    /**
     * init runs before layout, so the geometry it derives from getWidth and getHeight is computed
     * again in onSizeChanged.
     */
    public EraserView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    /**
     * Creates the three handle paints in the same colour with a 3dp stroke, the dashed one using 5
     * px on and 5 px off. getWidth and getHeight are still 0 when this is called from the
     * constructor, so the centre and maxRadius set here are only provisional.
     */
    public final void init() {
        path = new Path();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(getResources().getColor(R.color.selected_icon_color));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.MITER);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(getResources().getColor(R.color.selected_icon_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(getResources().getColor(R.color.selected_icon_color));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        float strokeWidth = UiHelper.dpToPx(context ,3);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setAlpha(255);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

if (getWidth()/2>getHeight()/2){
    maxRadius = getWidth() / 2 - UiHelper.dpToPx(context ,10);;
}else {
    maxRadius = getHeight()/ 2 - UiHelper.dpToPx(context ,10);;
}



    }
    /**
     * Builds the erased image. A bitmap the size of sourceBitmap gets a blurred, rotated fill of
     * the outer band, then sourceBitmap is drawn over it with SRC_OUT, which keeps source pixels
     * only where the fill is absent and fades them across the blur. The result goes straight to
     * imageView; the method returns sourceBitmap itself, not the new bitmap. Band positions are
     * view coordinates drawn onto a bitmap sized to the source, and a new bitmap is allocated on
     * each call.
     */
    public final Bitmap buildMask(int angle) {
        // The blur width follows the gap between the two outlines; for example, outer 160 and
        // inner 100 give a 60 px blur.
        int r1 = outerRadius - innerRadius;
        // Fall back to a tenth of the size scale when both radii coincide
        blurRadius = r1 != 0 ? r1 : sizeScale / 10f;

        Paint maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskPaint.setMaskFilter(null);

        Paint blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        blurPaint.setAntiAlias(true);

        Bitmap out = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        Path path = new Path();
        // save and restore limit the rotation to the band fill, so the source bitmap is drawn
        // unrotated.
        canvas.save();
        if (angle != 0) {
            canvas.rotate(-angle, centerX, centerY);
        }
        path.addRect(
                -((int)diagonal - getWidth()), centerY - outerRadius,
                (int)diagonal + ((int)diagonal - getWidth()), centerY + outerRadius, Path.Direction.CW);
        canvas.drawPath(path, blurPaint);
        canvas.restore();
        // blurPaint is reused without its mask filter: SRC_OUT scales the source pixels by one
        // minus the fill's alpha, so fully covered band pixels end up transparent and the blurred
        // edges end up partly transparent.
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        blurPaint.setMaskFilter(null);
        canvas.drawBitmap(sourceBitmap, 0, 0, blurPaint);

        imageView.setImageBitmap(out);

        return sourceBitmap;
    }
    /**
     * Hides the outlines by zeroing the paint alphas; a still-running fade, the next ACTION_DOWN
     * or ACTION_MOVE, or setMODE(2) sets them again.
     */
    public void hideHandles() {
        strokePaint.setAlpha(0);
        fillPaint.setAlpha(0);
        dashPaint.setAlpha(0);
        invalidate();
    }
    /**
     * Every pass rebuilds the mask and calls invalidate, which schedules another frame, so the
     * mask is regenerated on every frame while the view is shown. The inner outline is drawn again
     * whenever a rotate or resize gesture is active. While showCenterHandle is set, the centre dot
     * is drawn, then the solid inner and dashed outer outlines under the band rotation.
     */
    @Override
    public void onDraw(Canvas canvas) {



       // Both branches rebuild the mask; the only difference is that the first pass also clears
       // firstDraw.
       if (moving||!firstDraw){
           buildMask((int) rotation);
           invalidate();

       }else {
           buildMask((int) rotation);
           invalidate();
           firstDraw=false;
       }


       // These extra outline draws and mask rebuilds follow an active gesture, so the ImageView
       // tracks the current angle and radii during the drag.
       if (drawingRotate){
           canvas.save();
           canvas.rotate(-(int) rotation, centerX, centerY);

           Rect currentRect = new Rect(-((int)diagonal - getWidth()), (int) (centerY - innerRadius),
                   (int)diagonal + ((int)diagonal - getWidth()), (int) (centerY + innerRadius));

           canvas.drawRect(currentRect, strokePaint);


           canvas.restore();
if (drawingRotate){
    buildMask((int) rotation);
}
       }
       if (smallUpActive || smallBottomActive){
           canvas.save();
           canvas.rotate(-(int) rotation, centerX, centerY);

           Rect currentRect = new Rect(-((int)diagonal - getWidth()), (int) (centerY - innerRadius),
                   (int)diagonal + ((int)diagonal - getWidth()), (int) (centerY + innerRadius));

           canvas.drawRect(currentRect, strokePaint);


           canvas.restore();
           buildMask((int) rotation);
       }
      if (  bigUpActive
      || bigBottomActive
      ){
          canvas.save();
          canvas.rotate(-(int) rotation, centerX, centerY);

          Rect currentRect = new Rect(-((int)diagonal - getWidth()), (int) (centerY - innerRadius),
                  (int)diagonal + ((int)diagonal - getWidth()), (int) (centerY + innerRadius));

          canvas.drawRect(currentRect, strokePaint);


          canvas.restore();
          buildMask((int) rotation);
      }
        if (showCenterHandle) {



            // The centre dot has a 10dp radius and is drawn unrotated; a press within 25 px plus
            // the same margin of the centre grabs it.
            canvas.drawCircle(centerX, centerY, UiHelper.dpToPx(context ,10), fillPaint);

          canvas.save();
          canvas.rotate(-(int) rotation, centerX, centerY);

            Rect currentRect = new Rect(-((int)diagonal - getWidth()), (int) (centerY - innerRadius),
                    (int)diagonal + ((int)diagonal - getWidth()), (int) (centerY + innerRadius));

            canvas.drawRect(currentRect, strokePaint);

            // The dashed outline marks outerRadius, the edge of the fill that buildMask blurs and
            // removes.
            Rect targetRect = new Rect(-((int)diagonal - getWidth()), (int) (centerY - outerRadius),
                    (int)diagonal + ((int)diagonal - getWidth()), (int) (centerY + outerRadius));
            canvas.drawRect(targetRect, dashPaint);
            canvas.restore();
           }



    }

    /**
     * Recomputes the geometry from the real size and recentres the band, which discards any
     * earlier drag position. Example: a 1080 x 1920 view gives centre (540, 960), a diagonal of
     * about 2202.9, and maxRadius of 960 minus the margin, because the height half is larger.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offscreenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The rectangles truncate this value; with 2202 and width 1080, the band spans x from
        // -1122 to 3324.
        diagonal = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
        if (getWidth()/2>getHeight()/2){
            maxRadius = getWidth() / 2 - UiHelper.dpToPx(context ,10);;
        }else {
            maxRadius = getHeight()/ 2 - UiHelper.dpToPx(context ,10);;
        }
    }


    /**
     * Only single-pointer events in DRAG mode are handled, but every event is invalidated and
     * answered with true, so the view consumes them all. ACTION_DOWN chooses the gesture by
     * setting flags, ACTION_MOVE applies it, and ACTION_UP clears it and starts the fade.
     * ACTION_DOWN needs the overlay from setup.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (event.getPointerCount() == 1 && mode == DRAG) {
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a running fade so that it cannot lower the alphas restored on the next
                    // lines.
                    if (fadeAnimator != null) {
                        fadeAnimator.cancel();
                    }
                    strokePaint.setAlpha(255);
                    fillPaint.setAlpha(255);
                    dashPaint.setAlpha(255);

                    if (overlayLayout.getVisibility() == View.VISIBLE) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onAction(event.getAction());
                    }
                    // The distance from the band centre decides whether the press grabs the centre
                    // handle.
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double distance = Math.sqrt(dx * dx + dy * dy);

                    // The handle zone is any distance below 25 px plus 10dp, e.g. 55 px at 3x
                    // density. For a near-horizontal band this moves only
                    // centerY; otherwise it moves only centerX.
                    if (distance < 25 + UiHelper.dpToPx(context ,10) &&
                            ((rotation <= -155 || rotation >= -25) && (rotation <= 25 || rotation >= 155))) {
                        // The centre jumps before touchRotation is measured below, so the angle
                        // offset is taken from the new centre.
                        centerY  =  touchY;

                        moving = true;
                        smallUpActive = false;
                        smallBottomActive = false;
                        bigUpActive = false;
                        bigBottomActive = false;
                    } else if ( distance < 25 + UiHelper.dpToPx(context ,10) &&
                            ((rotation > -155 && rotation < -25) || (rotation > 25 && rotation < 155)) ) {
                        centerX  =  touchX;
                        moving=true;
                        smallUpActive = false;
                        smallBottomActive = false;
                        bigUpActive = false;
                        bigBottomActive = false;
                    }else if (hitTestBigRect(touchX,touchY,"CheckBigRact")){
                        moving = false;
                        rotating = true;
                        drawingRotate = true;
                        smallUpActive = false;
                        invalidate();

                    }

                    // The four edge-strip checks run whatever the branch above decided, in this
                    // order. Each one clears the flags the others set, so the last matching strip
                    // wins and an edge hit overrides a move or rotation. Example: a press on the
                    // top inner edge that also lies inside the outer band first sets rotating,
                    // then this block clears it.
                    if (hitTestSmallRect(touchX,touchY,"CheckSmallUpRact")){

                        moving = false;
                        rotating = false;
                        drawingRotate = false;
                       smallUpActive = true;
                        smallBottomActive = false;
                        bigUpActive = false;
                        bigBottomActive = false;
                        invalidate();

                    }  if (hitTestSmallRect(touchX,touchY,"CheckSmallBottomRact")){

                        moving = false;
                        rotating = false;
                        drawingRotate = false;
                        smallUpActive = false;
                        smallBottomActive = true;
                        bigUpActive = false;
                        bigBottomActive = false;
                        invalidate();

                    }
                    if (hitTestBigRect(touchX,touchY,"CheckBigUpRact")){

                        moving = false;
                        rotating = false;
                        drawingRotate = false;
                        smallUpActive = false;
                        smallBottomActive = false;
                        bigUpActive = true;
                        bigBottomActive = false;
                        invalidate();

                    }
                    if (hitTestBigRect(touchX,touchY,"CheckBigBottomRact")){

                        moving = false;
                        rotating = false;
                        drawingRotate = false;
                        smallUpActive = false;
                        smallBottomActive = false;
                        bigUpActive = false;
                        bigBottomActive = true;
                        invalidate();

                    }

                    // Records both angles so that ACTION_MOVE rotates relative to this press.
                    // Example: rotation 0 and a press at (cx + 100, cy - 100) give touchRotation
                    // 45 and angleOffset -45; moving to (cx, cy - 100) then gives 90 - 45 = 45.
                    previousAngle = rotation;
                    touchRotation = Math.atan2(centerY - touchY, touchX - centerX) * 180 / Math.PI;
                    angleOffset = previousAngle - touchRotation;

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Keeps the handles visible for the whole drag, overriding any fade value.
                    strokePaint.setAlpha(255);
                    fillPaint.setAlpha(255);
                    dashPaint.setAlpha(255);

// A centre drag follows the finger on both axes, unlike ACTION_DOWN, which moves only one. It
// ignores positions within 25 px of the top, 20 px of the bottom or right edge, or 5 px of the
// left edge.
if (moving) {
    if (touchY>25 && touchY<getHeight()-20 ){
        if (touchX>5 && touchX<getWidth()-20  ){
             centerX = touchX;
            centerY = touchY;
            buildMask((int) rotation);
            invalidate();
        }}

}  if (rotating) {
                        rotation = Math.atan2(centerY - touchY, touchX - centerX) * 180 / Math.PI;
                        String values = ""+ rotation  + " ," + angleOffset ;
                        rotation += angleOffset;
                        drawingRotate = true;
                        invalidate();
                    }

                    // Resizes the inner top edge: the finger's signed distance along the band
                    // normal, toward the drawn top edge, becomes the new innerRadius. Example at
                    // rotation 0 with the finger 100 px straight above the centre: atan2(-100, 0)
                    // is -90 degrees, sin(90 degrees) is 1, so newRadius is 100.
                    if (smallUpActive){
                        float dx1 = touchX - centerX;
                        float dy1 = touchY - centerY;
                        double angle = Math.atan2(dy1, dx1) + Math.toRadians(rotation);

                        float dx2 = touchX - centerX;
                        float dy2 = touchY - centerY;
                        int newRadius =(int) (Math.sin(-angle) * Math.sqrt(dx2 * dx2 + dy2 * dy2));

                        // Accepted from 15 up to outerRadius - 31; below 15 it snaps to 15, and at
                        // outerRadius - 30 or more the old value stays. For example, with
                        // outerRadius 200, 180 is ignored and 5 becomes 15.
                        if (newRadius >= 15 && newRadius < outerRadius-30) {
                            innerRadius = newRadius;
                            String right = "" +innerRadius ;
                            invalidate();
                        } else {
                            if (newRadius >= 15){
                                String right = "" +innerRadius ;
                            }else {
                                String right = "" +innerRadius ;
                                innerRadius = 15;
                                invalidate();
                            }


                    }}
                    // Mirror of the top case: sin(angle) measures toward the bottom edge, so a
                    // finger 100 px below the centre at rotation 0 gives atan2(100, 0) = 90
                    // degrees and a radius of 100.
                    if (smallBottomActive){
                        float dx1 = touchX - centerX;
                        float dy1 = touchY - centerY;
                        double angle = Math.atan2(dy1, dx1) + Math.toRadians(rotation);

                        float dx2 = touchX - centerX;
                        float dy2 = touchY - centerY;
                        int newRadius =(int) (Math.sin(angle) * Math.sqrt(dx2 * dx2 + dy2 * dy2));

                        if (newRadius >= 15 && newRadius < outerRadius-30) {
                            innerRadius = newRadius;
                            String right = "" +innerRadius ;
                            invalidate();
                        } else {
                            if (newRadius >= 15){
                                String right = "" +innerRadius ;
                            }else {
                                String right = "" +innerRadius ;
                                innerRadius = 15;
                                invalidate();
                            }
                        }
                    }
// Resizes the outer top edge with the same distance formula, limited to between innerRadius + 30
// and maxRadius: a smaller value snaps to innerRadius + 30, and a value above maxRadius leaves the
// old one.
if (bigUpActive){

    float dx1 = touchX - centerX;
    float dy1 = touchY - centerY;
    double angle = Math.atan2(dy1, dx1) + Math.toRadians(rotation);

    float dx2 = touchX - centerX;
    float dy2 = touchY - centerY;
    int newRadius =(int) (Math.sin(-angle) * Math.sqrt(dx2 * dx2 + dy2 * dy2));

    if (newRadius >= innerRadius+30 && newRadius <=maxRadius) {
        outerRadius = newRadius;
         invalidate();
    }else  if ( newRadius< innerRadius+30) {
        outerRadius =innerRadius+30 ;
        invalidate();
    }

}
                    // Outer bottom edge, measured with sin(angle) and held to the same limits as
                    // the outer top edge.
                    if (bigBottomActive){
                        float dx1 = touchX - centerX;
                        float dy1 = touchY - centerY;
                        double angle = Math.atan2(dy1, dx1) + Math.toRadians(rotation);

                        float dx2 = touchX - centerX;
                        float dy2 = touchY - centerY;
                        int newRadius =(int) (Math.sin(angle) * Math.sqrt(dx2 * dx2 + dy2 * dy2));

                        if (newRadius >= innerRadius+30 && newRadius <=maxRadius) {
                            outerRadius = newRadius;

                            invalidate();
                        }else if ( newRadius< innerRadius+30) {
                            outerRadius =innerRadius+30 ;
                        }

                         if ( newRadius>= innerRadius+30 && newRadius <=maxRadius) {

                            outerRadius =newRadius ;
                        }
                        invalidate();
                    }

                    break;
                // Ends every gesture; for a move, the last in-range finger position is applied
                // once more as the centre.
                case MotionEvent.ACTION_UP:
                    if (moving) {

                        moving=false;
                        if (touchY>25 && touchY<getHeight()-20 ){
                            if (touchX>5 && touchX<getWidth()-20  ){

                                moving=false;

                                centerX  =  touchX;
                                centerY  =  touchY;

                            }}

                    }
                    if (rotating) {
                        drawingRotate = false;
                        rotating = false;
                        rotateHandleActive = false;
                        snapped = false;
                    }
                    if (smallUpActive){
                        smallUpActive = false;
                    }
                    if (smallBottomActive){
                        smallBottomActive = false;
                    }
                    if (bigUpActive){
                        bigUpActive = false;
                    }
                    if (bigBottomActive){
                        bigBottomActive = false;
                    }
                    // Each release starts a new two-second fade from full to zero alpha.
                    startFadeAnimation();
                    break;
            }
        }
        // Runs for every event, including those skipped above, and returning true keeps the rest
        // of the gesture coming to this view.
        invalidate();
        return true;
    }










    /**
     * Must run before the view is drawn or touched: buildMask uses the bitmap and ImageView, and
     * ACTION_DOWN uses the overlay. The outer edge starts 40dp beyond erasorInnerRadius; the
     * resize limits then keep the gap at 30 px or more.
     */
    public void setup(Activity activity, int erasorInnerRadius, Bitmap originalBitmap, ImageView eraserImageView, float eraserBlurRadius, float sizeScale, RelativeLayout overlay) {
        innerRadius = erasorInnerRadius;
        outerRadius = erasorInnerRadius + UiHelper.dpToPx(activity ,40);
        sourceBitmap = originalBitmap;
        imageView = eraserImageView;
        // Replaced by outerRadius - innerRadius the first time buildMask runs.
        blurRadius = eraserBlurRadius;
        this.sizeScale = sizeScale;
        overlayLayout = overlay;
        invalidate();

    }
    /**
     * Animates the three handle alphas from 255 to 0 over 2000 ms and invalidates on each frame;
     * ACTION_DOWN cancels it through fadeAnimator.
     */
    public final void startFadeAnimation() {
       fadeAnimator=  ValueAnimator.ofInt(255, 0);
        fadeAnimator.setDuration(2000); // 2 seconds duration
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokePaint.setAlpha((Integer) animation.getAnimatedValue());
                fillPaint.setAlpha((Integer) animation.getAnimatedValue());
                dashPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        fadeAnimator.start();


        fadeAnimator.addListener(new Animator.AnimatorListener() {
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
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Mode 2, the DRAG value, shows the handles and lets onTouch act; any other mode hides them,
     * and onTouch then ignores events while still consuming them.
     */
    public void setMODE(int mode) {
        this.mode = mode;

        strokePaint.setAlpha(mode==2 ? 255 : 0);
        dashPaint.setAlpha(mode==2 ? 255 : 0);
        fillPaint.setAlpha(mode==2 ? 255 : 0);
        invalidate();

    }

    /**
     * Swaps the source image; the redraw this requests rebuilds the mask from the new bitmap with
     * the current band.
     */
    public   void setValuesOnCanvas1(Bitmap bitmap) {
        sourceBitmap = bitmap;
        invalidate();
    }
}
