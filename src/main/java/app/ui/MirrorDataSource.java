package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;

import app.iptv.XtreamCatalog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * <b>Server-side failover</b> for streaming. Every playback URL carries a host; when opening the
 * request against that host fails with a retriable error, the source re-issues the request against
 * the next available mirror while keeping path + query.
 * <p>
 * HTTP 408/429/5xx and transport failures trigger a switch; any other HTTP status is a per-channel
 * error and surfaces unchanged. A failed host is put on a cooldown so later streams skip it.
 */
public final class MirrorDataSource implements DataSource {

    /** Base time a host that just failed is skipped (ms); a random jitter is added on top. */
    private static final long FAIL_COOLDOWN_MS = 60_000;
    /** Per-process memory of hosts that failed recently: host → retry-after (elapsedRealtime ms). */
    public static final HashMap<String, Long> failedUntil = new HashMap<>();

    public final DataSource.Factory factory;
    /** Ordered candidate hosts. */
    public final ArrayList<String> mirrors;
    /** The configured primary host. */
    public final String primaryHost;
    public final ArrayList<TransferListener> listeners = new ArrayList<>();

    public DataSource upstream;

    public MirrorDataSource(DataSource.Factory factory, ArrayList<String> mirrors, String primaryHost) {
        this.factory = factory;
        this.mirrors = mirrors;
        this.primaryHost = primaryHost;
    }

    /**
     * Cooldown is 60 000 ms plus 0–30 000 ms of jitter. A host failing at elapsedRealtime 1 000
     * 000 is skipped until somewhere between 1 060 000 and 1 090 000. A new failure replaces the
     * old deadline.
     */
    public static synchronized void markFailed(String host) {
        failedUntil.put(host, SystemClock.elapsedRealtime() + FAIL_COOLDOWN_MS + new Random().nextInt(30_001));
    }

    /**
     * A host is available again exactly at its deadline. Entries are only overwritten, never
     * removed.
     */
    public static synchronized boolean isAvailable(String host) {
        Long retryAt = failedUntil.get(host);
        return retryAt == null || retryAt <= SystemClock.elapsedRealtime();
    }

    /** Loads the mirror pool for {@code primaryHost}, or only that host when no pool applies. */
    public static ArrayList<String> loadMirrors(Context context, String primaryHost) {
        ArrayList<String> out = new ArrayList<>();
        org.json.JSONObject config = ConfigUtils.loadCachedConfig(context);
        org.json.JSONArray hosts = config.optJSONArray("hosts");
        if (hosts == null) {
            out.add(primaryHost);
            return out;
        }
        // The cached mirror pool is only used for a host listed in known_hosts or in the bundled
        // servers.json; any other host gets just itself.
        java.util.Set<String> known = context.getSharedPreferences("panel_cache", Context.MODE_PRIVATE)
                .getStringSet("known_hosts", Collections.emptySet());
        boolean thisHostKnown = known.contains(primaryHost);
        if (!thisHostKnown) {
            try {
                // Seed entries are normalized before comparing but primaryHost is not, so
                // primaryHost must already be normalized to match. Any read or parse failure
                // leaves the host unknown.
                org.json.JSONArray seed = new org.json.JSONArray(new String(
                        ConfigUtils.readLimited(context.getAssets().open("servers.json"), 64 * 1024),
                        java.nio.charset.StandardCharsets.UTF_8));
                for (int i = 0; i < seed.length(); i++)
                    if (XtreamCatalog.normalizeServer(seed.getString(i)).equals(primaryHost)) { thisHostKnown = true; break; }
            } catch (Exception ignored) {}
        }
        if (!thisHostKnown) {
            out.add(primaryHost);
            return out;
        }
        // An empty "hosts" array yields an empty list; with that list as the pool, open() has no
        // candidate for a URL on primaryHost.
        for (int i = 0; i < hosts.length(); i++) {
            try {
                // Hosts are normalized and de-duplicated in first-seen order, which is the order
                // open() tries them. Unreadable entries are dropped.
                String host = XtreamCatalog.normalizeServer(hosts.getString(i));
                if (!out.contains(host)) out.add(host);
            } catch (Exception ignored) {}
        }
        return out;
    }

