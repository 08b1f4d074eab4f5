/*
 * Exercises the details pages, global search, details parsing and artwork fetching against a panel
 * server, with some tests using a small local HttpServer for replies the panel cannot give. Views
 * are found by walking the view tree for exact text, because the details page is laid over the
 * still-present list. Each test starts its own panel and signs in anew; serve creates the local
 * server, which stop closes only when it exists.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ArtworkLoader;
import app.ui.DownloadRequest;
import app.ui.PageDialog;
import app.ui.VideoInfo;
import app.ui.WatchProgressTracker;
import app.iptv.XtreamCatalog;
import panel.HttpsHosts;
import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsSearchTest {
    PanelServer panel;
    HttpServer local;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
    }

    @After
    public void stop() throws Exception {
        panel.stop();
        if (local != null) local.stop(0);
    }

    /**
     * Waits for the exact item count, so the list is fully loaded before a test picks a position.
     */
    MainActivity openSection(String button, int count) throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        Views.tap(a, button);
        Views.waitFor("library", () -> "library".equals(a.screenName) && a.currentItems.size() == count);
        return a;
    }

    /**
     * performItemClick with a null view works because the list's click handling goes by position;
     * position and id are passed the same.
     */
    static void pick(MainActivity a, int position) {
        ((AdapterView<?>) a.channelList).performItemClick(null, position, position);
        Views.idle();
    }

    /** Every view of the type under root (the details page lies over the still-laid-out list). */
    static <T extends View> List<T> under(View root, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(under(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    static TextView text(View root, String label) {
        // The first exact match in tree order wins, and the thrown AssertionError lets a bare call
        // act as a check that the text is shown.
        for (TextView view : under(root, TextView.class)) if (view.getText().toString().equals(label)) return view;
        throw new AssertionError("no view showing " + label);
    }

    static void tap(View root, String label) {
        text(root, label).performClick();
        Views.idle();
    }

    /**
     * True only once the view holds a bitmap exactly 8 pixels wide, which the tests treat as the
     * fetched artwork having arrived rather than a placeholder.
     */
    static boolean shows8px(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8;
    }

    static String playing(MainActivity a) {
        // Media ids have the form section:id, such as "vod:201" or "live:104".
        return a.player.getCurrentMediaItem().mediaId;
    }

    @Test
    public void movieDetailsPage() throws Exception {
        MainActivity a = openSection("فتح الأفلام", 4);
        // 3723000 ms is 3723 s, that is 1 h 2 min 3 s, which the resume prompt shows as 1:02:03.
        WatchProgressTracker.getWatchPrefs(a, a.accountKey()).edit().putLong("vod:201-position", 3723000).commit();
        pick(a, 0);
        Views.waitFor("details", () -> "details".equals(a.screenName));
        View page = a.detailView;
        text(page, "★ 9.1 · 1976-03-09 · 02:57:00 · دراما, تاريخ");
        text(page, "الإخراج: مصطفى العقاد");
        text(page, "قصة بداية الرسالة");
        text(page, "Download");
        ImageView poster = null, backdrop = null;
        for (ImageView view : under(page, ImageView.class)) {
            if ("الرسالة".contentEquals(String.valueOf(view.getContentDescription()))) poster = view;
            if ("خلفية".contentEquals(String.valueOf(view.getContentDescription()))) backdrop = view;
        }
        ImageView p = poster, b = backdrop;
        Views.waitFor("poster and backdrop from /images", () -> shows8px(p) && shows8px(b));
        // Poster and backdrop were each written to the artwork cache folder, so it holds at least
        // two files.
        assertTrue(new File(a.getCacheDir(), "artwork").list().length >= 2);

        tap(page, "الممثلون");
        text(page, "عبد الله غيث, منى واصف");
        // The first image button on the page is the favourite toggle; it writes the item's key
        // into the account's favourites preference.
        under(page, ImageButton.class).get(0).performClick();
        assertTrue(a.getSharedPreferences("library", Context.MODE_PRIVATE).getString("favorites-" + a.accountKey(), "").contains("vod:201"));

        tap(page, "الإعلان");
        Intent trailer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("https://www.youtube.com/watch?v=Ae1Wg4Z6ouY", trailer.getDataString());
        // With activity checks on, the trailer intent no longer resolves, so the second tap shows
        // the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(page, "الإعلان");
        assertEquals("تعذر فتح الإعلان", ShadowToast.getTextOfLatestToast());

        tap(page, "تشغيل");
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("متابعة المشاهدة من 1:02:03؟", shadowOf(resume).getMessage().toString());
        resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Views.idle();
        assertEquals("vod:201", playing(a));
        // Accepting the prompt expands the player and seeks to the saved position or later.
        assertTrue(a.playerExpanded && a.player.getCurrentPosition() >= 3723000);
        // The first back closes the player, the second leaves details and clears detailView.
        a.onBackPressed();
        assertEquals("details", a.screenName);
        a.onBackPressed();
        assertEquals("library", a.screenName);
        assertNull(a.detailView);
    }

    @Test
    public void seriesDetailsPage() throws Exception {
        MainActivity a = openSection("فتح المسلسلات", 2);
        // 600000 of 2400000 ms watched is a quarter, which the episode's progress bar later shows
        // as 250.
        WatchProgressTracker.getWatchPrefs(a, a.accountKey()).edit()
                .putLong("series:3021-position", 600000).putLong("series:3021-duration", 2400000).commit();
        pick(a, 0);
        Views.waitFor("details", () -> "details".equals(a.screenName));
        View page = a.detailView;
        // The play button names the episode it would start.
        text(page, "Play - S1:E1");
        text(page, "الحلقة 2 · 00:46:00");

        tap(page, "الموسم 1 ▾");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View seasons = picker.getWindow().getDecorView();
        // The season picker opens with the current season focused.
        assertTrue(text(seasons, "الموسم 1").isFocused());
        assertFalse(text(seasons, "الموسم 2").isFocused());
        tap(seasons, "إغلاق");
        assertFalse(picker.isShowing());
        tap(page, "الموسم 1 ▾");
        picker = ShadowAlertDialog.getLatestAlertDialog();
        tap(picker.getWindow().getDecorView(), "الموسم 2");
        assertFalse(picker.isShowing());
        text(page, "الموسم 2 ▾");
        text(page, "الحلقات (2)");
        text(page, "الحلقة 1 · 00:43:00");
        for (ProgressBar bar : under(page, ProgressBar.class)) {
            if ("watch:series:3021".equals(bar.getTag())) assertEquals(250, bar.getProgress());
            // Among tagged bars, only the watched episode's bar is visible.
            if (bar.getTag() != null) assertEquals("watch:series:3021".equals(bar.getTag()), bar.getVisibility() == View.VISIBLE);
        }

        tap(page, "Play - S2:E1");
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        // 600000 ms is 10 minutes, shown as 0:10:00.
        assertEquals("متابعة المشاهدة من 0:10:00؟", shadowOf(resume).getMessage().toString());
        // The negative button starts from the beginning, so the position stays below the saved
        // one.
        resume.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Views.idle();
        assertEquals("series:3021", playing(a));
        assertTrue(a.player.getCurrentPosition() < 600000);
        // Back closes the player and returns to the same details page, where episode 2 of the
        // chosen season plays when tapped.
        a.onBackPressed();
        tap(page, "الحلقة 2 · 00:45:00");
        assertEquals("series:3022", playing(a));
        assertTrue(a.playerExpanded);
    }

    @Test
    public void detailsFailureLeavesTheListUsable() throws Exception {
        MainActivity a = openSection("فتح الأفلام", 4);
        // With the panel failing, the details request fails and the toast names the item at
        // position 1.
        panel.fail(PanelServer.Failure.HTTP_503);
        pick(a, 1);
        Views.waitFor("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("تعذر تحميل تفاصيل Desert Storm. حاول مجددًا.", ShadowToast.getTextOfLatestToast());
        assertEquals("library", a.screenName);
        // The failure must clear the loading flag and any page dialog, so the list takes taps
        // again.
        assertFalse(a.loading || PageDialog.isShowing(a));
        panel.fail(PanelServer.Failure.NONE);
        pick(a, 1);
        Views.waitFor("details", () -> "details".equals(a.screenName));
        text(a.detailView, "A convoy crosses the desert.");
        // The arrow closes the details page the same way back does.
        tap(a.detailView, "➜");
        assertEquals("library", a.screenName);
        assertNull(a.detailView);
    }

    void search(MainActivity a, String query) {
        // The search field is found by its hint text.
        Views.get(a, EditText.class, "اسم قناة أو فيلم أو مسلسل").setText(query);
        tap(a.getWindow().getDecorView(), "بحث");
    }

    /** Waits for the results page over the query page (the progress page gone). */
    static void results(MainActivity a, String title) {
        Views.waitFor(title, () -> Views.find(a, TextView.class, title) != null && PageDialog.stacksByActivity.get(a).size() == 2);
    }

    @Test
    public void globalSearch() throws Exception {
        // 210 extra channels, so a search can find more than 200 titles.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(PanelServer.DEFAULT_DATA.toPath()), StandardCharsets.UTF_8));
        JSONArray live = data.getJSONObject("live").getJSONArray("items");
        for (int i = 0; i < 210; i++) live.put(new JSONObject().put("id", "9" + i).put("name", "Extra " + i).put("category_id", "2"));
        File file = File.createTempFile("panel", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        panel.stop();
        panel = PanelServer.start(file);
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");

        Views.tap(a, "بحث رئيسي");
        // A blank query must make no request and open no page, so the request count and the stack
        // of one page stay the same.
        int requests = panel.requests("*");
        search(a, "   ");
        assertEquals(requests, panel.requests("*"));
        assertEquals(1, PageDialog.stacksByActivity.get(a).size());

        // Matching ignores case, as "EXTRA" finds the "Extra" channels, and the 210 matches are
        // cut to 200.
        search(a, "EXTRA");
        results(a, "نتائج البحث (حتى 200)");
        assertEquals(200, Views.all(a, ListView.class).get(0).getAdapter().getCount());
        a.onBackPressed();
        search(a, "zzz");
        results(a, "لا توجد نتائج");
        a.onBackPressed();

        // The query is trimmed to "s", and matches come from several sections with the two
        // channels listed first.
        search(a, " s ");
        results(a, "نتائج البحث");
        ListView results = Views.all(a, ListView.class).get(0);
        assertEquals("[beIN Sports 1, Sport Plus, Desert Storm, Night Chase, The Coast]", Arrays.toString(
                new Object[] {results.getAdapter().getItem(0), results.getAdapter().getItem(1),
                        results.getAdapter().getItem(2), results.getAdapter().getItem(3), results.getAdapter().getItem(4)}));
        // Picking the third result opens movie 202, and back lands in the library with the movie
        // section active.
        results.performItemClick(null, 2, 2);
        Views.waitFor("movie details", () -> "details".equals(a.screenName));
        assertEquals("202", a.detailItem.id);
        a.onBackPressed();
        assertEquals("library", a.screenName);
        assertEquals("vod", a.account.mode);

        a.onBackPressed();
        Views.tap(a, "بحث رئيسي");
        // Picking a channel result switches the account to live mode and plays that channel.
        search(a, "sport plus");
        results(a, "نتائج البحث");
        Views.all(a, ListView.class).get(0).performItemClick(null, 0, 0);
        Views.idle();
        assertEquals("library", a.screenName);
        assertEquals("live", a.account.mode);
        assertEquals("Sport Plus", a.currentItem.title);
        assertEquals("live:104", playing(a));
    }

    /** A crafted HTTP server: /api?<id> answers replies[id]; /r/<n> redirects n times; /ui, /ftp, /nl; /big/<bytes>. */
    String serve(String... replies) throws IOException {
        // Port 0 lets the system choose a free port, which base then reads back.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + local.getAddress().getPort();
        local.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            byte[] body = new byte[0];
            int status = 200;
            // /r/n redirects to /r/n-1 until /r/0, which serves the default body; /ui redirects to
            // a URL with user info, and /ftp to an ftp URL.
            String location = path.startsWith("/r/") && !path.equals("/r/0") ? "/r/" + (Integer.parseInt(path.substring(3)) - 1)
                    : path.equals("/ui") ? "http://u:p@127.0.0.1:1/r/0" : path.equals("/ftp") ? "ftp://127.0.0.1/a.png" : null;
            // /nl answers 302 with no Location header.
            if (location != null || path.equals("/nl")) {
                status = 302;
                if (location != null) exchange.getResponseHeaders().set("Location", location);
            } else if (path.startsWith("/big/")) {
                // /big/n answers n zero bytes.
                body = new byte[Integer.parseInt(path.substring(5))];
            } else if (path.equals("/player_api.php")) {
                // The greedy pattern strips everything up to the last "_id=", so the number left
                // over picks the reply; an item id of "2" returns replies[2].
                body = replies[Integer.parseInt(query.replaceAll(".*_id=", ""))].getBytes(StandardCharsets.UTF_8);
            } else {
                // Every other path answers the 3-byte body "png", so a followed redirect chain
                // ends with a size of 3.
                body = "png".getBytes(StandardCharsets.UTF_8);
            }
            // -1 tells HttpServer there is no body, while a positive length is sent as
            // Content-Length.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        local.start();
        return base;
    }

    static DownloadRequest item(String id, String type) {
        // The fixed image is what movie details fall back to when the reply gives no usable
        // artwork.
        DownloadRequest item = new DownloadRequest(id, "t" + id, "1");
        item.type = type;
        item.image = "http://h/item.png";
        return item;
    }

    @Test
    public void detailsParseRules() throws Exception {
        String base = serve(
                "{\"info\":{\"plot\":\" null \",\"description\":\"desc\",\"actors\":\"A, B\",\"releaseDate\":\"2001\","
                        + "\"episode_run_time\":\"40\",\"cover\":\"http://h/c.png\",\"backdrop_path\":\"http://h/b.png\"},"
                        + "\"episodes\":{\"x\":[{\"id\":\"99\"}],\"2\":[{\"id\":\"21\",\"info\":{}}],"
                        + "\"1\":[{\"id\":\"11\",\"title\":\"E1\",\"info\":{\"movie_image\":\"http://h/e.png\",\"duration\":\"00:40:00\"}},"
                        + "{\"title\":\"no id\"},{\"id\":12}]}}",
                "{\"info\":{\"plot\":\"p\",\"movie_image\":\"\",\"backdrop_path\":[]}}",
                "{\"info\":{\"movie_image\":\"http://h/m.png\",\"backdrop_path\":[\"http://h/b0.png\",\"http://h/b1.png\"]}}");
        XtreamCatalog catalog = new XtreamCatalog(RuntimeEnvironment.getApplication(), base, "u", "p");

        VideoInfo series = catalog.loadDetails(item("0", "series"));
        assertEquals("desc|A, B|2001|40|http://h/c.png|http://h/b.png", String.join("|",
                series.plot, series.cast, series.releaseDate, series.duration, series.poster, series.backdrop));
        // The non-numeric season "x" is dropped, and seasons come out in numeric order although
        // "2" precedes "1" in the reply.
        assertEquals("[1, 2]", series.seasons.keySet().toString());
        List<DownloadRequest> first = series.seasons.get(1);
        assertEquals(2, first.size());
        assertEquals("11|E1|http://h/e.png|00:40:00", String.join("|", first.get(0).id, first.get(0).title, first.get(0).image, first.get(0).duration));
        // The episode with no id is dropped, and the numeric id 12 is read as "12"; an episode
        // without its own image takes the series cover.
        assertEquals("12|http://h/c.png", first.get(1).id + "|" + first.get(1).image);
        assertEquals("http://h/c.png", series.seasons.get(2).get(0).image);

        VideoInfo movie = catalog.loadDetails(item("1", "vod"));
        // An empty movie_image and an empty backdrop array both fall back to the item's own image.
        assertEquals("p|http://h/item.png|http://h/item.png", String.join("|", movie.plot, movie.poster, movie.backdrop));
        movie = catalog.loadDetails(item("2", "vod"));
        // A backdrop given as an array uses its first element.
        assertEquals("http://h/m.png|http://h/b0.png", movie.poster + "|" + movie.backdrop);
    }

    static void refused(String url, String message) {
        try {
            // Both the URL argument and the request carry the same URL; only the thrown message is
            // checked.
            ArtworkLoader.download(url, new app.ui.ImageLoadRequest(null, url, new ArrayList<>()));
            fail(url + " was downloaded");
        } catch (IOException error) {
            assertEquals(message, error.getMessage());
        }
    }

    static int size(String url) throws IOException {
        return ArtworkLoader.download(url, new app.ui.ImageLoadRequest(null, url, new ArrayList<>())).length;
    }

    @Test
    public void artworkCandidatesRedirectsAndSizeLimit() throws Exception {
        MainActivity a = Views.launch("tv");
        ArtworkLoader loader = a.imageLoader;
        loader.baseUrl = panel.baseUrl();
        loader.servers.add("http://mirror.example:81");
        // An artwork-host URL under /images is tried first on the panel, then as given, then on
        // each added server with the same path. A URL with a query stays as it is, a root path
        // resolves against the panel, and a protocol-relative URL gets https. The ftp, user-info
        // and blank entries yield no candidates.
        String[][] cases = {
                {"http://artwork-host.example/images/mv201.png", panel.baseUrl() + "/images/mv201.png",
                        "http://artwork-host.example/images/mv201.png", "http://mirror.example:81/images/mv201.png"},
                {"http://artwork-host.example/images/a.png?s=1", "http://artwork-host.example/images/a.png?s=1"},
                {"/images/mv202.png", panel.baseUrl() + "/images/mv202.png"},
                {"//cdn.example/a.png", "https://cdn.example/a.png"},
                {"ftp://h/a.png"}, {"http://u:p@h/a.png"}, {" "}};
        ImageView art = null;
        for (String[] entry : cases) {
            ImageView view = new ImageView(a);
            loader.display(view, entry[0]);
            assertEquals(entry[0], Arrays.asList(entry).subList(1, entry.length), loader.viewRequests.get(view).candidates);
            // The first view, whose first candidate is the panel, is kept to wait on its image.
            if (art == null) art = view;
        }
        ImageView first = art;
        Views.waitFor("catch-up art from the panel", () -> shows8px(first));

        String base = serve();
        // Five redirects are followed, ending at the 3-byte body, while a sixth makes the download
        // fail.
        assertEquals(3, size(base + "/r/5"));
        refused(base + "/r/6", "Too many redirects");
        refused(base + "/ui", "Invalid redirect");
        refused(base + "/ftp", "Invalid redirect");
        refused(base + "/nl", "Missing redirect");
        // Exactly 4 MiB, 4194304 bytes, is accepted, and one byte more is refused.
        assertEquals(4 * 1024 * 1024, size(base + "/big/" + 4 * 1024 * 1024));
        refused(base + "/big/" + (4 * 1024 * 1024 + 1), "Image too large");
        HttpsHosts https = PanelServer.https();
        // The HTTPS host redirect modes apply to artwork downloads too: one redirect is followed,
        // and a redirect to http is refused.
        https.redirect(HttpsHosts.Redirect.ONCE);
        assertTrue(size("https://updates.example/update/feed.json") > 0);
        https.redirect(HttpsHosts.Redirect.TO_HTTP);
        refused("https://updates.example/update/feed.json", "Invalid redirect");
        // The host's redirect mode is reset, since the host object is not recreated for each test.
        https.reset();
    }
}
