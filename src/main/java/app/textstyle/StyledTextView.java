/*
 * Renders a styled, possibly multi-line block of text onto a canvas and sizes its box from the
 * text's glyph outlines. onMeasure calls updateLayout, which applies the TextStyle flags to
 * txtPaint, measures the widest line into textBounds through measureLines, and derives
 * paddedBounds and the inset bounds from it; onDraw then reads that shared state. Drawing runs in
 * a fixed order under the view's matrix: background, then shadow and outline per line, then the
 * fill (pattern colors, per-character colors, or gradient or solid color), then the border. The
 * first baseline sits one widest-line height down, and each next line moves down by that height
 * plus lineSpacing.
 */
package app.textstyle;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

import app.ui.control.ControlHandleView;

public class StyledTextView extends ControlHandleView {

    /**
     * Read by layout and by every draw call; changes to text, size or spacing need updateLayout
     * before textBounds and bounds reflect them.
     */
    public TextStyle style;
    public Paint bgrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint hlgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint brdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint grdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint chrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into the style's colors for the next character; it is reset once per draw in
     * drawColoredLines, not per line, so the color cycle continues across line breaks.
     */
    public int colorIndex = 0;
    /**
     * Same role as colorIndex for the pattern's colors, reset once per draw in drawPatternLines.
     */
    public int gradientColorIndex = 0;
    /**
     * Set by updateLayout from measureLines; drawTextFill uses it to stretch a text gradient over
     * every line.
     */
    public int lineCount = 0;
    /**
     * Padded box inset by 15 px on each side, rebuilt by updateLayout; background and border are
     * drawn into it, so it is null until the first layout.
     */
    public RectF bounds;
    /**
     * Outline bounds of the widest line, measured with its baseline at 0, so top is negative
     * (above the baseline); alignment offsets and line advances all derive from it.
     */
    public final RectF textBounds = new RectF();
    public final Paint txtPaint = new Paint();
    public Context context;
    public RectF paddedBounds = new RectF();
    // ZoomImageView's hit and selection box is the padded text box, its handles have the icon size
    // of ControlHandleView's handles.
    public RectF originalBoundingRect = paddedBounds;
    public int handleRadius;

