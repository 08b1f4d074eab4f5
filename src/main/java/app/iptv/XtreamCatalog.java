/*
 * One class takes four unrelated roles, chosen by its constructor and kept in role, and shares
 * five untyped fields whose meaning depends on that role. In role 0 it is a media3 Subtitle over
 * TTML timed cues; in role 1 a font request whose toString lists certificates; in role 2 a
 * RecyclerView update-op queue with an op pool, pending and postponed lists and a reorderer; in
 * role 3 a player_api.php client that checks the account, fetches, caches and parses catalogs, and
 * builds stream URLs. Each method casts the fields to its own role's types, so calling it in
 * another role throws ClassCastException.
 */
package app.iptv;

import util.PrefStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.AtomicFile;
import android.util.Base64;
import android.util.Pair;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.ttml.DeleteTextSpan;
import androidx.media3.extractor.text.ttml.TtmlNode;
import androidx.media3.extractor.text.ttml.TtmlRegion;
import androidx.recyclerview.widget.AdapterHelper;
import androidx.recyclerview.widget.OpReorderer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.UpdateOpPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppHelpers;
import app.ui.DownloadException;
import app.ui.DownloadRequest;
import app.ui.ItemLists;
import app.ui.MirrorDataSource;
import app.ui.StringPair;
import app.ui.VideoInfo;

public final class XtreamCatalog implements Subtitle {
    // Selects the role of this instance: 0 timed cues, 1 font request,
    // 2 adapter update queue, 3 player_api.php client.
    public final int role;
    /**
     * Role 0 keeps the TTML root here, role 1 the provider authority, role 2 the UpdateOpPool and
     * role 3 the content section, which starts as "live". It is the only non-final field, and
     * cacheFile, refreshCatalog and parseCatalog's payload follow its value at each call.
     */
    public Object mode;
    /**
     * Role 0 keeps the sorted event times here, role 1 the package name, role 2 the pending op
     * list and role 3 the application Context.
     */
    public final Object context;
    /**
     * Role 0 keeps the unmodifiable style map here, role 1 the query, role 2 the postponed op list
     * and role 3 the server URL with trailing slashes removed.
     */
    public final Object base;
    /**
     * Role 0 keeps the region map here, role 1 the certificate lists, role 2 the adapter callback
     * and role 3 the username.
     */
    public final Object user;
    /**
     * Role 0 keeps the images by id here, role 1 the joined key, role 2 the OpReorderer and role 3
     * the password.
     */
    public final Object secret;

    /**
     * All event times of the tree are collected once here, so getEventTimeCount, getEventTime and
     * getNextEventTimeIndex can work from a plain array with no further tree walks.
     */
    public XtreamCatalog(TtmlNode root, HashMap styles, HashMap regions, HashMap images) {
        role = 0;
        mode = root;
        this.user = regions;
        this.secret = images;
        base = Collections.unmodifiableMap(styles);
        TreeSet<Long> set = new TreeSet<>();
        int index = 0;
        root.getEventTimes(set, false);
        // The times come from a TreeSet, so they are distinct and ascending.
        long[] times = new long[set.size()];
        Iterator<Long> iterator = set.iterator();
        while (iterator.hasNext()) {
            times[index] = iterator.next();
            index++;
        }
        context = times;
    }

    /**
     * Only the trailing slashes are handled here; the scheme and host checks live in
     * normalizeServer, which is a separate static step.
     */
    public XtreamCatalog(Context context, String server, String username, String password) {
        role = 3;
        mode = "live";
        // The application context is kept so this instance does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        // Trailing slashes are stripped so a() and buildStreamUrl() can append "/..." without doubling it.
        base = server.replaceAll("/+$", "");
        this.user = username;
        this.secret = password;
    }

    /**
     * Role 1 keeps the font provider's fields for toString. For example, authority "a", package
     * "b" and query "c" give the key "a-b-c".
     */
    public XtreamCatalog(String authority, String packageName, String query, List certificates) {
        role = 1;
        mode = authority;
        this.context = packageName;
        this.base = query;
        this.user = certificates;
        // Joined key of authority, package and query.
        secret = authority + "-" + packageName + "-" + query;
    }

    /**
     * Role 2 starts with empty pending (context) and postponed (base) lists and a reorderer bound
     * to this instance.
     */
    public XtreamCatalog(AdapterHelper.Callback callback) {
        role = 2;
        mode = new UpdateOpPool(30, 4);
        context = new ArrayList<>();
        base = new ArrayList<>();
        this.user = callback;
        secret = new OpReorderer(21, this);
    }

    /**
     * A missing key reads as "", so it also gives the fallback, and a value that is returned is
     * always trimmed. For example, " 8.1 " gives "8.1".
     */
    public static String optText(JSONObject node, String field, String fallback) {
        // Blank values and the literal text "null" both give the fallback. Example: " null "
        // yields the fallback.
        String value = node.optString(field, "").trim();
        return value.isEmpty() || value.equals("null") ? fallback : value;
    }

