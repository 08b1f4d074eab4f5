/*
 * Loads one artwork bitmap for an ArtworkLoader, or hands the request back to the loader's
 * schedule, depending on kind. For kind 0 it tries the loader's memory cache, then a disk file
 * named after the SHA-256 of the request url, then each candidate source in order, and saves the
 * first download that decodes to disk. A bitmap it finds goes into the memory cache unless the
 * loader was released, and the result, which may be null, is posted to the main handler.
 */
package app.ui;

import android.graphics.Bitmap;

import app.task.TaskRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final ArtworkLoader loader;
    public final ImageLoadRequest request;

    public ImageLoadTask(ArtworkLoader loader, ImageLoadRequest request, int kind) {
        this.kind = kind;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Bitmap bitmap = loader.bitmapCache.get(request.url);
                String url = request.url;
                File file;
                try {
                    // The name is the 64-character lowercase hex of the url's SHA-256 plus .img;
                    // %02x on a byte always gives two digits, so -1 becomes ff and 10 becomes 0a.
                    StringBuilder hex = new StringBuilder();
                    byte[] hash = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
                    for (byte value : hash) {
                        hex.append(String.format(Locale.ROOT, "%02x", value));
                    }
                    file = new File(loader.artworkDir, hex + ".img");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // A missing or undecodable file is ignored and the lookup falls through to the
                // candidates.
                if (bitmap == null) {
                    try {
                        bitmap = ArtworkLoader.decodeSampled(ArtworkLoader.readStream(new FileInputStream(file), request));
                    } catch (Exception ignored) {}
                }
                if (bitmap == null) {
                    for (Object item : request.candidates) {
                        String source = (String) item;
                        // Checked before each candidate; on release or cancel the task returns
                        // without posting anything.
                        if (loader.released || request.cancelled) {
                            return;
                        }
                        try {
                            byte[] download = ArtworkLoader.download(source, request);
                            bitmap = ArtworkLoader.decodeSampled(download);
                            if (bitmap != null) {
                                loader.saveToCache(file, download);
                                break;
                            }
                        } catch (Exception ignored) {}
                    }
                }
                if (bitmap != null && !loader.released) {
                    loader.bitmapCache.put(request.url, bitmap);
                }
                // Posted even when bitmap is null, so the request gets an answer unless the loop
                // above returned early.
                loader.mainHandler.post(new TaskRunnable(loader, request, bitmap, 4));
                return;
            default:
                this.loader.schedule(this.request);
        }
    }
}