    public StyledTextView(Context c, TextStyle ls) {
        super(c);
        // Software layer so the BlurMaskFilter shadows render, since mask filters are not
        // supported on hardware-accelerated canvases on many API levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        context = c;
        style = ls;
        handleRadius = iconSize;
        txtPaint.setAntiAlias(true);
        matrix = new Matrix();
        chrPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        grdPaint.setFilterBitmap(true);
        brdPaint.setFilterBitmap(true);
        bgrPaint.setFilterBitmap(true);
        hlgPaint.setFilterBitmap(true);
        hlgPaint.setAntiAlias(true);

        brdPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Measures the widest line's glyph outline into textBounds at the style's text size and
     * returns the line count, at least 1. Lines come from String.split, which drops trailing empty
     * strings, so "a\nb\n" counts as two lines. Among lines of equal width the first one is kept,
     * because the comparison is strict.
     */
    public final int measureLines() {
        String m = style.text;
        ArrayList<String> d = new ArrayList<>();
        RectF b = new RectF(0, 0, 0, 0);
        int len;
        if (m.contains("\n")) {
            // measure the widest line
            String[] list = m.split("\n");
            m = "";
            len = 0;
            for (String line : list) {
                d.add(line);
                int c = line.length();
                RectF lineBounds = new RectF();
                txtPaint.setTextSize(style.textSize);
                Path p = new Path();
                txtPaint.getTextPath(line, 0, line.length(), 0,
                        0, p);
                p.computeBounds(lineBounds, true);
                if (lineBounds.right - lineBounds.left > b.right - b.left) {
                    b.set(lineBounds);
                    m = line;
                    len = c;
                }
            }
        } else {
            // Single line: the whole text is measured and len is its length.
            len = m.length();
        }

        // commas are measured as dots
        StringBuilder f = new StringBuilder();
        // f stays empty when there is no comma and then falls back to m unchanged; "1,5" becomes
        // "1.5" before it is measured.
        if (m.contains(",")) {
            for (int s = 0; s < m.length(); s++) {
                char c = m.charAt(s);
                if (c == ',') {
                    c = '.';
                }
                f.append(c);
            }
        }
        if (f.toString().equals("")) f = new StringBuilder(m);

        txtPaint.setTextSize(style.textSize);
        Path p = new Path();
        // Only the first len characters are measured, len being the length of the chosen widest
        // line.
        txtPaint.getTextPath(f.toString(), 0, len, 0,
                0, p);
        p.computeBounds(textBounds, true);
        // Empty text collapses the width to zero, so padding alone sizes the box.
        if (len == 0) {
            textBounds.right = textBounds.left;
        }
        if (d.size() == 0) return 1;
        return d.size();
    }

    /**
     * A background gradient takes precedence over a solid color, and a color of 0 with no gradient
     * draws nothing. The gradient vector starts at the canvas origin and is bounds.height() long
     * at backgroundAngle: at the default 90 degrees cos is about 0 and sin is 1, so for a 200 px
     * box it ends near (0, 200), a top-to-bottom gradient mirrored beyond that span.
     */
    public final void drawBackground(Canvas canvas) {
        if (style.getBackgroundGradient() != null) {
            double rad = Math.toRadians(style.backgroundAngle);
            double h = bounds.height() * Math.cos(rad);
            double w = bounds.height() * Math.sin(rad);
            grdPaint.setAlpha(style.backgroundAlpha);
            // The item's type and value are passed as LinearGradient's colors and positions
            // arguments.
            grdPaint.setShader(new LinearGradient(0, 0,
                    (float) h, (float) w,
                    style.getBackgroundGradient().type,
                    style.getBackgroundGradient().value,
                    Shader.TileMode.MIRROR));
            canvas.drawRoundRect(bounds, style.cornerRadius,
                    style.cornerRadius, grdPaint);
        } else if (style.getBackgroundColor() != 0) {
            bgrPaint.setColor(style.getBackgroundColor());
            bgrPaint.setAlpha(style.backgroundAlpha);
            canvas.drawRoundRect(bounds, style.cornerRadius,
                    style.cornerRadius, bgrPaint);
        }
    }

    /**
     * Strokes the line's glyphs in outlineColor at outlineWidth, only when that color is non-zero;
     * p is left in STROKE style with the outline color, and the fill passes that follow set their
     * own style and color.
     */
    public final void drawOutline(String s, Canvas canvas, float x, int y, Paint p) {
        if (style.outlineColor != 0) {
            p.setMaskFilter(null);
            p.setColor(style.outlineColor);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(style.outlineWidth);
            p.setAlpha(style.textAlpha);
            canvas.drawText(s, x, y, p);
        }
    }

    /**
     * Strokes bounds with the same corner radius as the background, after the text so it sits on
     * top; a borderColor of 0 skips it.
     */
    public final void drawBorder(Canvas canvas) {
        if (style.borderColor != 0) {
            brdPaint.setColor(style.borderColor);
            brdPaint.setStrokeWidth(style.borderWidth);
            brdPaint.setStyle(Paint.Style.STROKE);
            brdPaint.setAlpha(style.borderAlpha);
            canvas.drawRoundRect(bounds, style.cornerRadius,
                    style.cornerRadius, brdPaint);
        }
    }

    /**
     * Draws each line with one color per character from the style's colors; the index is reset
     * only here, so with three colors "ab\ncd" gets colors 0, 1, 2, 0.
     */
    public final void drawColoredLines(Canvas canvas, String text, int y) {
        colorIndex = 0;

        // Clears the blur and stroke style that the shadow and outline passes left on txtPaint.
        txtPaint.setMaskFilter(null);
        txtPaint.setStyle(Paint.Style.FILL);

        for (String s : text.split("\n")) {
            RectF m = textBounds;
            RectF d = new RectF();
            Path p = new Path();
            txtPaint.getTextPath(s, 0, s.length(), 0, 0, p);
            p.computeBounds(d, true);
            // Alignment offset is the gap between the widest line's right edge and this line's:
            // with 300 and 200 it is 100 for right, 50 for center and 0 for left.
            float x = m.right - d.right;
            if (style.alignment == TextStyle.ALIGN_LEFT) x = 0;
            else if (style.alignment == TextStyle.ALIGN_CENTER) x /= 2;

            drawColoredChars(canvas, s, x, y, txtPaint);
            // Next baseline is one widest-line height plus lineSpacing lower, truncated to int.
            y = (int) (y + textBounds.height() + style.lineSpacing);
        }
    }

    /**
     * Draws a line one character at a time so each can take its own color, wrapping colorIndex to
     * 0 once it reaches the list size.
     */
    public final void drawColoredChars(Canvas canvas, String text, float xx, int y, Paint p) {
        for (int ch = 0; ch < text.length(); ch++) {
            if (colorIndex == style.getColors().size()) colorIndex = 0;

            char c = text.charAt(ch);

            // offset of the char: width of the run up to it minus its own width
            int charWidth = 0;
            if (ch != 0) {
                RectF m = new RectF();
                Path mp = new Path();
                String runMes = text.substring(0, ch + 1);
                p.getTextPath(runMes, 0, runMes.length(), 0, 0, mp);
                mp.computeBounds(m, true);

                RectF d = new RectF();
                String runDes = text.substring(ch, ch + 1);
                p.getTextPath(runDes, 0, runDes.length(), 0, 0, mp);
                mp.computeBounds(d, true);
                // Example: if "ab" outlines 40 px wide and "b" 18 px, b is drawn at xx + 22; the
                // int cast truncates, so offsets move in whole pixels.
                charWidth = (int) (m.width() - d.width());
            }
            p.setColor(style.getColors().get(colorIndex));
            p.setAlpha(style.textAlpha);
            canvas.drawText(String.valueOf(c), xx + charWidth, y, p);

            colorIndex++;
        }
    }

    /**
     * Same per-character placement as drawColoredChars, but cycling through the pattern's colors
     * with gradientColorIndex.
     */
    public final void drawPatternChars(Canvas canvas, String text, float xx, int y, Paint p) {
        for (int ch = 0; ch < text.length(); ch++) {
            if (gradientColorIndex == style.getPattern().colors.size()) gradientColorIndex = 0;

            char c = text.charAt(ch);

            int charWidth = 0;
            if (ch != 0) {
                RectF m = new RectF();
                Path mp = new Path();
                String runMes = text.substring(0, ch + 1);
                p.getTextPath(runMes, 0, runMes.length(), 0, 0, mp);
                mp.computeBounds(m, true);

                RectF d = new RectF();
                String runDes = text.substring(ch, ch + 1);
                p.getTextPath(runDes, 0, runDes.length(), 0, 0, mp);
                mp.computeBounds(d, true);
                charWidth = (int) (m.width() - d.width());
            }
            p.setColor(style.getPattern().colors.get(gradientColorIndex));
            p.setAlpha(style.textAlpha);
            canvas.drawText(String.valueOf(c), xx + charWidth, y, p);

            gradientColorIndex++;
        }
    }

    /**
     * Fill pass used when neither a pattern nor a color list is set; each line is aligned the same
     * way as in the other passes and handed to drawTextFill.
     */
    public final void drawPlainLines(Canvas canvas, String text, int y) {
        for (String s : text.split("\n")) {
            RectF m = textBounds;
            RectF d = new RectF();
            Path p = new Path();
            txtPaint.getTextPath(s, 0, s.length(), 0, 0, p);
            p.computeBounds(d, true);
            float x = m.right - d.right;
            if (style.alignment == TextStyle.ALIGN_LEFT) x = 0;
            else if (style.alignment == TextStyle.ALIGN_CENTER) x /= 2;
            drawTextFill(s, canvas, x, y, txtPaint);
            y = (int) (y + textBounds.height() + style.lineSpacing);
        }
    }

    /**
     * Fills with the text gradient when one is set, otherwise with the solid textColor; the shader
     * is cleared in that case so a gradient from an earlier draw does not stay on the paint.
     */
    public final void drawTextFill(String s, Canvas canvas, float x, int y, Paint p) {
        if (style.getTextGradient() != null) {
            // t spans from the first line's glyph top to the last line's glyph bottom, plus one
            // pixel at each end: with height 50, two lines and spacing 20 its height is 122 px, so
            // the gradient length covers the whole block.
            RectF t = new RectF(textBounds.left, textBounds.top +
                    textBounds.height() - 1, textBounds.right,
                    textBounds.bottom + textBounds.height() * lineCount +
                            (lineCount - 1) * style.lineSpacing + 1);
            double rad = Math.toRadians(style.textAngle);
            double h = t.height() * Math.cos(rad);
            double w = t.height() * Math.sin(rad);
            // Gradient runs from the origin along textAngle for t's height and is mirrored beyond
            // it, as in drawBackground.
            p.setShader(new LinearGradient(0, 0,
                    (float) h, (float) w,
                    style.getTextGradient().type, style.getTextGradient().value,
                    Shader.TileMode.MIRROR));
            p.setMaskFilter(null);
        } else {
            p.setShader(null);
            p.setMaskFilter(null);
            p.setColor(style.getTextColor());
        }
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(style.textAlpha);
        canvas.drawText(s, x, y, p);
    }

    /**
     * Pattern counterpart of drawColoredLines: resets gradientColorIndex once per draw and lays
     * out the lines the same way.
     */
    public final void drawPatternLines(Canvas canvas, String text, int y) {
        gradientColorIndex = 0;

        txtPaint.setMaskFilter(null);
        txtPaint.setStyle(Paint.Style.FILL);

        for (String s : text.split("\n")) {
            RectF m = textBounds;
            RectF d = new RectF();
            Path p = new Path();
            txtPaint.getTextPath(s, 0, s.length(), 0, 0, p);
            p.computeBounds(d, true);
            float x = m.right - d.right;
            if (style.alignment == TextStyle.ALIGN_LEFT) x = 0;
            else if (style.alignment == TextStyle.ALIGN_CENTER) x /= 2;

            drawPatternChars(canvas, s, x, y, txtPaint);
            y = (int) (y + textBounds.height() + style.lineSpacing);
        }
    }

    /**
     * Draws a filled copy of the line offset by shadowDx and shadowDy in shadowColor, skipped when
     * that color is 0. The blur radius is r*(100-r)*1.8/200 for r strictly between 0 and 100; it
     * peaks at r = 50 (22.5) and shrinks toward both ends, and the default 80 gives 14.4. Any
     * other r draws a sharp shadow.
     */
    public final void drawShadow(String s, Canvas canvas, float x, int y, Paint p) {
        if (style.shadowColor != 0) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(style.shadowColor);
            p.setStrokeWidth(style.shadowRadius);
            if (style.shadowRadius < 100 && style.shadowRadius > 0) {
                p.setMaskFilter(new BlurMaskFilter(style.shadowRadius *
                        (100 - style.shadowRadius) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));
            } else {
                p.setMaskFilter(null);
            }
            p.setAlpha(style.textAlpha);
            canvas.drawText(s, x + style.shadowDx, y + style.shadowDy, p);
        }
    }

