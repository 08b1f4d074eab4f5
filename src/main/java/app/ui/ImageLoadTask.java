package app.ui;

import android.graphics.Bitmap;

import app.task.TaskRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Kind 0 loads a bitmap. Any other kind only passes the request to schedule.
 */
public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final ArtworkLoader holder;
    public final ImageLoadRequest request;

    public ImageLoadTask(ArtworkLoader holder, ImageLoadRequest request, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ArtworkLoader loader = this.holder;
                ImageLoadRequest imageLoadRequest = this.request;

                Bitmap bitmap = (Bitmap) loader.bitmapCache.get(imageLoadRequest.url);
                String url = imageLoadRequest.url;
                File file;
                try {
                    // The cache file name is the SHA-256 hex of the URL (64 characters plus
                    // ".img"), so one URL always maps to one file.
                    StringBuilder hex = new StringBuilder();
                    byte[] hash = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
                    for (byte value : hash) {
                        hex.append(String.format(Locale.ROOT, "%02x", value));
                    }
                    file = new File(loader.artworkDir, hex + ".img");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Lookup order is the memory cache, then the disk file, then each source in turn.
                // A failed source is skipped.
                if (bitmap == null) {
                    try {
                        bitmap = ArtworkLoader.decodeSampled(ArtworkLoader.readStream(new FileInputStream(file), imageLoadRequest));
                    } catch (Exception ignored) {}
                }
                if (bitmap == null) {
                    for (Object item : imageLoadRequest.callbacks) {
                        String source = (String) item;
                        // Stops without posting a result once the loader is released or the
                        // request is cancelled.
                        if (loader.released || imageLoadRequest.cancelled) {
                            return;
                        }
                        try {
                            byte[] download = ArtworkLoader.download(source, imageLoadRequest);
                            bitmap = ArtworkLoader.decodeSampled(download);
                            if (bitmap != null) {
                                // Only downloads that decode are written to disk.
                                loader.saveToCache(file, download);
                                break;
                            }
                        } catch (Exception ignored) {}
                    }
                }
                // A loader released during the load does not get its cache refilled.
                if (bitmap != null && !loader.released) {
                    loader.bitmapCache.put(imageLoadRequest.url, bitmap);
                }
                // Posts even when bitmap is null, so the main thread also learns about failures.
                loader.mainHandler.post(new TaskRunnable(loader, imageLoadRequest, bitmap, 4));
                return;
            default:
                this.holder.schedule(this.request);
        }
    }
}
