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
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekIconDrawable(boolean fw) { forward = fw; }
    @Override public void draw(Canvas cv) {
        cv.save();
        cv.translate(getBounds().left, getBounds().top);
        // All drawing below uses a 64x64 box scaled to the bounds. Non-square bounds stretch the
        // icon.
        cv.scale(getBounds().width() / 64f, getBounds().height() / 64f);
        final Paint p = this.p;
        p.setColor(0xFFFFFF | p.getAlpha() << 24); p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(4f); p.setStrokeCap(Paint.Cap.ROUND);
        cv.save();
        // Mirrors about the centre (32,32). The inner save/restore keeps the text unmirrored.
        if (!forward) cv.scale(-1f, 1f, 32f, 32f);
        // Starting at -65° and sweeping 300° ends at 235°. That leaves a 60° gap at the top, where
        // the arrowhead sits.
        cv.drawArc(new RectF(7, 9, 57, 59), -65f, 300f, false, p);
        p.setStyle(Paint.Style.FILL);
        Path head = new Path();
        head.moveTo(31, 1); head.lineTo(44, 10); head.lineTo(31, 19); head.close();
        cv.drawPath(head, p);
        cv.restore();
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(17f);
        p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        p.setTextAlign(Paint.Align.CENTER);
        // A true minus sign rather than a hyphen, to match the plus.
        cv.drawText(forward ? "+10s" : "\u221210s", 32, 40, p);
        cv.restore();
    }
    @Override public void setAlpha(int a) { p.setAlpha(a); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter f) { p.setColorFilter(f); invalidateSelf(); }
    /**
     * Declared translucent because most of the bounds stay transparent.
     */
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
