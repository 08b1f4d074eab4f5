// Stand-in for an Xtream-style IPTV panel: player_api.php (account, categories, streams, series,
// details, guide), the live/movie/series/timeshift stream files and the /images artwork, on plain
// http://127.0.0.1:<free port>. Several instances may run at once (mirrors). Every answer is computed
// from panel-data.json and the request. The HTTPS hosts (config.example, updates.example) are
// HttpsHosts, reached through https(). Tests start it in-process.
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PanelServer {
    /** What every request gets while set: a normal answer, HTTP 503, a closed connection, or HTML. */
    public enum Failure { NONE, HTTP_503, DROP, NOT_JSON }

    public static final File DEFAULT_DATA = new File("stubs/panel/panel-data.json");
    /** Running instances in start order; the signed configuration lists them by default. */
    static final List<PanelServer> RUNNING = new CopyOnWriteArrayList<>();

    final JSONObject data;
    final HttpServer server;
    final ExecutorService pool;
    final Map<String, Integer> counts = new ConcurrentHashMap<>();
    volatile Failure failure = Failure.NONE;

    private PanelServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "panel-" + server.getAddress().getPort());
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static PanelServer start() throws IOException {
        return start(DEFAULT_DATA);
    }

    public static PanelServer start(File dataFile) throws IOException {
        PanelServer panel = new PanelServer(readJson(dataFile));
        panel.server.start();
        RUNNING.add(panel);
        return panel;
    }

    /** The shared HTTPS stand-in for config.example and updates.example, started on first use. */
    public static HttpsHosts https() throws IOException {
        return HttpsHosts.get(DEFAULT_DATA);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        RUNNING.remove(this);
        server.stop(0);
        pool.shutdownNow();
    }

    public void fail(Failure mode) {
        failure = mode;
    }

    /**
     * Requests received for a kind: "account" (player_api.php without action), an action name,
     * "live", "movie", "series", "timeshift", "images", "other", or "*" for all of them.
     */
    public int requests(String kind) {
        return counts.getOrDefault(kind, 0);
    }

    public void resetCounters() {
        counts.clear();
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            String kind = path.equals("/player_api.php") ? query.getOrDefault("action", "account")
                    : parts.length > 1 && parts[1].matches("live|movie|series|timeshift|images") ? parts[1] : "other";
            counts.merge(kind, 1, Integer::sum);
            counts.merge("*", 1, Integer::sum);
            if (failed(exchange, failure)) return;
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
            if (path.equals("/player_api.php")) {
                send(exchange, 200, "application/json; charset=utf-8", api(query, host).getBytes(StandardCharsets.UTF_8));
            } else if (kind.equals("images") && parts.length == 3 && parts[2].endsWith(".png")
                    && data.getJSONObject("images").has(parts[2].replace(".png", ""))) {
                String colour = data.getJSONObject("images").getString(parts[2].replace(".png", ""));
                send(exchange, 200, "image/png", png(Integer.parseInt(colour.substring(1), 16)));
            } else if (kind.equals("live") || kind.equals("movie") || kind.equals("series") || kind.equals("timeshift")) {
                stream(exchange, kind, parts);
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception error) {
            if (exchange.getResponseCode() == -1) {
                send(exchange, 500, "text/plain", String.valueOf(error).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    // player_api.php: every action needs a known user and password; anything else gets auth 0.
    String api(Map<String, String> query, String host) throws JSONException {
        JSONObject user = user(query.get("username"), query.get("password"));
        if (user == null) {
            return new JSONObject().put("user_info", new JSONObject().put("auth", 0)).toString();
        }
        String action = query.get("action");
        // An account that is not active only ever gets its account reply.
        if (action == null || !user.getString("status").equals("Active")) return account(user, host).toString();
        long now = System.currentTimeMillis() / 1000;
        switch (action) {
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                return data.getJSONObject(action.split("_")[1]).getJSONArray("categories").toString();
            case "get_live_streams":
            case "get_vod_streams":
            case "get_series": {
                String mode = action.equals("get_series") ? "series" : action.split("_")[1];
                JSONArray items = data.getJSONObject(mode).getJSONArray("items");
                JSONArray out = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String category = query.get("category_id");
                    if (category == null || category.equals(item.getString("category_id"))) {
                        out.put(entry(mode, item, i + 1, host, now));
                    }
                }
                return out.toString();
            }
            case "get_vod_info":
            case "get_series_info": {
                boolean series = action.equals("get_series_info");
                JSONObject item = find(series ? "series" : "vod", query.get(series ? "series_id" : "vod_id"));
                return item == null ? "[]" : details(series, item, host, now).toString();
            }
            case "get_simple_data_table":
                return guide(find("live", query.get("stream_id")), now).toString();
            default:
                return "[]";
        }
    }

    JSONObject account(JSONObject user, String host) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        Object expiry = user.isNull("exp_days") ? JSONObject.NULL : String.valueOf(now + user.getLong("exp_days") * 86400);
        // is_trial is always "0" and created_at is always a year back for every user, where a
        // panel reports each account's own values.
        JSONObject info = new JSONObject()
                .put("username", user.getString("username"))
                .put("password", user.getString("password"))
                .put("message", data.optString("message"))
                .put("auth", 1)
                .put("status", user.getString("status"))
                .put("exp_date", expiry)
                .put("is_trial", "0")
                .put("active_cons", String.valueOf(user.optInt("active_cons")))
                .put("created_at", String.valueOf(now - 365 * 86400L))
                .put("max_connections", String.valueOf(user.optInt("max_connections", 1)))
                .put("allowed_output_formats", new JSONArray().put("m3u8").put("ts"));
        // Unlike a panel's server_info, this one has no https_port or rtmp_port, and its url and
        // port are cut from the request's Host header.
        JSONObject server = new JSONObject()
                .put("url", host.replaceAll(":\\d+$", ""))
                .put("port", host.replaceAll("^.*:", ""))
                .put("server_protocol", "http")
                .put("timezone", java.util.TimeZone.getDefault().getID())
                .put("timestamp_now", now)
                .put("time_now", time(now));
        return new JSONObject().put("user_info", info).put("server_info", server);
    }

    // One element of get_live_streams / get_vod_streams / get_series, with the fields XtreamCatalog.parseCatalog() reads.
    JSONObject entry(String mode, JSONObject item, int num, String host, long now) throws JSONException {
        JSONObject out = new JSONObject().put("num", num).put("name", item.getString("name"));
        if (mode.equals("series")) {
            out.put("series_id", item.getInt("id")).put("cover", image(host, item.optString("image")))
                    .put("plot", item.optString("plot")).put("cast", item.optString("cast"))
                    .put("director", item.optString("director")).put("genre", item.optString("genre"))
                    .put("releaseDate", item.optString("releasedate"))
                    .put("last_modified", ago(item, "modified_days_ago", now))
                    .put("backdrop_path", backdrops(host, item))
                    .put("youtube_trailer", item.optString("trailer"))
                    .put("episode_run_time", item.optString("duration"));
        } else {
            out.put("stream_type", mode.equals("live") ? "live" : "movie").put("stream_id", item.getInt("id"))
                    .put("stream_icon", image(host, item.optString("image")));
        }
        out.put("added", ago(item, "days_ago", now)).put("category_id", item.getString("category_id"));
        if (mode.equals("live")) {
            out.put("epg_channel_id", "ch" + item.getString("id"))
                    .put("tv_archive", item.optInt("tv_archive"))
                    .put("tv_archive_duration", item.optInt("archive_days"));
        } else {
            double rating = item.optString("rating").isEmpty() ? 0 : Double.parseDouble(item.getString("rating"));
            out.put("rating", item.optString("rating")).put("rating_5based", Math.round(rating * 5) / 10.0);
            if (mode.equals("vod")) out.put("container_extension", item.optString("container_extension", "mp4"));
        }
        return out;
    }

    // get_vod_info {info, movie_data} or get_series_info {seasons, info, episodes{"1":[...]}}.
    JSONObject details(boolean series, JSONObject item, String host, long now) throws JSONException {
        JSONObject info = new JSONObject()
                .put("name", item.getString("name"))
                .put(series ? "cover" : "movie_image", image(host, item.optString("image")))
                .put("backdrop_path", backdrops(host, item))
                .put("youtube_trailer", item.optString("trailer"))
                .put("plot", item.optString("plot"))
                .put("director", item.optString("director"))
                .put("cast", item.optString("cast"))
                .put("genre", item.optString("genre"))
                .put(series ? "releaseDate" : "releasedate", item.optString("releasedate"))
                .put(series ? "episode_run_time" : "duration", item.optString("duration"))
                .put("rating", item.optString("rating"));
        if (!series) {
            JSONObject movie = new JSONObject().put("stream_id", item.getInt("id")).put("name", item.getString("name"))
                    .put("added", ago(item, "days_ago", now)).put("category_id", item.getString("category_id"))
                    .put("container_extension", item.optString("container_extension", "mp4"));
            return new JSONObject().put("info", info).put("movie_data", movie);
        }
        JSONObject seasons = item.getJSONObject("seasons");
        JSONObject episodes = new JSONObject();
        JSONArray seasonList = new JSONArray();
        for (Iterator<String> names = seasons.keys(); names.hasNext(); ) {
            String season = names.next();
            JSONArray list = seasons.getJSONArray(season);
            JSONArray out = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject episode = list.getJSONObject(i);
                String picture = episode.optString("image", item.optString("image"));
                // Every episode gets the series' modified time as added and its position in the
                // list as episode_num, rather than values of its own.
                out.put(new JSONObject().put("id", episode.getString("id")).put("episode_num", i + 1)
                        .put("title", episode.optString("title")).put("season", Integer.parseInt(season))
                        .put("container_extension", episode.optString("container_extension", "mp4"))
                        .put("added", ago(item, "modified_days_ago", now))
                        .put("info", new JSONObject().put("movie_image", image(host, picture))
                                .put("duration", episode.optString("duration")).put("rating", episode.optString("rating"))));
            }
            episodes.put(season, out);
            seasonList.put(new JSONObject().put("season_number", Integer.parseInt(season))
                    .put("name", "Season " + season).put("episode_count", list.length()));
        }
        return new JSONObject().put("seasons", seasonList).put("info", info).put("episodes", episodes);
    }

    // get_simple_data_table: the channel's programmes back to back from epgHoursBack hours before
    // the current hour, so some are over (archived when the channel has tv_archive), one is on air
    // and the rest are still to come. A programme marked "noStartTimestamp" comes without start_timestamp.
    JSONObject guide(JSONObject channel, long now) throws JSONException {
        JSONArray listings = new JSONArray();
        JSONArray programmes = channel == null ? null : channel.optJSONArray("programmes");
        if (programmes != null) {
            long start = now / 3600 * 3600 - data.optInt("epgHoursBack", 2) * 3600L;
            for (int i = 0; i < programmes.length(); i++) {
                JSONObject programme = programmes.getJSONObject(i);
                long stop = start + programme.getInt("minutes") * 60L;
                boolean archived = channel.optInt("tv_archive") == 1 && stop <= now
                        && start >= now - channel.optInt("archive_days") * 86400L;
                // lang is the same fixed value for every programme, where a panel passes on its
                // guide's own language.
                listings.put(new JSONObject()
                        .put("id", channel.getString("id") + i)
                        .put("epg_id", "ch" + channel.getString("id"))
                        .put("title", base64(programme.getString("title")))
                        .put("lang", "ar")
                        .put("start", time(start))
                        .put("end", time(stop))
                        .put("description", base64(programme.optString("description")))
                        .put("channel_id", "ch" + channel.getString("id"))
                        .put("start_timestamp", programme.optBoolean("noStartTimestamp") ? null : String.valueOf(start))
                        .put("stop_timestamp", String.valueOf(stop))
                        .put("now_playing", start <= now && now < stop ? 1 : 0)
                        .put("has_archive", archived ? 1 : 0));
                start = stop;
            }
        }
        return new JSONObject().put("epg_listings", listings);
    }

    // /live|movie|series/<user>/<password>/<id>.<ext> and
    // /timeshift/<user>/<password>/<minutes>/<yyyy-MM-dd:HH-mm>/<id>.ts
    void stream(HttpExchange exchange, String kind, String[] parts) throws Exception {
        boolean timeshift = kind.equals("timeshift");
        if (parts.length != (timeshift ? 7 : 5)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JSONObject user = user(segment(parts[2]), segment(parts[3]));
        if (user == null || !user.getString("status").equals("Active")) {
            send(exchange, user == null ? 401 : 403, "text/plain", new byte[0]);
            return;
        }
        String file = segment(parts[parts.length - 1]);
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String extension = dot < 0 ? "" : file.substring(dot + 1);
        JSONObject item = kind.equals("live") || timeshift ? find("live", id)
                : kind.equals("movie") ? find("vod", id) : episode(id);
        boolean known = item != null && (kind.equals("live") ? extension.matches("ts|m3u8")
                : timeshift ? extension.equals("ts") : extension.equals(item.optString("container_extension", "mp4")));
        if (known && timeshift) {
            // Catch-up only for archived channels, for a past start within the archive window.
            long now = System.currentTimeMillis() / 1000;
            try {
                long start = new SimpleDateFormat("yyyy-MM-dd:HH-mm").parse(segment(parts[5])).getTime() / 1000;
                known = item.optInt("tv_archive") == 1 && Integer.parseInt(parts[4]) > 0
                        && start < now && start >= now - item.optInt("archive_days") * 86400L - 60;
            } catch (java.text.ParseException | NumberFormatException error) {
                known = false;
            }
        }
        if (!known) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // Movie and episode files also name their duration ("HH:MM:SS" in the data) in ms.
        long duration = 0;
        if (kind.equals("movie") || kind.equals("series")) {
            for (String part : item.optString("duration").split(":")) duration = duration * 60 + (part.matches("\\d+") ? Long.parseLong(part) : 0);
        }
        // A panel serves the real media file; this body is only the header lines plus filler, the
        // same bytes whatever extension and Content-Type are chosen below.
        byte[] body = body(item.optString("tracks"), duration * 1000, item.optInt("bytes", data.getJSONObject("streamBytes").getInt(kind)));
        String type = extension.equals("mkv") ? "video/x-matroska" : extension.equals("mp4") ? "video/mp4" : "video/mp2t";
        exchange.getResponseHeaders().set("Content-Type", type);
        if (kind.equals("live")) {
            // Live streams trickle in chunks, so they last a few seconds (chunked, no length).
            exchange.sendResponseHeaders(200, 0);
            int chunk = data.optInt("liveChunk", 4096);
            try (OutputStream out = exchange.getResponseBody()) {
                // Unlike a live channel, which keeps sending, this loop stops once the fixed body
                // is out, so the stream ends.
                for (int offset = 0; offset < body.length; offset += chunk) {
                    out.write(body, offset, Math.min(chunk, body.length - offset));
                    out.flush();
                    Thread.sleep(data.optInt("liveChunkMs", 50));
                }
            } catch (IOException | InterruptedException closed) {
                // The client went away (a recording stopped) or the server is stopping.
            }
            return;
        }
        // Files answer at once with their length; a single "bytes=from-[to]" range gives 206.
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        // A suffix range such as bytes=-500, or several ranges, falls through to the whole body
        // with 200, where an HTTP server honouring ranges would send only those bytes.
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            send(exchange, 200, type, body);
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(bounds[1]));
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(exchange, 416, type, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        send(exchange, 206, type, Arrays.copyOfRange(body, from, to + 1));
    }

    JSONObject user(String name, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(name) && user.getString("password").equals(password)) return user;
        }
        return null;
    }

    JSONObject find(String mode, String id) throws JSONException {
        JSONArray items = data.getJSONObject(mode).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) return items.getJSONObject(i);
        }
        return null;
    }

    JSONObject episode(String id) throws JSONException {
        JSONArray series = data.getJSONObject("series").getJSONArray("items");
        for (int i = 0; i < series.length(); i++) {
            JSONObject seasons = series.getJSONObject(i).getJSONObject("seasons");
            for (Iterator<String> names = seasons.keys(); names.hasNext(); ) {
                JSONArray episodes = seasons.getJSONArray(names.next());
                for (int e = 0; e < episodes.length(); e++) {
                    if (episodes.getJSONObject(e).getString("id").equals(id)) return episodes.getJSONObject(e);
                }
            }
        }
        return null;
    }

    // Artwork is given as absolute URLs on the host the request came to, so each instance points at itself.
    static String image(String host, String name) {
        return name.isEmpty() ? "" : "http://" + host + "/images/" + name + ".png";
    }

    static JSONArray backdrops(String host, JSONObject item) {
        JSONArray out = new JSONArray();
        if (!item.optString("backdrop").isEmpty()) out.put(image(host, item.optString("backdrop")));
        return out;
    }

    /** Epoch seconds (as text) the given number of days before now; 0 days when the key is absent. */
    static String ago(JSONObject item, String key, long now) {
        return String.valueOf(now - (long) (item.optDouble(key, 0) * 86400));
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The optional "#TRACKS <spec>" and "#DURATION <ms>" lines, then MPEG-TS null packets (188 bytes,
     * sync 0x47) as filler.
     */
    static byte[] body(String tracks, long durationMs, int length) {
        byte[] head = ((tracks.isEmpty() ? "" : "#TRACKS " + tracks + "\n")
                + (durationMs > 0 ? "#DURATION " + durationMs + "\n" : "")).getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[Math.max(length, head.length)];
        System.arraycopy(head, 0, body, 0, head.length);
        for (int i = head.length; i < body.length; i++) {
            int k = (i - head.length) % 188;
            body[i] = (byte) (k == 0 ? 0x47 : k == 1 ? 0x1F : k == 3 ? 0x10 : 0xFF);
        }
        return body;
    }

    /** An 8x8 PNG of one colour (RGB, 8 bits per channel). */
    static byte[] png(int rgb) throws IOException {
        // Artwork is an 8x8 square of the one colour named in the data rather than a real picture.
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 8; y++) {
                deflate.write(0);
                for (int x = 0; x < 8; x++) {
                    deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeInt(content.length);
        out.write(name);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                out.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Decodes a path segment ('+' stays '+', unlike in a query). */
    static String segment(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static JSONObject readJson(File file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException error) {
            throw new IOException(file + ": " + error.getMessage(), error);
        }
    }

    /** Applies a failure mode; true when the request has been answered (or dropped) by it. */
    static boolean failed(HttpExchange exchange, Failure mode) throws IOException {
        switch (mode) {
            case HTTP_503:
                send(exchange, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
                return true;
            case DROP:
                // Closing an exchange that sent no headers closes the connection without a response.
                exchange.close();
                return true;
            case NOT_JSON:
                send(exchange, 200, "text/html", "<html><body>Maintenance</body></html>".getBytes(StandardCharsets.UTF_8));
                return true;
            default:
                return false;
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
