/*
 * Draws a seek icon in a fixed 64-unit design space scaled to the bounds: a stroked circular arc
 * with a filled triangular head, mirrored for the backward icon. A centred label is drawn after
 * the mirroring is undone, so the text still reads left to right.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

// أيقونة تقديم/إرجاع 10 ثوانٍ: سهم دائري مع نص، تُرسم على إطار 64x64
// ويُعكس السهم أفقياً للإرجاع.
public final class SeekIconDrawable extends Drawable {
    private final boolean forward;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekIconDrawable(boolean forward) { this.forward = forward; }
    @Override public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Scaling maps the 64-unit design onto the bounds; for example, bounds of 128 by 96 pixels
        // give factors of 2 and 1.5.
        canvas.scale(getBounds().width() / 64f, getBounds().height() / 64f);
        // Keeps the colour white while preserving the alpha set through setAlpha; with alpha 128
        // the colour becomes 0x80FFFFFF.
        paint.setColor(0xFFFFFF | paint.getAlpha() << 24); paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(4f); paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.save();
        if (!forward) canvas.scale(-1f, 1f, 32f, 32f);
        // The 300-degree sweep starting at -65 degrees leaves a 60-degree gap at the top, where
        // the arrow head sits.
        canvas.drawArc(new RectF(7, 9, 57, 59), -65f, 300f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        Path head = new Path();
        head.moveTo(31, 1); head.lineTo(44, 10); head.lineTo(31, 19); head.close();
        canvas.drawPath(head, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(17f);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(forward ? "+10s" : "\u221210s", 32, 40, paint);
        canvas.restore();
    }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); invalidateSelf(); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
