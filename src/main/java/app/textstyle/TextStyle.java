/*
 * Holds the mutable style of one text item as public fields, which StyledTextView reads directly
 * for layout and drawing. The text fill has four sources, a solid color, a per-character color
 * list, a gradient and a pattern; their setters call resetFill first so only the newest stays set,
 * and StyledTextView prefers pattern over colors over gradient or color. The background color and
 * background gradient setters likewise clear each other. copy duplicates a style, and
 * createDefault builds an empty, white, size-60 one.
 */
package app.textstyle;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import app.sticker.palette.PaletteModel;
import app.ui.gradient.GradientItem;

public class TextStyle {

    /**
     * Compared against alignment by StyledTextView, which tests only left and center, so any other
     * value lays lines out right-aligned.
     */
    public static int ALIGN_LEFT = 1;

    public static int ALIGN_CENTER = 2;

    public static int ALIGN_RIGHT = 3;

    public int extraSpacing;

    public int revision;

    public String text;

    public float textSize;

    public int alignment = ALIGN_CENTER;

    /**
     * Angles in degrees for the gradient direction: 90 runs top to bottom and 0 runs left to
     * right.
     */
    public float backgroundAngle = 90;

    public float textAngle = 90;

    /**
     * Alpha values are passed to Paint.setAlpha, in the range 0 to 255.
     */
    public int backgroundAlpha = 255;

    /**
     * Drives the shadow blur in StyledTextView: the shadow is blurred only for values 1 to 99, and
     * 80 gives a 14.4 px radius.
     */
    public int shadowRadius = 80;

    public int borderAlpha = 255;

    public int lineInset = 0;

    /**
     * A color of 0 means off for the background, outline, border and shadow, which are drawn only
     * when non-zero.
     */
    public int backgroundColor = 0;

    public int backgroundSpan = -1;

    public int outlineColor = 0;

    public int borderColor = 0;

    public int columnSpacing = -1;

    public int selectionIndex = -1;

    public int textColor;

    public int shadowColor = 0;

    public int decorationFlags = 0;

    public int backgroundIndex = -1;

    public GradientItem backgroundGradient = null;

    public int backgroundGradientIndex = -1;

    public GradientItem textGradient = null;

    //Text

    public int stateIndex = -1;

    public Typeface typeface;

    public boolean bold = false;

    public boolean italic = false;

    public boolean upperCase = true;

    public boolean underline = false;

    /**
     * Gap added between baselines on top of one widest-line height.
     */
    public float lineSpacing = 20;

    /**
     * Shadow offset added to each line's drawing position.
     */
    public int shadowDx = 10;

    public int shadowDy = 5;

    /**
     * Added around textBounds on each side to form paddedBounds.
     */
    public int paddingHorizontal = 20;

    public int paddingVertical = 20;

    public PaletteModel pattern = null;

    public int patternIndex = -1;

    /**
     * Per-character colors, cycled over the text; null lets another fill source apply.
     */
    public List<Integer> colors;

    public float cornerRadius = 0;

    public int gradientCount = 0;

    public float outlineWidth = 5;

    public float borderWidth = 3;

    public float letterSpacing = 0f;

    public int textAlpha = 255;

