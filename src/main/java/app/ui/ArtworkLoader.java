/*
 * Shows remote artwork in ImageViews. display turns a path into a cache key and an ordered list of
 * candidate URLs, cancels any earlier request for the same view, and then either sets a cached
 * bitmap or hands the request to schedule. Requests run on a pool of three threads with a 96-slot
 * queue. The static helpers fetch bytes through checked redirects with a 4 MiB cap and decode them
 * downsampled. saveToCache writes files under fileLock and trims the artwork directory, and
 * setting released stops new displays and scheduling.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

// Loads artwork images with size limits, checked redirects and a bounded thread pool.
public final class ArtworkLoader {
    /**
     * Memory budget of 8 MiB given to BitmapCache.
     */
    private static final int CACHE_BYTES = 8 * 1024 * 1024;
    /**
     * saveToCache deletes files until the directory total is at or below 32 MiB.
     */
    private static final long DISK_CACHE_BYTES = 32L * 1024 * 1024;
    /**
     * readStream fails once a body grows past 4,194,304 bytes, so a body of exactly that size is
     * accepted.
     */
    private static final int MAX_BYTES = 4 * 1024 * 1024;
    public final BitmapCache bitmapCache = new BitmapCache(CACHE_BYTES);
    /**
     * Three fixed threads and 96 queue slots; AbortPolicy makes submit throw
     * RejectedExecutionException when the queue is full, and schedule catches that.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(96), new ThreadPoolExecutor.AbortPolicy());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let an entry disappear once its view is collected; each view maps to its latest
     * request so display can cancel it.
     */
    public final WeakHashMap<ImageView, ImageLoadRequest> viewRequests = new WeakHashMap<>();
    public final File artworkDir;
    /**
     * Serialises every write and trim of artworkDir in saveToCache.
     */
    public final Object fileLock = new Object();
    /**
     * Fallback bases for artwork paths, filled by the constructor.
     */
    public final ArrayList<String> servers = new ArrayList<>();
    /**
     * Volatile so that a release is seen on every thread that checks it.
     */
    public volatile boolean released;

    public ArtworkLoader(MainActivity activity) {
        artworkDir = new File(activity.getCacheDir(), "artwork");
        // Any read or parse failure is swallowed, which leaves servers with whatever entries were
        // added before it.
        try (InputStream in = activity.getAssets().open("servers.json"); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                servers.add(array.getString(i));
            }
        } catch (Exception ignored) {}
    }

    /**
     * With an empty base only absolute and protocol-relative paths resolve; a relative path throws
     * and yields no candidates.
     */
    public String baseUrl = "";

    private static final String[] ALLOWED_SCHEMES = {"http", "https"};

    public final void display(ImageView view, String url) {
        if (released) {
            return;
        }
        // The key ties the image to the current base URL as well as to the image path.
        String key = baseUrl + "\n" + (url == null ? "" : url.trim());
        ImageLoadRequest current = viewRequests.get(view);
        // The same key is still live, so the image is already shown or loading and nothing is
        // redone.
        if (current != null && current.url.equals(key) && !current.cancelled) {
            return;
        }
        // The old request gets the cancel flag, and cancel(true) interrupts its worker; readStream
        // checks both.
        if (current != null) {
            current.cancelled = true;
            if (current.future != null) {
                current.future.cancel(true);
            }
        }
        view.setTag(key);
        // The logo placeholder stays until a bitmap is set.
        view.setImageResource(R.drawable.home_logo);
        // The candidates below are built from this one snapshot of baseUrl.
        String currentBaseUrl = baseUrl;
        // Keeps the order in which URLs are tried and drops duplicates.
        Set<String> candidates = new LinkedHashSet<>();
        try {
            if (url == null || url.trim().isEmpty()) {
                // An empty URL leaves no candidates; the request is still registered but is never
                // scheduled.
                throw new Exception();
            }
            String trimmed = url.trim();
            URL resolved = trimmed.startsWith("//")
                    ? new URL("https:" + trimmed)
                    : new URL(currentBaseUrl.isEmpty() ? null : new URL(currentBaseUrl + "/"), trimmed);
            // Rejects schemes other than http and https, and any URL carrying user info.
            if (!Arrays.asList(ALLOWED_SCHEMES).contains(resolved.getProtocol()) || null != resolved.getUserInfo()) {
                throw new Exception();
            }
            // Path-only image URLs on this host get mirrors: the same path on the current base,
            // then the URL itself, then the same path on each server.
            boolean catchUpArt = resolved.getHost().equalsIgnoreCase("artwork-host.example")
                    && resolved.getPath().startsWith("/images/") && resolved.getQuery() == null;
            if (catchUpArt) {
                if (!currentBaseUrl.isEmpty()) {
                    // A malformed base here or in servers throws into the catch, so only the
                    // candidates added before it are kept.
                    candidates.add(new URL(new URL(currentBaseUrl), resolved.getPath()).toString());
                }
                candidates.add(resolved.toString());
                for (String base : servers) {
                    candidates.add(new URL(new URL(base), resolved.getPath()).toString());
                }
            } else {
                candidates.add(resolved.toString());
            }
        } catch (Exception ignored) {}
        ImageLoadRequest request = new ImageLoadRequest(view, key, new ArrayList<>(candidates));
        viewRequests.put(view, request);
        // The lookup is by key, not by URL; a hit is shown at once and no fetch happens.
        Bitmap cached = bitmapCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Nothing can be fetched, so the placeholder remains.
        if (request.candidates.isEmpty()) {
            return;
        }
        schedule(request);
    }

    public final void schedule(ImageLoadRequest request) {
        // Skips the request if the loader is released, the request is cancelled, or its view
        // reference is already cleared.
        if (released || request.cancelled || request.viewRef.get() == null) {
            return;
        }
        // Removes cancelled tasks from the queue so their slots are free before the submit.
        executor.purge();
        try {
            request.future = executor.submit(new ImageLoadTask(this, request, 0));
        } catch (RejectedExecutionException rejected) {
            // Retry later when the queue is full.
            if (!released) {
                // Runs on the main thread after 250 ms.
                mainHandler.postDelayed(new ImageLoadTask(this, request, 1), 250);
            }
        }
    }

    /**
     * Writes the bytes to a temp file, renames it onto file, then trims the directory. Nothing is
     * done if the directory can't be created, and IOExceptions are swallowed.
     */
    public final void saveToCache(File file, byte[] bytes) {
        synchronized (fileLock) {
            try {
                if (!artworkDir.isDirectory() && !artworkDir.mkdirs()) {
                    return;
                }
                File tmp = File.createTempFile("art-", ".tmp", artworkDir);
                boolean renamed;
                try {
                    try (FileOutputStream out = new FileOutputStream(tmp)) {
                        out.write(bytes);
                    }
                    // The rename result decides the path: trimming runs only after a successful
                    // rename, and a failed rename just deletes the temp file.
                    renamed = tmp.renameTo(file);
                } catch (Throwable failure) {
                    // Never leave a partial temp file behind.
                    tmp.delete();
                    throw failure;
                }
                if (renamed) {
                    tmp.delete();
                    File[] files = artworkDir.listFiles();
                    if (null == files) {
                        return;
                    }
                    // Trim the directory to the size limit, deleting in the comparator's order.
                    Arrays.sort(files, new sorting.SortComparator(9));
                    // Example: 30 MiB already stored plus a new 4 MiB file makes 34 MiB, so files
                    // are deleted in sorted order until the total is 32 MiB or less. A failed
                    // delete doesn't lower the total, and the loop moves on to the next file.
                    long total = 0;
                    for (File f : files) {
                        total += f.length();
                    }
                    for (File f : files) {
                        if (total <= DISK_CACHE_BYTES) {
                            break;
                        }
                        long size = f.length();
                        if (f.delete()) {
                            total -= size;
                        }
                    }
                } else {
                    tmp.delete();
                }
            } catch (IOException ignored) {}
        }
    }

    /**
     * Follows redirects by hand and checks each one. It throws IOException for a missing Location,
     * a rejected redirect, any status other than 200, or too many redirects.
     */
    public static byte[] download(String url, ImageLoadRequest request) throws IOException {
        URL nextUrl = new URL(url);
        // Allows six requests, the first plus up to five redirects; a sixth 3xx response ends the
        // loop with the too-many error.
        for (int redirects = 0; redirects < 6; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) nextUrl.openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(8000);
            // Redirects are handled manually so that every target passes the checks below.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "FALCON-PRO/0.8.1");
            connection.setRequestProperty("Accept", "image/*");
            try {
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400) {
                    String location = connection.getHeaderField("Location");
                    if (null == location) {
                        throw new IOException("Missing redirect");
                    }
                    // Location is resolved against the current URL, so "/x.png" stays on the same
                    // host.
                    URL redirected = new URL(nextUrl, location);
                    // Blocks other schemes, user info and any https-to-http downgrade; a move from
                    // http to https is allowed.
                    if (!Arrays.asList(ALLOWED_SCHEMES).contains(redirected.getProtocol()) || null != redirected.getUserInfo() || nextUrl.getProtocol().equals("https") && redirected.getProtocol().equals("http")) {
                        throw new IOException("Invalid redirect");
                    }
                    nextUrl = redirected;
                    continue;
                }
                if (code != 200) {
                    throw new IOException("Image unavailable");
                }
                // The body is read in full before the finally block disconnects.
                return readStream(connection.getInputStream(), request);
            } finally {
                connection.disconnect();
            }
        }
        throw new IOException("Too many redirects");
    }

    /**
     * Closes raw in every case. The cancel and interrupt check after each read makes a cancelled
     * request stop with InterruptedIOException.
     */
    public static byte[] readStream(InputStream raw, ImageLoadRequest request) throws IOException {
        try (InputStream in = raw; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (request.cancelled || Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException();
                }
                out.write(buffer, 0, len);
                if (out.size() > MAX_BYTES) {
                    throw new IOException("Image too large");
                }
            }
            return out.toByteArray();
        }
    }

    /**
     * A bounds-only pass comes first; it returns null when the header gives no size.
     */
    public static Bitmap decodeSampled(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: for 1920x1080, 1920/1, 1920/2 and 1920/4 (480) are all over 400, so the sample
        // size stops at 8 and the image decodes near 240x135.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 400) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
