/*
 * Wraps a title in a span that puts the app's typeface on the paint. The span covers the whole
 * text and is exclusive at both ends, so text inserted at either edge falls outside it.
 */
package app.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import app.util.FontUtils;

/**
 * Toolbar titles in the app's title typeface.
 */
public class ToolbarUtils {

    public static CharSequence createTitle(Context context, String title) {
        SpannableString text = new SpannableString(title);
        text.setSpan(new TitleSpan(FontUtils.getTypeface(context)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Draws and measures the spanned text in one typeface.
     */
    public static class TitleSpan extends MetricAffectingSpan {
        public final Typeface typeface;

        public TitleSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // Setting the typeface when measuring as well as drawing makes the layout size the
            // title in the same typeface it is drawn in.
            paint.setTypeface(typeface);
        }
    }
}