    /**
     * Whether an IOException should trigger a failover to the next mirror. An HTTP response from the
     * server (401/404…) is a per-channel error and must NOT cycle mirrors; server-side 5xx (and 408/429)
     * mean that mirror is unhealthy, so it's worth trying the next one. Other {@code HttpDataSource.HttpDataSourceException} failures
     * also fail over.
     */
    public static boolean isRetriable(IOException e) {
        // For InvalidResponseCodeException the status decides alone, so a 404 never reaches the
        // HttpDataSourceException test. The check
        // "code >= 500" also accepts statuses above 599.
        if (e instanceof HttpDataSource.InvalidResponseCodeException) {
            int code = ((HttpDataSource.InvalidResponseCodeException) e).responseCode;
            return code == 408 || code == 429 || code >= 500;
        }
        return e instanceof HttpDataSource.HttpDataSourceException;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        listeners.add(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String originalUrl = dataSpec.uri.toString();
        // Which candidate host does the incoming request target (primary, or a previously-chosen mirror)?
        String baseHost = originalUrl.startsWith(primaryHost + "/") ? primaryHost : null;
        for (String m : mirrors) {
            if (originalUrl.startsWith(m + "/")) { baseHost = m; break; }
        }

        // Null baseHost = no server swap, the request is opened once as-is ("" candidate).
        ArrayList<String> candidates = new ArrayList<>();
        if (baseHost == null) {
            candidates.add("");
        } else {
            // Try the targeted host first, but only when it is part of the mirror pool and not on
            // cooldown; then the rest of the pool, skipping any mirror still on its cooldown.
            if (mirrors.contains(baseHost) && isAvailable(baseHost)) candidates.add(baseHost);
            for (String m : mirrors) {
                if (isAvailable(m) && !candidates.contains(m)) candidates.add(m);
            }
            // If ALL hosts are on cooldown, still try the first mirror once rather than fail outright.
            if (candidates.isEmpty() && !mirrors.isEmpty()) candidates.add(mirrors.get(0));
        }

        IOException lastError = null;
        for (String candidate : candidates) {
            // This is set before opening so read() knows which host to put on cooldown. Each
            // attempt gets a fresh upstream with every listener from addTransferListener() attached.
            currentMirror = candidate;
            upstream = factory.createDataSource();
            for (TransferListener listener : listeners) upstream.addTransferListener(listener);
            try {
                DataSpec spec = dataSpec;
                if (!candidate.isEmpty()) {
                    // Swap the candidate host's origin, keep everything after it (path + query) untouched.
                    spec = new DataSpec(Uri.parse(candidate + originalUrl.substring(baseHost.length())),
                            dataSpec.httpMethod, dataSpec.httpBody, dataSpec.httpRequestHeaders, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
                }
                return upstream.open(spec);
            } catch (IOException e) {
                // Close errors are dropped so the open failure is what gets rethrown or recorded.
                try {
                    upstream.close();
                } catch (IOException ignored) {}
                // A non-retriable error (or a request without host swap) propagates as-is; otherwise
                // the host is put on cooldown and the next candidate is tried.
                if (candidate.isEmpty() || !isRetriable(e)) throw e;
                markFailed(candidate);
                lastError = e;
            }
        }
        // lastError stays null only when there were no candidates, which needs an empty mirrors
        // list.
        throw lastError != null ? lastError : new IOException("No configured streaming mirror");
    }

    /** Which candidate host the current upstream was opened against. */
    public String currentMirror;

    @Override
    public void close() throws IOException {
        if (upstream != null) upstream.close();
    }

    @Override
    public Uri getUri() {
        return upstream == null ? null : upstream.getUri();
    }

    @Override
    public Map<String, java.util.List<String>> getResponseHeaders() {
        return upstream == null ? java.util.Collections.emptyMap() : upstream.getResponseHeaders();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return upstream.read(buffer, offset, length);
        } catch (IOException e) {
            // A retriable failure mid-stream puts the current host on cooldown; the failing read still
            // surfaces upstream.
            if (currentMirror != null && !currentMirror.isEmpty() && isRetriable(e))
                markFailed(currentMirror);
            throw e;
        }
    }
}