    /**
     * Fetches a URL with a 12 s connect timeout and a 30 s read timeout and returns the whole body
     * decoded as UTF-8. Any status other than 200, including other 2xx codes, throws
     * DownloadException before any of the body is read.
     */
    public static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(12000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("User-Agent", "FALCON-PRO/0.1");
        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                // The "HTTP-<status>" code is what p() reads to decide whether to try another
                // mirror.
                throw new DownloadException("HTTP-" + status,
                        "الخادم رفض الطلب (HTTP " + status + "). حاول لاحقًا أو راجع مزود الاشتراك.");
            }
            // The body is buffered in memory in 16 KiB reads, so the size limit below is also what
            // caps memory use.
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    // The size is checked after each write, so a body can go past 48 MiB
                    // (50,331,648 bytes) by up to one buffer before this throws.
                    if (output.size() > 48 * 1024 * 1024) {
                        throw new IOException("بيانات الخادم كبيرة جدًا");
                    }
                }
                return output.toString("UTF-8");
            }
        } finally {
            // The connection is released on every path, including the non-200 throw.
            connection.disconnect();
        }
    }

    public static String normalizeServer(String server) {
        try {
            String candidate = server.trim();
            if (!candidate.contains("://")) {
                candidate = "http://" + candidate;
            }
            URI uri = new URI(candidate);
            // Only http and https with a host are accepted, with no user info, query or fragment.
            if (!Arrays.asList("http", "https").contains(uri.getScheme()) || uri.getHost() == null
                    || uri.getUserInfo() != null
                    || uri.getQuery() != null
                    || uri.getFragment() != null) {
                throw new IOException("عنوان الخادم غير صالح");
            }
            // The trimmed text is returned rather than the parsed URI, so the path stays as typed,
            // except for trailing slashes.
            return candidate.replaceAll("/+$", "");
        } catch (Exception error) {
            // Checked errors, including URISyntaxException, are rethrown without being declared.
            throw sneakyThrow(error);
        }
    }

    /**
     * Builds the list model from the payload shape that refreshCatalog writes: "mode",
     * "categories" and "channels". items receives the fixed entries and the categories as (id,
     * label) pairs, and groups receives one DownloadRequest per channel. A missing categories or
     * channels array throws JSONException, while a missing mode counts as live.
     */
    public static ItemLists parseCatalog(JSONObject payload) throws JSONException {
        ItemLists catalog = new ItemLists();
        String mode = payload.optString("mode", "live");
        // Fixed entries come first: all, favourites, history, and "@recent" only outside live
        // mode, followed by the server's categories in order.
        catalog.items.add(new StringPair("*", "ALL · الجميع"));
        catalog.items.add(new StringPair("@fav", "FAVOURITES · المفضلة"));
        catalog.items.add(new StringPair("@history", "HISTORY · السجل"));
        if (!mode.equals("live")) {
            catalog.items.add(new StringPair("@recent", "أضيف مؤخرًا"));
        }
        JSONArray categories = payload.getJSONArray("categories");
        for (int index = 0; index < categories.length(); index++) {
            JSONObject category = categories.getJSONObject(index);
            catalog.items.add(new StringPair(
                    category.optString("category_id"),
                    category.optString("category_name")));
        }
        JSONArray channels = payload.getJSONArray("channels");
        for (int index = 0; index < channels.length(); index++) {
            JSONObject channel = channels.getJSONObject(index);
            // The type is taken from the payload, not from the channel, so every channel in one
            // payload gets the same type.
            String type = payload.optString("mode", "live");
            String id = channel.optString(type.equals("series") ? "series_id" : "stream_id");
            // Channels without an id are dropped. Series are keyed by series_id, everything else
            // by stream_id.
            if (id.isEmpty()) continue;
            DownloadRequest item = new DownloadRequest(
                    id, channel.optString("name", "Content"),
                    channel.optString("category_id"));
            // loadDetails and buildStreamUrl later branch on this type, so series entries get
            // series paths and actions.
            item.type = type;
            // Timestamps of 1e11 and above are taken as milliseconds and scaled to seconds;
            // missing, invalid or non-positive values become 0.
            String added = channel.optString("added");
            // For example, 1,600,000,000,000 becomes 1,600,000,000, while 1,600,000,000 stays as
            // it is.
            long addedAt;
            try {
                addedAt = Long.parseLong(added.trim());
                if (addedAt <= 0) {
                    addedAt = 0;
                } else if (addedAt >= 100_000_000_000L) {
                    addedAt /= 1000;
                }
            } catch (Exception ignored) {
                addedAt = 0;
            }
            item.addedAt = addedAt;
            if (type.equals("series")) {
                String modified = channel.optString("last_modified");
                long modifiedAt;
                try {
                    modifiedAt = Long.parseLong(modified.trim());
                    if (modifiedAt <= 0) {
                        modifiedAt = 0;
                    } else if (modifiedAt >= 100_000_000_000L) {
                        modifiedAt /= 1000;
                    }
                } catch (Exception ignored) {
                    modifiedAt = 0;
                }
                // A series counts as added at its later timestamp, so a recently modified series
                // looks new.
                item.addedAt = Math.max(item.addedAt, modifiedAt);
            }
            double rawRating = channel.optDouble("rating", 0);
            // "rating" is used only when it lies in (0, 10]. Otherwise "rating_5based" is doubled,
            // so 4.3 gives "8.6". Anything still outside that range gives an empty rating.
            if (!(rawRating > 0 && rawRating <= 10)) {
                rawRating = channel.optDouble("rating_5based", 0) * 2;
            }
            item.rating = rawRating > 0 && rawRating <= 10
                    ? String.format(Locale.US, "%.1f", rawRating) : "";
            // Only a tv_archive of exactly 1 marks archive support; a missing value or any other
            // value gives false.
            item.hasArchive = channel.optInt("tv_archive") == 1;
            // Image fallback order: stream_icon, cover, movie_image, then empty.
            item.image = optText(channel, "stream_icon",
                    optText(channel, "cover",
                            optText(channel, "movie_image", "")));
            // Only a missing key falls back to "mp4"; unlike optText, an empty value stays empty.
            item.extension = channel.optString("container_extension", "mp4");
            catalog.groups.add(item);
        }
        return catalog;
    }

    /**
     * Formats the account's "expiry" field, read as Unix seconds, as day, month name and year in
     * the device locale, with the digits passed through AppHelpers.normalizeDigits. Negative,
     * oversized or non-numeric values give the same text as a missing key.
     */
    public static String formatExpiry(JSONObject userInfo) {
        if (!userInfo.has("expiry")) return "غير متاح";
        String raw = userInfo.optString("expiry");
        // An absent key, an empty value or "0" each give a fixed text instead of a date.
        if (raw.isEmpty() || raw.equals("0")) return "غير محدد";
        try {
            long timestamp = Long.parseLong(raw);
            // The bound keeps timestamp * 1000 from overflowing a long.
            if (timestamp < 0 || timestamp > Long.MAX_VALUE / 1000) {
                return "غير متاح";
            }
            SimpleDateFormat format =
                    new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            return AppHelpers.normalizeDigits(
                    format.format(new Date(timestamp * 1000L)));
        } catch (Exception ignored) {
            return "غير متاح";
        }
    }

    // Maps a position through the postponed ops (newest first) and shifts those ops
    // by the given add (1) or remove (2) type; ops that became empty are released.
    public int updatePositionWithPostponed(int position, int type) {
        // Each call also shifts the postponed ops by the incoming op, so callers must call it
        // exactly once per item of that op.
        UpdateOpPool pool = (UpdateOpPool) mode;
        ArrayList postponed = (ArrayList) base;
        // Postponed ops are walked newest first. Example: with a postponed add of 3 at 2, position
        // 6 maps back to 3, while an op that starts after the position has its start moved by one.
        for (int index = postponed.size() - 1; index >= 0; index--) {
            AdapterHelper.UpdateOp op = (AdapterHelper.UpdateOp) postponed.get(index);
            int opType = op.cmd;
            // Type 8 is a move, and for a move itemCount holds the target position, not a count.
            if (opType == 8) {
                int from = op.positionStart;
                int to = op.itemCount;
                int start;
                int end;
                if (from < to) {
                    start = from;
                    end = to;
                } else {
                    end = from;
                    start = to;
                }
                // Inside the move's span, a forward move (source below target) maps the position
                // one higher, and a backward move maps it one lower. Only the end that the
                // incoming op displaces is adjusted: the target for a forward move, the source for
                // a backward one.
                if (position >= start && position <= end) {
                    if (start == from) {
                        if (type == 1) {
                            op.itemCount = to + 1;
                        } else if (type == 2) {
                            op.itemCount = to - 1;
                        }
                        position++;
                    } else {
                        if (type == 1) {
                            op.positionStart = from + 1;
                        } else if (type == 2) {
                            op.positionStart = from - 1;
                        }
                        position--;
                    }
                } else if (position < from) {
                    if (type == 1) {
                        op.positionStart = from + 1;
                        op.itemCount = to + 1;
                    } else if (type == 2) {
                        op.positionStart = from - 1;
                        op.itemCount = to - 1;
                    }
                }
            } else {
                // Adds (1), removes (2) and updates (4) that start at or before the position are
                // undone on it: an add subtracts its count, a remove adds it back, and an update
                // leaves it alone. Ops that start after the position are shifted instead.
                int start = op.positionStart;
                if (start <= position) {
                    if (opType == 1) {
                        position -= op.itemCount;
                    } else if (opType == 2) {
                        position += op.itemCount;
                    }
                } else if (type == 1) {
                    op.positionStart = start + 1;
                } else if (type == 2) {
                    op.positionStart = start - 1;
                }
            }
        }
        // A second pass releases ops this shift left empty: adds, removes and updates with a count
        // of 0 or less, and moves whose ends now meet or whose target went negative.
        for (int index = postponed.size() - 1; index >= 0; index--) {
            AdapterHelper.UpdateOp op = (AdapterHelper.UpdateOp) postponed.get(index);
            // For example, a move whose source and target both ended up at 4 now does nothing, so
            // it is dropped.
            if (op.cmd == 8) {
                if (op.itemCount == op.positionStart || op.itemCount < 0) {
                    postponed.remove(index);
                    pool.release(op);
                }
            } else if (op.itemCount <= 0) {
                postponed.remove(index);
                pool.release(op);
            }
        }
        return position;
    }

    @Override
    public int getEventTimeCount() {
        return ((long[]) context).length;
    }

    /**
     * Builds the player_api.php URL with username and password as query parameters, which
     * Uri.Builder percent-encodes. For example, the action "get_live_categories" adds
     * action=get_live_categories.
     */
    public String a(String action) {
        Uri.Builder builder = Uri.parse((String) base + "/player_api.php")
                .buildUpon()
                .appendQueryParameter("username", (String) user)
                .appendQueryParameter("password", (String) secret);
        // With a null action, the request is the plain account call that b() reads user_info from.
        if (action != null) {
            builder.appendQueryParameter("action", action);
        }
        return builder.build().toString();
    }

    /**
     * Checks the account against the server and stores a summary if it passes. Failures surface as
     * DownloadException with code RESPONSE, EXPIRED, DISABLED, AUTH or INACTIVE, or as whatever
     * p() or the JSON parsing throws, rethrown unchecked.
     */
    public void b() {
        try {
            // The account call goes through p(), so it gets the same mirror fallback as every
            // catalog fetch.
            JSONObject root = new JSONObject(p(a(null)));
            JSONObject userInfo = root.optJSONObject("user_info");
            if (userInfo == null) {
                throw new DownloadException("RESPONSE",
                        "الخادم لم يرسل بيانات الاشتراك. تحقق من عنوان الخادم.");
            }

            String status = userInfo.optString("status", "Active");
            // Expired, banned and disabled are checked before auth so each gets its own message.
            // Any other status that is not Active is rejected only after auth passes. A missing
            // status counts as Active.
            if ("Expired".equalsIgnoreCase(status)) {
                throw new DownloadException("EXPIRED",
                        "انتهت صلاحية الاشتراك. راجع مزود الاشتراك.");
            }
            if ("Banned".equalsIgnoreCase(status) || "Disabled".equalsIgnoreCase(status)) {
                throw new DownloadException("DISABLED",
                        "الاشتراك موقوف لدى المزود.");
            }

            // Auth is accepted only as "1" or, ignoring case, "true".
            boolean accepted = "1".equals(userInfo.optString("auth"))
                    || "true".equalsIgnoreCase(userInfo.optString("auth"));
            if (!accepted) {
                throw new DownloadException("AUTH",
                        "الخادم رفض اسم المستخدم أو كلمة المرور لهذا الاشتراك.");
            }
            if (!"Active".equalsIgnoreCase(status)) {
                throw new DownloadException("INACTIVE",
                        "الاشتراك غير نشط لدى المزود.");
            }

            // v() runs only when every check passes, so the stored summary never comes from a
            // rejected account.
            v(root.getJSONObject("user_info"));
        } catch (Exception error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Names the cache file for the current account and section. Live gives catalog-<64 hex
     * digits>.json, and series gives the same name with "-series" before .json, because SHA-256
     * yields 32 bytes. The password is not part of the key, so changing it keeps the same file.
     */
    public File cacheFile() {
        try {
            String mode = (String) this.mode;
            // The cache file is keyed on server and username, so accounts never share a catalog.
            // The newline keeps "ab"+"c" apart from "a"+"bc".
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(((String) base + "\n" + (String) user).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte value : digest) {
                // With a byte argument, %02x adds 256 to negative values, so every byte gives
                // exactly two hex digits.
                key.append(String.format("%02x", value));
            }
            // Live mode has no suffix; other modes add "-<mode>".
            String suffix = mode.equals("live") ? "" : "-" + mode;
            return new File(((Context) context).getFilesDir(), "catalog-" + key + suffix + ".json");
        } catch (Exception error) {
            // Failures such as a missing digest algorithm are wrapped in IllegalStateException, so
            // cacheFile declares no checked exceptions.
            throw new IllegalStateException(error);
        }
    }

    /**
     * Reads the cache for the current mode and parses it with parseCatalog, the same parser
     * refreshCatalog uses. Null covers both a missing file and a bad one, so the two cannot be
     * told apart here.
     */
    public ItemLists readCache() {
        try {
            File file = cacheFile();
            if (!file.exists()) return null;
            try (InputStream input = new FileInputStream(file)) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                return parseCatalog(new JSONObject(output.toString("UTF-8")));
            }
        } catch (Exception error) {
            // A missing, unreadable or malformed cache gives null rather than an error.
            return null;
        }
    }

    // True when the position is produced by a postponed add or move.
    public boolean canFindInPreLayout(int position) {
        // Postponed ops are checked from first to last, and each candidate position is replayed
        // only through the ops that come after it.
        ArrayList postponed = (ArrayList) base;
        int size = postponed.size();
        for (int index = 0; index < size; index++) {
            AdapterHelper.UpdateOp op = (AdapterHelper.UpdateOp) postponed.get(index);
            if (op.cmd == 8) {
                // Only ops after this one are applied, so the position is where the item lands
                // once the rest are replayed.
                if (findPositionOffset(op.itemCount, index + 1) == position) {
                    return true;
                }
            } else if (op.cmd == 1) {
                // Every position an add inserted is followed through the later ops; removes and
                // updates never make this return true.
                int end = op.positionStart + op.itemCount;
                for (int current = op.positionStart; current < end; current++) {
                    if (findPositionOffset(current, index + 1) == position) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getNextEventTimeIndex(long time) {
        long[] times = (long[]) context;
        int index = Util.binarySearchCeil(times, time, false);
        // An index past the last time means no later event, reported as -1.
        if (index < times.length) {
            return index;
        }
        return -1;
    }

    /**
     * Applies every queued update without splitting it. Postponed ops are dispatched first, in
     * queue order, and were already applied to view holders when they were queued. Each pending op
     * is then dispatched and its position change applied according to its type: 1 add, 2 remove, 4
     * update, 8 move. Both lists end up empty, with their ops back in the pool.
     */
    public void consumeUpdatesInOnePass() {
        AdapterHelper.Callback callback = (AdapterHelper.Callback) user;
        ArrayList postponed = (ArrayList) base;
        int size = postponed.size();
        for (int index = 0; index < size; index++) {
            callback.dispatchUpdate((AdapterHelper.UpdateOp) postponed.get(index));
        }
        // Postponed ops are all released once replayed; the pending ops are then dispatched and
        // released the same way.
        recycleUpdateOpsAndClearList(postponed);
        ArrayList pending = (ArrayList) context;
        int pendingSize = pending.size();
        for (int index = 0; index < pendingSize; index++) {
            AdapterHelper.UpdateOp op = (AdapterHelper.UpdateOp) pending.get(index);
            switch (op.cmd) {
                case 1:
                    callback.dispatchUpdate(op);
                    callback.offsetPositionsForAdd(op.positionStart, op.itemCount);
                    break;
                case 2: {
                    callback.dispatchUpdate(op);
                    RecyclerView view = callback.recyclerView;
                    // Unlike a postponed remove, a remove here also adds its count to the
                    // deleted-invisible count in the RecyclerView state.
                    view.offsetPositionRecordsForRemove(op.positionStart, op.itemCount, true);
                    view.mItemsAddedOrRemoved = true;
                    view.mState.mDeletedInvisibleItemCountSincePreviousLayout += op.itemCount;
                    break;
                }
                case 4:
                    callback.dispatchUpdate(op);
                    callback.markViewHoldersUpdated(op.positionStart, op.itemCount);
                    break;
                case 8:
                    callback.dispatchUpdate(op);
                    callback.offsetPositionsForMove(op.positionStart, op.itemCount);
                    break;
                // An op of unknown type is skipped here, but it is still released back to the pool
                // below.
                default:
                    break;
            }
        }
        recycleUpdateOpsAndClearList(pending);
    }

    /**
     * Fetches get_series_info or get_vod_info for the item's id. Only type "series" takes the
     * series path; every other type is sent as vod_id. A missing "info" object leaves the text
     * fields empty, and the poster then falls back to the list item's image. Episodes are grouped
     * under their integer season number in details.seasons.
     */
    public VideoInfo loadDetails(DownloadRequest item) throws JSONException {
        boolean series = item.type.equals("series");
        String action = series ? "get_series_info" : "get_vod_info";
        String url = Uri.parse(a(action)).buildUpon()
                .appendQueryParameter(series ? "series_id" : "vod_id", item.id)
                .build().toString();
        JSONObject root = new JSONObject(p(url));
        VideoInfo details = new VideoInfo();
        JSONObject data = root.optJSONObject("info");
        if (data == null) data = new JSONObject();
        details.plot = optText(
                data, "plot", optText(data, "description", ""));
        details.director = optText(data, "director", "");
        details.cast = optText(data, "cast", optText(data, "actors", ""));
        details.genre = optText(data, "genre", "");
        details.releaseDate = optText(
                data, "releasedate", optText(data, "releaseDate", ""));
        details.duration = optText(
                data, "duration", optText(data, "episode_run_time", ""));
        details.rating = optText(data, "rating", "");
        // The poster prefers movie_image, then cover, then the image already on the list item.
        details.poster = optText(
                data, "movie_image", optText(data, "cover", item.image));
        Object backdrop = data.opt("backdrop_path");
        // backdrop_path can be an array or a string. For an array, only its first entry is used;
        // an empty result falls back to the poster.
        details.backdrop = backdrop instanceof JSONArray
                ? ((JSONArray) backdrop).optString(0, "")
                : optText(data, "backdrop_path", "");
        if (details.backdrop.isEmpty()) details.backdrop = details.poster;
        details.trailer = optText(data, "youtube_trailer", "");

        JSONObject seasons = root.optJSONObject("episodes");
        if (seasons != null) {
            Iterator<String> keys = seasons.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray episodes = seasons.optJSONArray(key);
                if (episodes == null) continue;
                int season;
                try {
                    // Seasons whose key is not an integer are skipped, as are episodes without an
                    // id.
                    season = Integer.parseInt(key);
                } catch (NumberFormatException error) {
                    continue;
                }
                ArrayList<DownloadRequest> parsed = new ArrayList<>();
                for (int index = 0; index < episodes.length(); index++) {
                    JSONObject episode = episodes.optJSONObject(index);
                    // optText only checks that the id is not blank; getString below passes on the
                    // raw value.
                    if (episode == null || optText(episode, "id", "").isEmpty()) {
                        continue;
                    }
                    // An untitled episode is named from its index in the season array plus one, so
                    // skipped entries still count toward the number.
                    DownloadRequest episodeItem = new DownloadRequest(
                            episode.getString("id"),
                            optText(episode, "title", "الحلقة " + (index + 1)),
                            item.categoryId);
                    episodeItem.type = "series";
                    episodeItem.extension = optText(episode, "container_extension", "mp4");
                    JSONObject episodeData = episode.optJSONObject("info");
                    // An episode without its own movie_image shows the show's poster.
                    episodeItem.image = episodeData == null
                            ? details.poster
                            : optText(episodeData, "movie_image", details.poster);
                    if (episodeData != null) {
                        episodeItem.duration = optText(episodeData, "duration", "");
                        episodeItem.rating = optText(episodeData, "rating", "");
                    }
                    parsed.add(episodeItem);
                }
                details.seasons.put(season, parsed);
            }
        }
        return details;
    }

    // Splits a remove or update op into runs that stay contiguous after the postponed ops.
    public void dispatchAndUpdateViewHolders(AdapterHelper.UpdateOp op) {
        UpdateOpPool pool = (UpdateOpPool) mode;
        int type = op.cmd;
        // Only removes and updates can be split here; adds and moves are rejected before any work.
        if (type == 1 || type == 8) {
            throw new IllegalArgumentException("should not dispatch add or move for pre layout");
        }
        // runStart is where the first item lands once the postponed ops are undone. Each later
        // item is mapped the same way and joins the run while it stays contiguous. For example,
        // with no postponed ops, a remove of 3 at 5 maps every sample to 5 and gives one run of 3
        // at 5, and an update of 3 at 5 maps to 5, 6 and 7 and also gives one run.
        int runStart = updatePositionWithPostponed(op.positionStart, type);
        int offsetStart = op.positionStart;
        int step;
        int opType = op.cmd;
        // A remove keeps sampling the same original position, since each earlier item is gone by
        // then; an update walks forward one at a time.
        if (opType != 2) {
            if (opType != 4) {
                throw new IllegalArgumentException("op should be remove or update." + op);
            }
            step = 1;
        } else {
            step = 0;
        }
        int runCount = 1;
        for (int offset = 1; offset < op.itemCount; offset++) {
            int updated = updatePositionWithPostponed(step * offset + op.positionStart, op.cmd);
            int currentType = op.cmd;
            // A remove is matched against the same start and an update against the next position,
            // because removed items leave the following ones at that start.
            boolean continuesRun = currentType != 2
                    ? currentType == 4 && updated == runStart + 1
                    : updated == runStart;
            if (continuesRun) {
                runCount++;
            } else {
                // A gap closes the current run: it is dispatched at once, and the item that broke
                // it starts a new run.
                AdapterHelper.UpdateOp run = obtainUpdateOp(currentType, runStart, runCount);
                dispatchFirstPassAndUpdateViewHolders(run, offsetStart);
                pool.release(run);
                // Only updates move the dispatch start forward; removed runs vanish, so the next
                // remove run begins where this one began.
                if (op.cmd == 4) {
                    offsetStart += runCount;
                }
                runCount = 1;
                runStart = updated;
            }
        }
        pool.release(op);
        // runCount is at least 1 here, because it starts at 1 and is reset to 1, so the last run
        // is always dispatched.
        if (runCount > 0) {
            AdapterHelper.UpdateOp run = obtainUpdateOp(op.cmd, runStart, runCount);
            dispatchFirstPassAndUpdateViewHolders(run, offsetStart);
            pool.release(run);
        }
    }

    /**
     * Dispatches the op to the callback, then adjusts view holders at start, which is the position
     * before the postponed ops rather than the op's own mapped start. A remove shifts the position
     * records and counts as deleted invisible items, and an update marks view holders as changed.
     */
    public void dispatchFirstPassAndUpdateViewHolders(AdapterHelper.UpdateOp op, int start) {
        AdapterHelper.Callback callback = (AdapterHelper.Callback) user;
        callback.dispatchUpdate(op);
        if (op.cmd != 2) {
            if (op.cmd != 4) {
                throw new IllegalArgumentException("only remove and update ops can be dispatched in first pass");
            }
            callback.markViewHoldersUpdated(start, op.itemCount);
            return;
        }
        RecyclerView view = callback.recyclerView;
        view.offsetPositionRecordsForRemove(start, op.itemCount, true);
        view.mItemsAddedOrRemoved = true;
        view.mState.mDeletedInvisibleItemCountSincePreviousLayout += op.itemCount;
    }

    /**
     * Fetches the categories and then the streams for the current mode. For live these are
     * get_live_categories and get_live_streams; for series, get_series_categories and get_series.
     * A failed fetch throws before the cache is touched. Parsing happens before writing, so a
     * payload that parseCatalog rejects is never cached.
     */
    public ItemLists refreshCatalog() throws JSONException {
        String mode = (String) this.mode;
        // Series use "get_series"; other modes use "get_<mode>_streams".
        String action = mode.equals("series") ? "get_series" : "get_" + mode + "_streams";
        String categories = p(a("get_" + mode + "_categories"));
        String items = p(a(action));
        // The payload has the same shape parseCatalog() expects, so readCache() can rebuild the catalog from the
        // cached file.
        JSONObject payload = new JSONObject()
                .put("mode", mode)
                .put("categories", new JSONArray(categories))
                .put("channels", new JSONArray(items));
        ItemLists catalog = parseCatalog(payload);
        // AtomicFile keeps the previous cache if the write fails. A write failure is not reported;
        // the freshly parsed catalog is still returned.
        AtomicFile file = new AtomicFile(cacheFile());
        FileOutputStream output = null;
        try {
            output = file.startWrite();
            output.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            file.finishWrite(output);
        } catch (IOException error) {
            if (output != null) file.failWrite(output);
        }
        return catalog;
    }

    // Follows a position through the postponed ops starting at the given index;
    // returns -1 when a remove covers it.
    public int findPositionOffset(int position, int first) {
        // For example, a move from 2 to 5 sends position 2 to 5 and position 4 to 3. An add of 2
        // at 3 sends position 4 to 6. A remove of 2 at 3 sends position 4 to -1 and position 6 to
        // 4. Updates never change the position.
        ArrayList postponed = (ArrayList) base;
        int size = postponed.size();
        for (int index = first; index < size; index++) {
            AdapterHelper.UpdateOp op = (AdapterHelper.UpdateOp) postponed.get(index);
            // A move carries its own item to the target; any other position drops by one past the
            // source and rises by one at or past the target.
            if (op.cmd == 8) {
                if (op.positionStart == position) {
                    position = op.itemCount;
                } else {
                    if (op.positionStart < position) {
                        position--;
                    }
                    if (op.itemCount <= position) {
                        position++;
                    }
                }
            } else if (op.positionStart <= position) {
                // A position inside a removed range has no later position, hence -1.
                if (op.cmd == 2) {
                    if (position < op.positionStart + op.itemCount) {
                        return -1;
                    }
                    position -= op.itemCount;
                } else if (op.cmd == 1) {
                    position += op.itemCount;
                }
            }
        }
        return position;
    }

    /**
     * There is no bounds check; an index outside 0 to getEventTimeCount() - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public long getEventTime(int index) {
        return ((long[]) context)[index];
    }

    // Requests under the configured server are tried on each mirror in turn;
    // only timeouts, rate limits and server errors move on to the next one.
    public String p(String url) {
        // Requiring server plus "/" keeps a different server whose name merely begins with the
        // same text from being treated as this one. For example, with server S, the URL
        // S/player_api.php?… is sent to each mirror M as M/player_api.php?….
        try {
            String server = (String) base;
            // URLs outside the configured server are fetched directly, without mirrors.
            if (!url.startsWith(server + "/")) return download(url);
            IOException last = null;
            // Mirrors are tried in the order loadMirrors returns them, and the first success ends
            // the loop.
            for (Object mirror : MirrorDataSource.loadMirrors((Context) context, server)) {
                try {
                    // The path after the server prefix is kept and joined to each mirror.
                    return download((String) mirror + url.substring(server.length()));
                } catch (DownloadException error) {
                    last = error;
                    // Only HTTP 408, 429 and 5xx move on to the next mirror; any other HTTP
                    // status, such as 401 or 404, is thrown at once. I/O errors without a status,
                    // such as timeouts or refused connections, also move on.
                    if (!error.code.equals("HTTP-408") && !error.code.equals("HTTP-429")
                            && !error.code.startsWith("HTTP-5")) throw error;
                } catch (IOException error) {
                    last = error;
                }
            }
            // With an empty mirror list, nothing was tried and a fixed error is thrown.
            throw last != null ? last : new IOException("No configured server");
        } catch (Exception error) {
            // Checked IOException and JSONException leave p() through sneakyThrow unchanged, so
            // callers that do not declare them still pass them on.
            throw sneakyThrow(error);
        }
    }

    public AdapterHelper.UpdateOp obtainUpdateOp(int type, int start, int count) {
        // Both paths return an op holding exactly the given type, start and count.
        AdapterHelper.UpdateOp op = (AdapterHelper.UpdateOp) ((UpdateOpPool) mode).acquire();
        // A non-null result from the pool is reused and overwritten; otherwise a new op is created.
        if (op == null) {
            AdapterHelper.UpdateOp created = new AdapterHelper.UpdateOp();
            created.cmd = type;
            created.positionStart = start;
            created.itemCount = count;
            return created;
        }
        op.cmd = type;
        op.positionStart = start;
        op.itemCount = count;
        return op;
    }

    /**
     * Queues the op on the postponed list, where updatePositionWithPostponed, findPositionOffset,
     * canFindInPreLayout and consumeUpdatesInOnePass later read it, and applies its position
     * change to view holders at once. A remove here does not add to the deleted-invisible count.
     */
    public void postponeAndUpdateViewHolders(AdapterHelper.UpdateOp op) {
        AdapterHelper.Callback callback = (AdapterHelper.Callback) user;
        ((ArrayList) base).add(op);
        switch (op.cmd) {
            case 1:
                callback.offsetPositionsForAdd(op.positionStart, op.itemCount);
                return;
            case 2: {
                callback.recyclerView.offsetPositionRecordsForRemove(op.positionStart, op.itemCount, false);
                callback.recyclerView.mItemsAddedOrRemoved = true;
                return;
            }
            case 4:
                callback.markViewHoldersUpdated(op.positionStart, op.itemCount);
                return;
            case 8:
                callback.offsetPositionsForMove(op.positionStart, op.itemCount);
                return;
            default:
                throw new IllegalArgumentException("Unknown update op type for " + op);
        }
    }

    /**
     * Only role 1 has its own text; other roles use Object's default. Base64.DEFAULT ends each
     * encoded certificate with a newline, which lands inside the quotes.
     */
    @Override
    public String toString() {
        switch (role) {
            case 1: {
                List certificates = (List) user;
                StringBuilder builder = new StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + (String) mode + ", mProviderPackage: "
                        + (String) context + ", mQuery: " + (String) base + ", mCertificates:");
                for (int index = 0; index < certificates.size(); index++) {
                    builder.append(" [");
                    List group = (List) certificates.get(index);
                    for (int inner = 0; inner < group.size(); inner++) {
                        builder.append(" \"");
                        // Each certificate is written in Base64, one bracketed group per inner
                        // list.
                        builder.append(Base64.encodeToString((byte[]) group.get(inner), Base64.DEFAULT));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                return builder.append("}mCertificatesArray: 0").toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Clearing the list after release means the same ops cannot be dispatched or released twice
     * from it.
     */
    public void recycleUpdateOpsAndClearList(ArrayList list) {
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ((UpdateOpPool) mode).release(list.get(index));
        }
        // Each op is handed to the pool before the list is cleared.
        list.clear();
    }

    /**
     * Builds and stores the account summary under "subscription_summary": the server, the login
     * name, the server's display name with the login as fallback, the raw exp_date and the current
     * time in milliseconds. A JSON null or missing exp_date is stored as "". The same object is
     * returned.
     */
    public JSONObject v(JSONObject userInfo) throws JSONException {
        String username = (String) user;
        JSONObject summary = new JSONObject()
                .put("server", (String) base)
                .put("user", username)
                .put("name", userInfo.optString("username", username))
                .put("expiry", userInfo.isNull("exp_date")
                        ? "" : userInfo.optString("exp_date"))
                .put("updated", System.currentTimeMillis());
        PrefStore.putString(
                (Context) context, "subscription_summary", summary.toString());
        return summary;
    }

    public String buildStreamUrl(DownloadRequest item) {
        // A stream URL already set on the item takes priority over the built one.
        if (!item.streamUrl.isEmpty()) return item.streamUrl;
        // Type "vod" maps to the "movie" path segment. Live streams use the stored stream_format,
        // "m3u8" by default.
        String kind = item.type.equals("vod") ? "movie" : item.type;
        // stream_format is read on every call, so a change to it applies to the next URL built.
        // Series keep their own type, so their path segment is "series".
        String extension = item.type.equals("live")
                ? ((Context) context).getSharedPreferences("display", Context.MODE_PRIVATE)
                        .getString("stream_format", "m3u8")
                : item.extension;
        // Credentials and id are percent-encoded. Example: server/movie/user/pass/123.mp4.
        return (String) base + "/" + kind + "/"
                + Uri.encode((String) user) + "/"
                + Uri.encode((String) secret) + "/"
                + Uri.encode(item.id) + "." + extension;
    }

    // Display name of the stored session when it belongs to this server and user.
    public String resolveDisplayName() {
        // The session's server is compared with the stored server, which has no trailing slashes,
        // so a session saved with a trailing slash does not match.
        String username = (String) user;
        try {
            JSONObject session = new JSONObject(PrefStore.getString((Context) context, "session"));
            // The stored name is used only when the session's server and user both match. On a
            // mismatch, a blank name or a parse failure, the username is returned.
            if (((String) base).equals(session.optString("server")) && username.equals(session.optString("user"))) {
                String name = session.optString("name").trim();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        } catch (Exception ignored) {
        }
        return username;
    }

    /**
     * Builds the cues active at the given time. Image regions become bitmap cues placed by their
     * region, and text is gathered per region into Cue.Builders, styled, then has its spacing
     * cleaned. Image cues come first, and text cues follow in region-id order because the
     * per-region map is a TreeMap.
     */
    @Override
    public List getCues(long time) {
        TtmlNode root = (TtmlNode) mode;
        Map styles = (Map) base;
        HashMap regions = (HashMap) user;
        HashMap images = (HashMap) secret;
        ArrayList imageRegions = new ArrayList<>();
        root.traverseForImage(time, root.regionId, imageRegions);
        TreeMap regionOutputs = new TreeMap<>();
        // Text is collected into regionOutputs before traverseForStyle runs on the same map, so
        // styles are applied to builders that already exist.
        root.traverseForText(time, false, root.regionId, regionOutputs);
        root.traverseForStyle(time, styles, regions, root.regionId, regionOutputs);
        ArrayList cues = new ArrayList<>();
        int size = imageRegions.size();
        for (int index = 0; index < size; index++) {
            Pair pair = (Pair) imageRegions.get(index);
            String encoded = (String) images.get(pair.second);
            // Image regions whose image id has no data are skipped.
            if (encoded == null) {
                continue;
            }
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            TtmlRegion region = (TtmlRegion) regions.get(pair.first);
            // Integer.MIN_VALUE and -Float.MAX_VALUE are Cue's unset markers, so only the region's
            // line, anchor, position, size and vertical type place the image.
            cues.add(new Cue(null, null, null, bitmap, region.line, 0, region.lineAnchor, region.position, 0, Integer.MIN_VALUE,
                    -Float.MAX_VALUE, region.width, region.height, false, Color.BLACK, region.verticalType, 0.0F, 0));
        }
        for (Object item : regionOutputs.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            TtmlRegion region = (TtmlRegion) regions.get(entry.getKey());
            Cue.Builder cue = (Cue.Builder) entry.getValue();
            SpannableStringBuilder builder = (SpannableStringBuilder) cue.text;
            // Text marked by DeleteTextSpan is removed together with its span before the spacing
            // cleanup, so the spaces it leaves behind are collapsed too.
            for (DeleteTextSpan span : builder.getSpans(0, builder.length(), DeleteTextSpan.class)) {
                builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "");
            }
            // Collapse runs of spaces, then trim spaces at the ends and around line breaks.
            for (int position = 0; position < builder.length(); position++) {
                if (builder.charAt(position) == ' ') {
                    int next = position + 1;
                    int end = next;
                    while (end < builder.length() && builder.charAt(end) == ' ') {
                        end++;
                    }
                    // For example, three spaces starting at index 1 give extra 2, so indices 2 and
                    // 3 are deleted and one space remains.
                    int extra = end - next;
                    if (extra > 0) {
                        builder.delete(position, extra + position);
                    }
                }
            }
            if (builder.length() > 0 && builder.charAt(0) == ' ') {
                builder.delete(0, 1);
            }
            for (int position = 0; position < builder.length() - 1; position++) {
                if (builder.charAt(position) == '\n') {
                    int next = position + 1;
                    if (builder.charAt(next) == ' ') {
                        builder.delete(next, position + 2);
                    }
                }
            }
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                builder.delete(builder.length() - 1, builder.length());
            }
            for (int position = 0; position < builder.length() - 1; position++) {
                if (builder.charAt(position) == ' ') {
                    int next = position + 1;
                    if (builder.charAt(next) == '\n') {
                        builder.delete(position, next);
                    }
                }
            }
            // A single trailing newline is dropped last, once the spaces around it are gone.
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.delete(builder.length() - 1, builder.length());
            }
            // For example, "a   b \n c\n" ends up as "a b\nc" after the cleanup above. The text
            // builder then takes its placement from its region, so all text in a region shares one
            // position and size.
            cue.line = region.line;
            cue.lineType = region.lineType;
            cue.lineAnchor = region.lineAnchor;
            cue.position = region.position;
            cue.size = region.width;
            cue.textSize = region.textSize;
            cue.textSizeType = region.textSizeType;
            cue.verticalType = region.verticalType;
            cues.add(cue.build());
        }
        return cues;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(e), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
