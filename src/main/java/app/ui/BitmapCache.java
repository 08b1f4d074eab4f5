package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

// ذاكرة صور يُحسب حجم كل عنصر فيها بعدد بايتات الصورة
public final class BitmapCache extends LruCache<String, Bitmap> {
    /**
     * maxBytes is a byte budget, because sizeOf counts each bitmap's bytes.
     */
    public BitmapCache(int maxBytes) { super(maxBytes); }

    @Override public int sizeOf(String k, Bitmap b) { return b.getByteCount(); }
}