    /**
     * Passes draw in the order background, shadow and outline, fill, border, so later layers cover
     * earlier ones. The first baseline is at textBounds.height(), which puts the first line's
     * glyph top at textBounds.top plus that height, the same top that paddedBounds uses.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // An OutOfMemoryError in any pass is caught and the frame ends with whatever was already
        // drawn; no other error is caught.
        try {
            // Nothing is drawn until the view has a non-zero size.
            if (getWidth() == 0) return;
            if (getHeight() == 0) return;

            // Every pass draws in the matrix's coordinate space; the matrix is reset once drawing
            // is done.
            canvas.setMatrix(matrix);

            drawBackground(canvas);

            // Removes any gradient shader left from a previous fill before the shadow and outline
            // use txtPaint.
            txtPaint.setShader(null);

            // Fill precedence: pattern first, then per-character colors, then gradient or solid
            // color.
            if (style.getPattern() != null) {
                drawTextLines(canvas, style.text, (int) textBounds.height());
                drawPatternLines(canvas, style.text, (int) textBounds.height());
            } else if (style.getColors() != null) {
                drawTextLines(canvas, style.text, (int) textBounds.height());
                drawColoredLines(canvas, style.text, (int) textBounds.height());
            } else {
                drawTextLines(canvas, style.text, (int) textBounds.height());
                drawPlainLines(canvas, style.text, (int) textBounds.height());
            }

            drawBorder(canvas);

            canvas.setMatrix(null);

        } catch (OutOfMemoryError ignored) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout is recomputed on every measure, after the superclass has measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();
    }

    /**
     * Shadow and outline pass for every line; the parameter x holds the first baseline's y, and
     * each line is aligned as in the fill passes so the layers line up.
     */
    public final void drawTextLines(Canvas canvas, String text, int x) {
        int y = x;
        for (String s : text.split("\n")) {
            RectF m = textBounds;
            RectF d = new RectF();
            Path p = new Path();
            txtPaint.getTextPath(s, 0, s.length(), 0, 0, p);
            p.computeBounds(d, true);
            float xx = m.right - d.right;
            if (style.alignment == TextStyle.ALIGN_LEFT) xx = 0;
            else if (style.alignment == TextStyle.ALIGN_CENTER) xx /= 2;
            drawShadow(s, canvas, xx, y, txtPaint);
            drawOutline(s, canvas, xx, y, txtPaint);

            y = (int) (y + textBounds.height() + style.lineSpacing);
        }
    }

