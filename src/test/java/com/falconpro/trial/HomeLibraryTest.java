/*
 * Robolectric tests of home and the library on a 960×540 landscape screen, each test against a
 * fresh PanelServer whose request counts start at zero. The helpers read a list's visible rows as
 * text: texts() walks the shown views and rows() wraps each child in brackets. Tests compare
 * rows() against literal strings and poll with waitRows, because list updates land after the
 * action that caused them. They cover catalog caching and refresh, every home action, filtering,
 * sorting and layouts, favourites and history per account, catalog parsing and cache file naming.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import app.ui.ChannelListUpdater;
import app.ui.DownloadRequest;
import app.ui.ItemLists;
import app.ui.PageDialog;
import app.ui.StringPair;
import app.iptv.XtreamCatalog;
import panel.PanelServer;
import util.PrefStore;

/** Home, browsing a section, favourites and history, on a TV-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeLibraryTest {
    /**
     * The expected movie rows in the panel's default order; the third movie has no rating, so its
     * row holds only its title.
     */
    static final String MOVIES = "[9.1|الرسالة|][6.4|Desert Storm|][عودة الفارس|][7.5|Night Chase|]";
    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /**
     * Waits for both the "library" screen and loading to end, then idles so pending list updates
     * are drawn before rows are read.
     */
    static void open(MainActivity activity, String card) {
        Views.get(activity, Button.class, card).performClick();
        Views.waitFor("library", () -> "library".equals(activity.screenName) && !activity.loading);
        Views.idle();
    }

    /** The shown texts under a view, each followed by "|"; rows() gives a list's rows as [texts]. */
    static String texts(View view) {
        // Hidden views add nothing, so rows show only what the user sees; a movie with its name
        // hidden and no rating gives "[]".
        if (!view.isShown()) return "";
        // Button extends TextView, so a button's label such as the favourite toggle appears in the
        // row text too.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        // The instanceof check in the loop condition makes a plain View that is not a group
        // contribute an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Only children currently laid out are read, not the adapter's count, so rows off screen are
     * not included.
     */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) out.append("[").append(texts(list.getChildAt(i))).append("]");
        return out.toString();
    }

    static void waitRows(AdapterView<?> list, String expected) {
        Views.waitFor(expected, () -> expected.equals(rows(list)));
    }

    /**
     * getChildAt indexes visible children, so the first visible position is subtracted to get the
     * view for an adapter position; the position also serves as the id.
     */
    static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Views.idle();
    }

    /**
     * Opens the overflow menu once, then taps each label in order, e.g. "sort" followed by a
     * direction.
     */
    static void menu(MainActivity activity, String... picks) {
        Views.tap(activity, "⋮");
        for (String pick : picks) Views.tap(activity, pick);
    }

    @Test
    public void homeLoadsCachesAndRefreshesSections() throws Exception {
        MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        Views.get(activity, TextView.class, "اسم الاشتراك الحالي: demo");
        // The summary is fetched in the background and cached in PrefStore as JSON, so the test
        // waits for it before reading expiry.
        Views.waitFor("summary", () -> !PrefStore.getString(activity, "subscription_summary").isEmpty());
        // Expiry is in seconds, hence the ×1000 for Date; the label must use the "dd MMMM yyyy"
        // pattern in the default locale.
        long expiry = new JSONObject(PrefStore.getString(activity, "subscription_summary")).getLong("expiry");
        String date = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(expiry * 1000));
        Views.waitFor("expiry", () -> Views.find(activity, TextView.class, "تاريخ نهاية الاشتراك: " + date) != null);

        // First open: progress on the card and a loading page, then the library from the panel.
        Button refresh = Views.get(activity, Button.class, "تحميل القائمة");
        // The card's children are relied on by index here and below: 1 opens the section, 2 is the
        // refresh button, 3 is the progress bar.
        ProgressBar bar = (ProgressBar) ((ViewGroup) refresh.getParent()).getChildAt(3);
        Views.get(activity, Button.class, "فتح البث المباشر").performClick();
        // The bar is visible right after the tap, before the load completes.
        assertEquals(View.VISIBLE, bar.getVisibility());
        Views.get(activity, TextView.class, "جارٍ تحميل البث المباشر");
        Views.waitFor("library", () -> Views.find(activity, TextView.class, "المحتوى · 5") != null);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(refresh.getText().toString().startsWith("آخر تحديث: "));
        // The first open loads the live catalog from the panel with a single request.
        assertEquals(1, panel.requests("get_live_streams"));

        // Back home and open again, then after a restart: the cached catalog, no request.
        activity.onBackPressed();
        open(activity, "فتح البث المباشر");
        MainActivity again = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        open(again, "فتح البث المباشر");
        Views.waitFor("items", () -> Views.find(again, TextView.class, "المحتوى · 5") != null);
        // Reopening in the same activity and in a new activity both use the cached catalog, so the
        // count stays 1.
        assertEquals(1, panel.requests("get_live_streams"));

        // Refresh by hand in the library, then from the card: a failure offers a retry.
        Views.get(again, Button.class, "↻").performClick();
        // The status text is set synchronously when the in-library refresh starts.
        assertEquals("جارٍ تحديث البث المباشر…", again.statusText.getText().toString());
        Views.waitFor("reloaded", () -> !again.loading && Views.find(again, TextView.class, "5 عنصر") != null);
        assertEquals(2, panel.requests("get_live_streams"));
        again.onBackPressed();
        // The panel now answers with 503, so the card's refresh ends in the retry label.
        panel.fail(PanelServer.Failure.HTTP_503);
        Views.get(again, Button.class, "آخر تحديث").performClick();
        Views.waitFor("failure", () -> Views.find(again, Button.class, "تعذر التحميل · اضغط لإعادة المحاولة") != null);
        panel.fail(PanelServer.Failure.NONE);
        Views.get(again, Button.class, "تعذر التحميل").performClick();
        Views.waitFor("retry", () -> Views.find(again, Button.class, "آخر تحديث") != null);
        // The count goes from 2 to 3, so only the successful retry adds to it.
        assertEquals(3, panel.requests("get_live_streams"));

        // With refresh_hours set, only a cache older than that reloads on open.
        again.getSharedPreferences("display", Context.MODE_PRIVATE).edit().putString("refresh_hours", "2").commit();
        open(again, "فتح البث المباشر");
        assertEquals(3, panel.requests("get_live_streams"));
        again.onBackPressed();
        // Backdating the cache file by three hours (3 × 3,600,000 ms) makes it older than the
        // two-hour limit, so the next open reloads: 3 becomes 4.
        again.accountForSection("live").cacheFile().setLastModified(System.currentTimeMillis() - 3 * 3600_000L);
        open(again, "فتح البث المباشر");
        assertEquals(4, panel.requests("get_live_streams"));

        // One load at a time: a second card's refresh is not started while the first runs, and
        // backing out of an open leaves no card spinning.
        again.onBackPressed();
        ViewGroup live = (ViewGroup) Views.get(again, Button.class, "فتح البث المباشر").getParent();
        ViewGroup movies = (ViewGroup) Views.get(again, Button.class, "فتح الأفلام").getParent();
        live.getChildAt(2).performClick();
        // The movies refresh is tapped while the live one still runs and is not started: its label
        // stays unchanged and no VOD request reaches the panel.
        movies.getChildAt(2).performClick();
        Views.waitFor("refreshed", () -> !again.loading);
        assertEquals(View.GONE, live.getChildAt(3).getVisibility());
        assertTrue(((Button) live.getChildAt(2)).getText().toString().startsWith("آخر تحديث: "));
        assertEquals(View.GONE, movies.getChildAt(3).getVisibility());
        assertEquals("تحميل القائمة", ((Button) movies.getChildAt(2)).getText().toString());
        assertEquals(0, panel.requests("get_vod_streams"));
        movies.getChildAt(1).performClick();
        // Backing out right after opening movies must clear loading and leave the movies card
        // without a spinner.
        again.onBackPressed();
        assertFalse(again.loading);
        assertEquals(View.GONE, movies.getChildAt(3).getVisibility());
        assertEquals("home", again.screenName);
    }

    @Test
    public void everyHomeActionOpensItsPage() throws Exception {
        // Mobile layout, where the home actions are reached by their labels.
        MainActivity activity = Views.launchSignedIn("mobile", panel.baseUrl(), "demo", "demo123");
        // Each action, then a text its page shows once loaded (announcements: with or without the HTTPS host).
        String[] pages = {"بحث رئيسي", "اسم قناة", "التنزيلات", "لا توجد تنزيلات", "التسجيلات", "تسجيل قناة",
                "دليل البرامج", "BBC Arabic", "البرامج السابقة", "المسجلة مسبقًا", "شاشة متعددة", "اختيار قناة 1",
                "الإشعارات", "", "الإعدادات", "حد سجل", "معلومات الاشتراك", "اسم الاشتراك: demo", "الاشتراكات", "إضافة اشتراك"};
        // The array holds pairs of an action and a text its page shows; the empty text is matched
        // by any page, so announcements pass with either content.
        for (int i = 0; i < pages.length; i += 2) {
            Views.tap(activity, pages[i]);
            String text = pages[i + 1];
            // A page counts as loaded when a PageDialog shows, no label starting with the loading
            // word remains, and the expected text is present.
            Views.waitFor(pages[i], () -> PageDialog.isShowing(activity) && Views.find(activity, TextView.class, "جارٍ") == null
                    && Views.find(activity, TextView.class, text) != null);
            while (PageDialog.dismissTop(activity)) Views.idle();
        }
        Views.tap(activity, "موقع المزود");
        // The provider-site action starts an external activity whose data is the provider's
        // address.
        assertEquals("https://provider.example", shadowOf(activity).getNextStartedActivity().getDataString());
        Views.tap(activity, "الدعم الفني");
        // Support may either show a toast or start an activity; both are accepted.
        Views.waitFor("support", () -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        Views.tap(activity, "تسجيل الخروج");
        // Sign-out only asks for confirmation; dismissing the dialog keeps the session for the
        // rest of the test.
        assertEquals("تسجيل الخروج من الاشتراك؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Views.get(activity, Button.class, "التحقق من التحديث").performClick();
        assertEquals("جارٍ البحث عن تحديث…", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Its outcome comes back before the test ends, so it cannot reach the next test's windows.
        Views.waitFor("update check", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("جارٍ"));
    }

    @Test
    public void browsingASectionFiltersSortsAndSwitchesLayouts() throws Exception {
        MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        // Watch progress is kept per account: 30000 of 120000 ms is a quarter, which shows as 250
        // on the row's bar, i.e. a scale of 1000.
        activity.getSharedPreferences("watch-" + activity.accountKey(), Context.MODE_PRIVATE).edit()
                .putLong("vod:202-position", 30000).putLong("vod:202-duration", 120000).commit();
        open(activity, "فتح الأفلام");
        // The rail starts with ALL, FAVOURITES, HISTORY and recently added, followed by the
        // panel's categories, each with its item count.
        assertEquals("[ALL · الجميع|4|][FAVOURITES · المفضلة|0|][HISTORY · السجل|0|][أضيف مؤخرًا|4|][أفلام عربية|2|][Action|2|]",
                rows(activity.categoryList));
        waitRows(activity.channelList, MOVIES);
        // Child 2 of the second row is its watched bar; it shows only for an item with stored
        // progress.
        ProgressBar watched = (ProgressBar) ((ViewGroup) activity.channelList.getChildAt(1)).getChildAt(2);
        assertTrue(watched.isShown() && watched.getProgress() == 250);

        // A category filters the items; typed text filters the rail (and the items, below in live).
        click(activity.categoryList, 5);
        waitRows(activity.channelList, "[6.4|Desert Storm|][7.5|Night Chase|]");
        // The search text filters the rail without regard to case: "act" keeps only Action.
        activity.searchInput.setText("act");
        waitRows(activity.categoryList, "[Action|2|]");
        activity.searchInput.setText("");
        click(activity.categoryList, 0);
        waitRows(activity.channelList, MOVIES);

        // List options: names hidden and shown again, sort Z-A then A-Z.
        menu(activity, "إخفاء اسم الفيلم");
        // With names hidden, rated rows keep the rating and the unrated movie's row is empty.
        waitRows(activity.channelList, "[9.1|][6.4|][][7.5|]");
        menu(activity, "إظهار اسم الفيلم");
        menu(activity, "الترتيب", "من ي إلى أ");
        // In both directions the Arabic titles sort after the Latin ones in A-Z order.
        waitRows(activity.channelList, "[عودة الفارس|][9.1|الرسالة|][7.5|Night Chase|][6.4|Desert Storm|]");
        menu(activity, "الترتيب", "من أ إلى ي");
        waitRows(activity.channelList, "[6.4|Desert Storm|][7.5|Night Chase|][9.1|الرسالة|][عودة الفارس|]");

        // Page keys and the rail's arrows move the category ("recently added" keeps its order);
        // OK on the search box or a tap opens the keyboard, searching or focusing the box hides it.
        for (int i = 0; i < 3; i++) activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        waitRows(activity.channelList, "[7.5|Night Chase|][6.4|Desert Storm|][عودة الفارس|][9.1|الرسالة|]");
        // ▲ moves back to HISTORY, which is empty, so the empty-state message shows.
        Views.tap(activity, "▲");
        Views.waitFor("empty", () -> Views.find(activity, TextView.class, "لا يوجد محتوى مطابق لهذا الاختيار") != null);
        Views.tap(activity, "▼");
        // Two ▼ presses go from HISTORY (2) to the Arabic movies category (4), which has two
        // items.
        Views.tap(activity, "▼");
        waitRows(activity.channelList, "[9.1|الرسالة|][عودة الفارس|]");
        ShadowInputMethodManager keyboard = shadowOf(activity.getSystemService(InputMethodManager.class));
        activity.searchInput.requestFocus();
        // Action values 0 and 1 are ACTION_DOWN and ACTION_UP, a full press of OK on the focused
        // search box.
        for (int action = 0; action < 2; action++) activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(keyboard.isSoftInputVisible());
        // The search action hides the keyboard and moves focus to the item list.
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(!keyboard.isSoftInputVisible() && activity.channelList.hasFocus());
        activity.searchInput.performClick();
        assertTrue(keyboard.isSoftInputVisible());
        activity.searchInput.requestFocus();
        // Focusing the box after a tap hides the keyboard; only OK or a tap shows it.
        assertFalse(keyboard.isSoftInputVisible());

        // Series keep their own sort; live is a grid, a list with the preview, a grid again.
        activity.onBackPressed();
        open(activity, "فتح المسلسلات");
        // Series come in their own order; the A-Z choice made for movies does not carry over.
        waitRows(activity.channelList, "[8.4|باب الحارة|][7.0|The Coast|]");
        activity.onBackPressed();
        open(activity, "فتح البث المباشر");
        assertEquals("[ALL · الجميع|5|][FAVOURITES · المفضلة|0|][HISTORY · السجل|0|][أخبار|3|][Sports|2|]", rows(activity.categoryList));
        // Case is ignored and the Arabic-Indic digit matches the ASCII "1".
        activity.searchInput.setText("SPORTS ١"); // digits become ASCII
        waitRows(activity.channelList, "[beIN Sports 1|]");
        activity.searchInput.setText("");
        waitRows(activity.channelList, "[الجزيرة|][BBC Arabic|][beIN Sports 1|][Sport Plus|][سكاي نيوز عربية|]");
        assertTrue(activity.channelList instanceof GridView);
        // Live starts as a grid; clicking a channel switches to a list beside a preview that shows
        // the name and a favourite button.
        click(activity.channelList, 1);
        assertTrue(activity.channelList instanceof ListView);
        assertTrue(texts(activity.rootLayout).contains("BBC Arabic|☆ إضافة للمفضلة|"));
        Views.tap(activity, "▦");
        assertTrue(activity.channelList instanceof GridView);

        // Back home, where the focused card is outlined.
        activity.onBackPressed();
        Views.get(activity, Button.class, "فتح الأفلام").requestFocus();
        View card = (View) Views.get(activity, Button.class, "فتح الأفلام").getParent().getParent();
        // The card is the button's grandparent; only the focused card gets a foreground outline,
        // the row's first card has none.
        assertTrue(card.getForeground() != null && ((ViewGroup) card.getParent()).getChildAt(0).getForeground() == null);
    }

    @Test
    public void favouritesAndHistoryFollowTheSubscription() throws Exception {
        MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        // history_limit 2 keeps only the latest two of the three channels played below.
        activity.getSharedPreferences("display", Context.MODE_PRIVATE).edit().putString("history_limit", "2").commit();
        open(activity, "فتح البث المباشر");
        // Three channels played in the preview, the first one a favourite by the preview's button.
        click(activity.channelList, 0);
        Views.tap(activity, "☆ إضافة للمفضلة");
        Views.get(activity, Button.class, "★ إزالة من المفضلة");
        click(activity.channelList, 1);
        click(activity.channelList, 2);
        // FAVOURITES counts 1 and HISTORY 2, although three channels were played.
        String live = "[ALL · الجميع|5|][FAVOURITES · المفضلة|1|][HISTORY · السجل|2|][أخبار|3|][Sports|2|]";
        assertEquals(live, rows(activity.categoryList));
        click(activity.categoryList, 2);
        // History is newest first, so the first channel played has been pushed out by the limit.
        waitRows(activity.channelList, "[beIN Sports 1|][BBC Arabic|]");
        menu(activity, "الترتيب", "من أ إلى ي");
        // The chosen sort applies to history as well.
        waitRows(activity.channelList, "[BBC Arabic|][beIN Sports 1|]");
        click(activity.categoryList, 1);
        // A favourite's row is prefixed with ★.
        waitRows(activity.channelList, "[★ الجزيرة|]");
        activity.onBackPressed();

        // A movie: the star of its details page, the list's button, the details page from FAVOURITES.
        open(activity, "فتح الأفلام");
        click(activity.channelList, 1);
        Views.waitFor("details", () -> "details".equals(activity.screenName) && !activity.loading);
        // Views.described finds the details page's star by its description; tapping it toggles the
        // favourite.
        Views.described(activity, "المفضلة").performClick();
        activity.onBackPressed();
        // Back in the list, the starred movie's title gains the ★ prefix and FAVOURITES counts 1.
        waitRows(activity.channelList, MOVIES.replace("|Desert", "|★ Desert"));
        assertTrue(rows(activity.categoryList).contains("[FAVOURITES · المفضلة|1|]"));
        Views.get(activity, TextView.class, "Desert Storm");
        Views.tap(activity, "★ إزالة من المفضلة");
        waitRows(activity.channelList, MOVIES);
        assertTrue(rows(activity.categoryList).contains("[FAVOURITES · المفضلة|0|]"));
        Views.tap(activity, "☆ إضافة للمفضلة");
        click(activity.categoryList, 1);
        waitRows(activity.channelList, "[6.4|★ Desert Storm|]");
        click(activity.channelList, 0);
        Views.waitFor("details", () -> "details".equals(activity.screenName) && !activity.loading);
        Views.described(activity, "المفضلة").performClick();
        activity.onBackPressed();
        // Unstarring from a details page opened through FAVOURITES empties that list on return.
        waitRows(activity.channelList, "");

        // After a restart they are still there; another subscription has its own.
        MainActivity again = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        open(again, "فتح البث المباشر");
        // Favourites and history survive a new activity for the same account.
        assertEquals(live, rows(again.categoryList));
        // A different user has separate favourites and history; the password with a space, slash
        // and plus still loads the catalog.
        MainActivity other = Views.launchSignedIn("tv", panel.baseUrl(), "sami", "p@ss w/rd+1");
        open(other, "فتح البث المباشر");
        assertEquals("[ALL · الجميع|5|][FAVOURITES · المفضلة|0|][HISTORY · السجل|0|][أخبار|3|][Sports|2|]", rows(other.categoryList));
    }

    @Test
    public void catalogParseKeepsItsRules() throws Exception {
        // org.json accepts the unquoted keys and single quotes. In series mode an entry needs
        // series_id, so "No id", which has only stream_id, is dropped.
        ItemLists series = XtreamCatalog.parseCatalog(new JSONObject("{mode: 'series', categories: [{category_id: '7', category_name: 'Drama'}],"
                + " channels: [{name: 'A', series_id: 5, category_id: '7', added: '1700000000000', last_modified: '1700000500',"
                + " rating: '0', rating_5based: 4.3, cover: 'c.png', stream_icon: ' null '}, {name: 'No id', stream_id: 9},"
                + " {series_id: 6, added: '-3', rating: '11', movie_image: 'm.png'}]}"));
        StringBuilder out = new StringBuilder();
        // items holds the categories: the four fixed ids come first, then the panel's "7".
        for (StringPair category : series.items) out.append(category.first).append(',');
        for (DownloadRequest item : series.groups) {
            out.append(String.join(" ", item.id, item.title, item.type, "" + item.addedAt, item.rating, item.image, ";"));
        }
        // "A": addedAt takes the last_modified value, rating "0" falls back to rating_5based × 2 =
        // 8.6, and cover wins over stream_icon. The nameless entry is titled "Content"; added "-3"
        // gives 0, rating "11" gives an empty rating, and movie_image is the picture.
        assertEquals("*,@fav,@history,@recent,7,5 A series 1700000500 8.6 c.png ;6 Content series 0  m.png ;", out.toString());
    }

    @Test
    public void cacheFileRecentlyAddedAndStaleResults() throws Exception {
        // The cache name hashes the base URL, a newline and the user with SHA-256; the trailing
        // slash passed below does not change it.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest((panel.baseUrl() + "\ndemo").getBytes(StandardCharsets.UTF_8)));
        XtreamCatalog demo = new XtreamCatalog(RuntimeEnvironment.getApplication(), panel.baseUrl() + "/", "demo", "demo123");
        assertEquals("catalog-" + hash + ".json", demo.cacheFile().getName());
        demo.mode = "vod";
        // A set mode adds a "-vod" style suffix; with no mode the name has none.
        assertEquals("catalog-" + hash + "-vod.json", demo.cacheFile().getName());

        // A panel with 60 movies: "recently added" holds the newest 50, newest first, whatever the sort.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(PanelServer.DEFAULT_DATA.toPath()), StandardCharsets.UTF_8));
        // The panel gets 56 extra movies, 60 in all. Recently added takes the newest 50: three
        // default movies, then Movie 0 to 46 (30 to 76 days old).
        StringBuilder expected = new StringBuilder("Night Chase,Desert Storm,عودة الفارس,");
        for (int i = 0; i < 56; i++) {
            data.getJSONObject("vod").getJSONArray("items").put(new JSONObject().put("id", String.valueOf(500 + i))
                    .put("name", "Movie " + i).put("category_id", "11").put("days_ago", 30 + i));
            if (i < 47) expected.append("Movie ").append(i).append(',');
        }
        File file = File.createTempFile("panel", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        PanelServer big = PanelServer.start(file);
        try {
            MainActivity activity = Views.launchSignedIn("tv", big.baseUrl(), "demo", "demo123");
            // sort_vod "za" must not reorder recently added.
            activity.getSharedPreferences("display", Context.MODE_PRIVATE).edit().putString("sort_vod", "za").commit();
            open(activity, "فتح الأفلام");
            assertTrue(rows(activity.categoryList).startsWith("[ALL · الجميع|60|][FAVOURITES · المفضلة|0|][HISTORY · السجل|0|][أضيف مؤخرًا|50|]"));
            click(activity.categoryList, 3);
            Views.waitFor("recent", () -> activity.currentItems.size() == 50);
            StringBuilder shown = new StringBuilder();
            for (DownloadRequest item : activity.currentItems) shown.append(item.title).append(',');
            assertEquals(expected.toString(), shown.toString());

            // A filter result of an older generation is dropped.
            new ChannelListUpdater(activity, activity.loadGeneration - 1, new ArrayList<>(), null, false).run();
            assertEquals(50, activity.currentItems.size());
        } finally {
            big.stop();
            file.delete();
        }
    }
}