    /**
     * Returns a new style with each field assigned from originalStyle. Typeface, gradients and
     * pattern are shared references, while colors gets a new list holding the same values, so
     * adding to or removing from one list leaves the other unchanged; a null list stays null.
     */
    public static TextStyle copy(TextStyle originalStyle) {
        TextStyle copyStyle = new TextStyle();
        copyStyle.revision = originalStyle.revision;
        copyStyle.extraSpacing = originalStyle.extraSpacing;
        copyStyle.text = originalStyle.text;
        copyStyle.textSize = originalStyle.textSize;
        copyStyle.typeface = originalStyle.typeface;
        copyStyle.alignment = originalStyle.alignment;
        copyStyle.upperCase = originalStyle.upperCase;
        copyStyle.bold = originalStyle.bold;
        copyStyle.underline = originalStyle.underline;
        copyStyle.italic = originalStyle.italic;
        copyStyle.letterSpacing = originalStyle.letterSpacing;
        copyStyle.lineSpacing = originalStyle.lineSpacing;
        copyStyle.textAlpha = originalStyle.textAlpha;
        copyStyle.backgroundIndex = originalStyle.backgroundIndex;
        copyStyle.shadowColor = originalStyle.shadowColor;
        copyStyle.shadowRadius = originalStyle.shadowRadius;
        copyStyle.shadowDx = originalStyle.shadowDx;
        copyStyle.shadowDy = originalStyle.shadowDy;
        copyStyle.gradientCount = originalStyle.gradientCount;
        copyStyle.lineInset = originalStyle.lineInset;
        copyStyle.outlineColor = originalStyle.outlineColor;
        copyStyle.outlineWidth = originalStyle.outlineWidth;
        copyStyle.backgroundAlpha = originalStyle.backgroundAlpha;
        copyStyle.paddingHorizontal = originalStyle.paddingHorizontal;
        copyStyle.paddingVertical = originalStyle.paddingVertical;
        copyStyle.cornerRadius = originalStyle.cornerRadius;
        copyStyle.decorationFlags = originalStyle.decorationFlags;
        copyStyle.textGradient = originalStyle.textGradient;
        copyStyle.stateIndex = originalStyle.stateIndex;
        copyStyle.textAngle = originalStyle.textAngle;
        copyStyle.pattern = originalStyle.pattern;
        copyStyle.patternIndex = originalStyle.patternIndex;
        copyStyle.textColor = originalStyle.textColor;
        copyStyle.selectionIndex = originalStyle.selectionIndex;
        copyStyle.backgroundSpan = originalStyle.backgroundSpan;
        copyStyle.backgroundColor = originalStyle.backgroundColor;
        copyStyle.backgroundGradientIndex = originalStyle.backgroundGradientIndex;
        copyStyle.backgroundGradient = originalStyle.backgroundGradient;
        copyStyle.backgroundAngle = originalStyle.backgroundAngle;
        copyStyle.borderColor = originalStyle.borderColor;
        copyStyle.columnSpacing = originalStyle.columnSpacing;
        copyStyle.borderAlpha = originalStyle.borderAlpha;
        copyStyle.borderWidth = originalStyle.borderWidth;

        if (originalStyle.colors != null) {
            copyStyle.colors = new ArrayList<>();
            for (int i = 0; i < originalStyle.colors.size(); i++) {
                copyStyle.colors.add(originalStyle.colors.get(i));
            }
        }
        return copyStyle;
    }

    /**
     * Empty text at size 60, centered, white, with the other fields at their declared defaults.
     */
    public static TextStyle createDefault() {
        TextStyle ts = new TextStyle();
        ts.text = "";
        ts.textSize = 60;
        ts.alignment = ALIGN_CENTER;
        ts.textColor = Color.WHITE;
        return ts;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public GradientItem getBackgroundGradient() {
        return backgroundGradient;
    }

    public GradientItem getTextGradient() {
        return textGradient;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public PaletteModel getPattern() {
        return pattern;
    }

    /**
     * Clears every fill source and sets the related index fields to 0 rather than their -1
     * defaults; textColor also becomes 0.
     */
    public final void resetFill() {
        textGradient = null;
        stateIndex = 0;
        pattern = null;
        patternIndex = 0;
        textColor = 0;
        selectionIndex = 0;
        colors = null;
    }

    /**
     * A solid background drops any background gradient; a color of 0 turns the background off.
     */
    public void setBackgroundColor(int color) {
        backgroundGradient = null;
        backgroundGradientIndex = 0;
        backgroundColor = color;
    }

    /**
     * Each fill setter clears the other sources through resetFill before storing its own.
     */
    public void setTextColor(int color) {
        resetFill();
        textColor = color;
    }

    public void setColors(List<Integer> colors) {
        resetFill();
        this.colors = colors;
    }

    /**
     * A gradient background clears the solid color and sets backgroundSpan to 0.
     */
    public void setBackgroundGradient(GradientItem gradient) {
        backgroundColor = 0;
        backgroundSpan = 0;
        backgroundGradient = gradient;
    }

    public void setTextGradient(GradientItem gradient) {
        resetFill();
        textGradient = gradient;
    }

    public void setPattern(PaletteModel pattern1) {
        resetFill();
        pattern = pattern1;
    }

    public void toggleBold() {
        bold = !bold;
    }

    public void toggleItalic() {
        italic = !italic;
    }

    public void toggleUnderline() {
        underline = !underline;
    }

    /**
     * When upperCase is true the text is uppercased and the flag is cleared, so the next call
     * lowercases it; with the default true the first call uppercases. text must be non-null.
     */
    public void toggleCase() {
        if (upperCase) {
            upperCase = false;
            text = text.toUpperCase();
        } else {
            upperCase = true;
            text = text.toLowerCase();
        }
    }
}
