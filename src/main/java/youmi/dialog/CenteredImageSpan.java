/*
 * Draws an inline image whose vertical middle lines up with the middle of the font's
 * ascent-to-descent band. During layout, getSize widens the line metrics around that same middle
 * so the line has room for the image. draw then moves the canvas to the image's top and draws the
 * drawable there.
 */
package youmi.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Image span that is drawn vertically centered on the text line.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore around the translation so later spans on the same canvas are not
        // shifted.
        canvas.save();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // y is the baseline, so descent + y is the text bottom; subtracting half the font height
        // gives the text center, and subtracting half the drawable height gives the image top.
        // Example: y=100, ascent=-40, descent=10 and drawable height 30 give 110 - 25 - 15 = 70.
        int transY = (metrics.descent + y) - (metrics.descent - metrics.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // The metrics object can be null when only the width is requested, and then just the width
        // is returned.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // centerY is relative to the baseline. For ascent -40, descent 10 and drawable height
            // 30, centerY is -15, so ascent becomes -30 and bottom becomes 0.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fontMetricsInt.ascent = centerY - drHeight / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = centerY + drHeight / 2;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        // The right edge of the bounds equals the width only when the bounds start at x=0.
        return rect.right;
    }

}
