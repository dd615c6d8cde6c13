/*
 * Draws a draggable pair of concentric ring handles and uses them to cut a soft-edged transparent
 * hole into a copy of a source bitmap, which is shown in a separate ImageView. Touches are handled
 * only while mode is 2. Each touch either moves the shared center, resizes the inner ring or
 * resizes the outer ring. The action is chosen on ACTION_DOWN and held in the centerLocked and
 * resizing flags until ACTION_UP. Each draw and each move rebuilds the masked image from the
 * center and both radii, and initialize must first supply the bitmap and target view.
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
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.files.util.UiHelper;

import com.melbevio.dSLRcameraeffect.R;

public class BlurCircleView extends View implements View.OnTouchListener {
    public Paint strokePaint, fillPaint, dashPaint;
    public Context context;
    public ValueAnimator fadeAnimator;
    /**
     * Only the value 2 enables touch handling; setMODE with any other value makes all three paints
     * fully transparent.
     */
    public int mode = 2;

    public Bitmap bitmap = null;

    /**
     * True while a gesture drags the center; ACTION_DOWN sets exactly one of this flag and the two
     * resizing flags.
     */
    public boolean centerLocked = false;
    public boolean visible = true;
    public boolean active = true;
    public boolean locked = true;
    public float defaultSize = 8.0f;
    /**
     * Radii are in pixels; updateMaskImage blurs over outerRadius minus innerRadius, so the soft
     * band widens as the rings move apart.
     */
    public int outerRadius;
    public float ratio = 0.5f;
    public boolean resizingOuter = false;
    public boolean resizingInner = false;

    public float centerX = 0.0f;
    public float centerY = 0.0f;
    public int innerRadius = 0;

    public int maxRadius;
    /**
     * Last touch position; a value of 0 on either axis is read as "no touch yet" by onTouch and
     * onDraw.
     */
    public float touchX = 0, touchY = 0;
    public ImageView targetView;
    public float scale;
    public float blurRadius;

    public void setTouchEnabled(boolean enabled) {
        if (enabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }


    public interface ActionListener {
        void onAction(int type);
    }

    public ActionListener actionListener;

    public BlurCircleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }



    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(getResources().getColor(R.color.selected_icon_color));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(getResources().getColor(R.color.selected_icon_color));
        strokePaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(getResources().getColor(R.color.selected_icon_color));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        dashPaint.setStyle(Paint.Style.STROKE);

        float strokeWidth = UiHelper.dpToPx(context, 3);
        strokePaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);

        // Before layout the view size is 0, so these values hold only until onSizeChanged
        // recomputes them.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        int canvesWidth = getWidth() / 2;
        int canvesHeidht = getHeight() / 2;

        if (canvesWidth > canvesHeidht) {
            maxRadius = canvesWidth - UiHelper.dpToPx(context, 10);
        } else {
            maxRadius = canvesHeidht - UiHelper.dpToPx(context, 10);
        }
    }

    /**
     * Draws a blurred filled disc of outerRadius at the given point on a new bitmap the size of
     * the source, composites the source over it and hands the result to targetView; it returns the
     * unchanged source bitmap, not the masked copy.
     */
    public final Bitmap updateMaskImage(float centerX, float centerY) {
        try {
            // With the rings set by initialize, the blur width starts at 40dp; BlurMaskFilter
            // rejects a radius of zero or less, and that failure lands in the catch below.
            blurRadius = outerRadius - innerRadius;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            paint.setAntiAlias(true);

            // Until initialize supplies bitmap this throws and is caught, so early draws show the
            // handles without a mask.
            Bitmap b1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b1);
            // Draw the circle path
            Path circlePath = new Path();
            circlePath.addCircle(centerX, centerY, outerRadius, Path.Direction.CW);
            canvas.drawPath(circlePath, paint);

            // Keep the source only outside the blurred circle
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            paint.setMaskFilter(null);
            // SRC_OUT scales each source pixel by one minus the disc's alpha there, so the blurred
            // edge becomes a gradual fade from a transparent center to the full image.
            canvas.drawBitmap(bitmap, 0, 0, paint);

            targetView.setImageBitmap(b1);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Zeroes alpha only; the next ACTION_DOWN or setMODE(2) makes the handles opaque again.
     */
    public void hideHandles() {
        strokePaint.setAlpha(0);
        fillPaint.setAlpha(0);
        dashPaint.setAlpha(0);
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // While the center is dragged, centerX lags one event behind the finger, so the handles
        // are drawn at the live touch point instead.
        if (centerLocked && !resizingInner && !resizingOuter && touchX != 0.0 && touchY != 0.0) {
            canvas.drawCircle(touchX, touchY, UiHelper.dpToPx(context, 10), fillPaint);
            canvas.drawCircle(touchX, touchY, innerRadius, strokePaint);
            canvas.drawCircle(touchX, touchY, outerRadius, dashPaint);
        } else {
            canvas.drawCircle(centerX, centerY, UiHelper.dpToPx(context, 10), fillPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
            canvas.drawCircle(centerX, centerY, outerRadius, dashPaint);
        }
        // The mask is rebuilt on every frame, including each fade step, using the lagging center.
        updateMaskImage(centerX, centerY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view at density 3 gives center (540, 960) and maxRadius 960 - 30 =
        // 930.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        int canvesWidth = getWidth() / 2;
        int canvesHeight = getHeight() / 2;
        if (canvesWidth > canvesHeight) {
            maxRadius = canvesWidth - UiHelper.dpToPx(context, 10);
        } else {
            maxRadius = canvesHeight - UiHelper.dpToPx(context, 10);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        // Multi-touch events and other modes skip all handling, yet the method still invalidates
        // and returns true, consuming the event.
        if (event.getPointerCount() == 1 && mode == 2) {
            // Commits the previous touch point as the new center while dragging, which is why the
            // center trails the finger by one event.
            if (touchX != 0 && touchY != 0) {
                if (centerLocked) {
                    centerX = touchX;
                    centerY = touchY;
                }
            }
            touchX = event.getX();
            touchY = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Cancelling stops a running fade so its later frames do not overwrite the
                    // alpha set below.
                    if (fadeAnimator != null) {
                        fadeAnimator.cancel();
                    }

                    strokePaint.setAlpha(255);
                    dashPaint.setAlpha(255);
                    fillPaint.setAlpha(255);


                    if (actionListener != null) {
                        actionListener.onAction(event.getAction());
                    }
                    final int radius = 25;

                    float deltaX = touchX - centerX;
                    float deltaY = touchY - centerY;

                    double distanceFromCenter = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    // The 25 is in pixels while the tolerance is 10dp; at density 3 any touch
                    // within 55 px of the center grabs it.
                    if (distanceFromCenter < radius + UiHelper.dpToPx(context, 10)) {
                        // Touch on the center handle moves the circles
                        centerX = touchX;
                        centerY = touchY;
                        centerLocked = true;
                        resizingInner = false;
                        resizingOuter = false;
                    } else {
                        // Example at density 3 (10dp = 30 px) with inner 100 and outer 220:
                        // distance 110 is near the inner ring and resizes it; 180 is below 190 and
                        // also resizes inner; 200 lies within 30 of the outer ring, the only band
                        // that resizes outer; 260 is beyond 250 and resizes inner.
                        if ((distanceFromCenter > innerRadius - UiHelper.dpToPx(context, 10) && distanceFromCenter < innerRadius + UiHelper.dpToPx(context, 10)) || distanceFromCenter <= outerRadius - UiHelper.dpToPx(context, 10) || distanceFromCenter >= outerRadius + UiHelper.dpToPx(context, 10)) {
                            centerLocked = false;
                            resizingInner = true;
                            resizingOuter = false;
                        } else {
                            centerLocked = false;
                            resizingOuter = true;
                            resizingInner = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    strokePaint.setAlpha(255);
                    dashPaint.setAlpha(255);
                    fillPaint.setAlpha(255);

                    float deltaX2 = touchX - centerX;
                    float deltaY2 = touchY - centerY;

                    double distanceFromCenter2 = Math.sqrt(deltaX2 * deltaX2 + deltaY2 * deltaY2);

                    if (resizingInner) {
                        // Keeps the inner ring more than 30 px inside the outer one: with outer
                        // 200, a drag to distance 150 sets inner to 150, but a drag to 180 is
                        // ignored because 170 is not greater than 180.
                        if (outerRadius - 30 > (int) distanceFromCenter2) {
                            innerRadius = (int) distanceFromCenter2;
                            updateMaskImage(centerX, centerY);
                            invalidate();
                        }
                    } else if (resizingOuter || !centerLocked) {
                        // The outer radius follows the finger's distance from the center directly,
                        // truncated to whole pixels.
                        outerRadius = (int) distanceFromCenter2;
                        updateMaskImage(centerX, centerY);
                        invalidate();
                    } else {
                        // Center drag: the center itself was already moved at the top of this
                        // method, so only the mask and view are refreshed.
                        updateMaskImage(centerX, centerY);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clearing all three flags ends the gesture, so the next ACTION_DOWN chooses
                    // its action afresh.
                    if (centerLocked) {
                        centerLocked = false;
                    }
                    if (resizingInner) {
                        resizingInner = false;
                    }
                    if (resizingOuter) {
                        resizingOuter = false;
                    }
                    startFadeOut();
                    break;
                default:
                    break;
            }
        }
        invalidate();
        return true;
    }

    public void initialize(final Activity activity, int size, Bitmap bitmap, ImageView targetView, float blurRadius, float originalDisplayedScrollViewWidth) {
        // Sets the radii only while innerRadius is still 0, so later calls keep the user's
        // adjusted rings; example: size 100 at density 3 gives inner 100 and outer 220.
        if (innerRadius == 0) {
            this.innerRadius = size;
            this.outerRadius = size + UiHelper.dpToPx(activity, 40);
        }
        this.bitmap = bitmap;
        this.targetView = targetView;
        this.scale = originalDisplayedScrollViewWidth;
        invalidate();
    }

    public final void startFadeOut() {
        // Animates alpha from 255 to 0 over two seconds; each frame goes through onFadeUpdate,
        // which repaints the view.
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        fadeAnimator.setDuration(2000);
        fadeAnimator.addUpdateListener(animator -> onFadeUpdate(animator));
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Applies one animated alpha to all three paints so the handles fade together.
     */
    private void onFadeUpdate(ValueAnimator animation) {
        strokePaint.setAlpha((int) animation.getAnimatedValue());
        dashPaint.setAlpha((int) animation.getAnimatedValue());
        fillPaint.setAlpha((int) animation.getAnimatedValue());
        invalidate();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Any value other than 2 also stops onTouch from reacting, while the listener stays attached.
     */
    public void setMODE(int MODE) {
        this.mode = MODE;
        if (mode == 2) {
            strokePaint.setAlpha(255);
            dashPaint.setAlpha(255);
            fillPaint.setAlpha(255);
        } else {
            strokePaint.setAlpha(0);
            dashPaint.setAlpha(0);
            fillPaint.setAlpha(0);
        }
        invalidate();
    }
}