    /**
     * Must run before onDraw, because bounds is created here. The top is the first line's glyph
     * top (baseline textBounds.height() plus the negative textBounds.top) less paddingVertical,
     * and the bottom is the last baseline plus textBounds.bottom plus paddingVertical. Example:
     * height 50, two lines, spacing 20 and padding 20 give a bottom of textBounds.bottom + 140.
     */
    public void updateLayout() {
        // Style flags go onto txtPaint first so that measureLines measures with them.
        applyTextStyle();

        lineCount = measureLines();

        paddedBounds.set(textBounds.left - style.paddingHorizontal,
                textBounds.top + textBounds.height() - style.paddingVertical,
                textBounds.right + style.paddingHorizontal,
                textBounds.bottom + textBounds.height() * lineCount + style.paddingVertical
                        + (lineCount - 1) * style.lineSpacing);

        // Inset by 15 px on every side from paddedBounds.
        bounds = new RectF(paddedBounds.left + 15, paddedBounds.top + 15,
                paddedBounds.right - 15, paddedBounds.bottom - 15);
    }

    /**
     * setFlags replaces every flag, so anti-aliasing is set again along with underline. Italic is
     * drawn as a -0.25 skew, and letter spacing is applied only on API 21 and up.
     */
    public void applyTextStyle() {
        if (style.underline)
            txtPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        else
            txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        txtPaint.setTextSkewX(style.italic ? -0.25f : 0);
        txtPaint.setFakeBoldText(style.bold);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            txtPaint.setLetterSpacing(style.letterSpacing);
        txtPaint.setTypeface(style.typeface);
    }
}
