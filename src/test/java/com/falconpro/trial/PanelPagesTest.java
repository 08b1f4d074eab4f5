/*
 * Tests the panel-backed pages of MainActivity under Robolectric: subscription info read from
 * player_api.php, announcements taken from the signed configuration with a fallback to the saved
 * copy, the support button turning the configured number into a WhatsApp link, and outside links
 * with their toasts when no app can open them. Each test starts a PanelServer, resets the shared
 * HttpsHosts and signs in through Views.launchSignedIn in TV mode as the demo account. Helpers
 * flatten the first ListView into a '|'-joined string and pop the next started intent from the
 * activity's shadow. The default locale is captured per test instance and restored afterwards
 * because one test switches it.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.iptv.XtreamCatalog;
import app.ui.DownloadRequest;
import panel.HttpsHosts;
import panel.PanelServer;

/** Subscription info, announcements, support and outside links. */
@RunWith(RobolectricTestRunner.class)
public class PanelPagesTest {
    PanelServer panel;
    HttpsHosts https;
    MainActivity activity;
    /**
     * Captured when the test instance is created, before any test changes it, so stopPanel can put
     * it back.
     */
    final Locale locale = Locale.getDefault();

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
        https = PanelServer.https();
        https.reset();
    }

    @After
    public void stopPanel() {
        Locale.setDefault(locale);
        panel.stop();
        https.reset();
    }

    void signIn() throws Exception {
        activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
    }

    void waitForText(String text) {
        Views.waitFor(text, () -> Views.find(activity, TextView.class, text) != null);
    }

    /**
     * Each adapter item's string form followed by '|', so a list of two rows reads "a|b|" and an
     * empty list reads "".
     */
    String rows() {
        ListView list = Views.all(activity, ListView.class).get(0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(list.getAdapter().getItem(i)).append('|');
        return rows.toString();
    }

    /**
     * Pops the next recorded startActivity intent from the shadow, or null if none was started
     * since the last call.
     */
    Intent nextIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void subscriptionInfoShowsThePanelsValuesWithAsciiDigits() throws Exception {
        // Under an Arabic (Egypt) locale, default formatting could produce non-ASCII digits; the
        // expected text uses ASCII digits and a date formatted with Locale.US.
        Locale.setDefault(new Locale("ar", "EG"));
        signIn();
        // The panel is queried directly for user_info so the expected expiry date comes from the
        // same exp_date, which is in seconds and multiplied by 1000 for Date.
        JSONObject user = new JSONObject(XtreamCatalog.download(panel.baseUrl() + "/player_api.php?username=demo&password=demo123"))
                .getJSONObject("user_info");
        Views.tap(activity, "معلومات الاشتراك");
        waitForText("اسم الاشتراك: demo");
        String expiry = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(user.getLong("exp_date") * 1000));
        assertEquals("اسم الاشتراك: demo\nكلمة السر: demo123\nالحالة: Active\nنهاية الاشتراك: " + expiry
                        + "\nالاتصالات الحالية: 0\nعدد الاتصالات المسموح: 2",
                Views.get(activity, TextView.class, "اسم الاشتراك: demo").getText().toString());

        Views.tap(activity, "إغلاق");
        // With the panel answering 503, reopening the page must show the provider-load error
        // instead of the earlier data.
        panel.fail(PanelServer.Failure.HTTP_503);
        Views.tap(activity, "معلومات الاشتراك");
        waitForText("تعذر تحميل البيانات من المزود");
    }

    void openRow(int position) {
        // performItemClick with a null view and the position as id; Views.idle runs the work the
        // click posts.
        Views.all(activity, ListView.class).get(0).performItemClick(null, position, position);
        Views.idle();
    }

    @Test
    public void announcementsListThePanelsEntriesAndOpenOne() throws Exception {
        signIn();
        Views.tap(activity, "الإشعارات");
        waitForText("عرض خاص: شهر مجاني عند التجديد");
        assertEquals("عرض خاص: شهر مجاني عند التجديد|صيانة الخوادم يوم الجمعة من 2 إلى 4 فجرًا|", rows());
        openRow(1);
        // A single-line announcement has the same text as title and body, so the opened entry
        // shows it in two TextViews.
        assertEquals(2, Views.all(activity, TextView.class).stream()
                .filter(view -> view.getText().toString().equals("صيانة الخوادم يوم الجمعة من 2 إلى 4 فجرًا")).count());

        // Unreachable panel: the page offers the announcements of the saved configuration.
        https.setAnnouncements("إشعار لم يصل");
        https.fail(PanelServer.Failure.HTTP_503);
        // Two back taps return to the home screen from the opened announcement.
        Views.tap(activity, "→");
        Views.tap(activity, "→");
        Views.tap(activity, "الإشعارات");
        waitForText("تعذر الاتصال باللوحة.");
        Views.tap(activity, "عرض المحفوظ");
        assertEquals("عرض خاص: شهر مجاني عند التجديد|صيانة الخوادم يوم الجمعة من 2 إلى 4 فجرًا|", rows());
    }

    @Test
    public void announcementStringsBecomeTitleAndBody() throws Exception {
        // A string announcement: its first line becomes the row title and the whole string the
        // body, so only first lines appear in the list.
        https.setAnnouncements("تحديث الخوادم\nتتوقف الخدمة\nساعة واحدة", "عرض رمضان");
        signIn();
        Views.tap(activity, "الإشعارات");
        waitForText("عرض رمضان");
        assertEquals("تحديث الخوادم|عرض رمضان|", rows());
        openRow(0);
        Views.get(activity, TextView.class, "تحديث الخوادم\nتتوقف الخدمة\nساعة واحدة");
        Views.tap(activity, "→");
        Views.tap(activity, "→");
        // An empty announcement list shows the empty-state message rather than an empty list.
        https.setAnnouncements();
        Views.tap(activity, "الإشعارات");
        waitForText("لا توجد إشعارات حاليًا");
    }

    @Test
    public void supportOpensTheWhatsappLinkOfThePanelsNumber() throws Exception {
        https.setSupportWhatsapp("+966 50-123 4567");
        signIn();
        // Spaces, dashes and the leading '+' are removed from the number in the link.
        assertEquals("https://wa.me/966501234567", support().getDataString());
    }

    /** Taps the support button and waits until it is enabled again; the started intent or null. */
    Intent support() {
        Button button = Views.get(activity, Button.class, "الدعم الفني");
        button.performClick();
        // The button stays disabled while the number is refreshed; waiting for it to be enabled
        // means the refresh and any intent or toast are done.
        Views.waitFor("support done", button::isEnabled);
        Intent intent = nextIntent();
        // Whatever the outcome, any started intent must be a view action.
        assertTrue(intent == null || Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    @Test
    public void supportNumberRules() throws Exception {
        signIn();
        // "00" is dropped like "+"; separators go.
        https.setSupportWhatsapp("0044 20 7946-0958");
        assertEquals("https://wa.me/442079460958", support().getDataString());
        // An implausible number makes the whole configuration rejected: the stored one stays.
        for (String invalid : new String[]{"12345", "1234567890123456", "واتساب"}) {
            https.setSupportWhatsapp(invalid);
            assertEquals("https://wa.me/442079460958", support().getDataString());
            // The stored number is the raw configured text; digits are extracted only when the
            // link is built.
            assertEquals("0044 20 7946-0958", activity.getSharedPreferences("support_contact", Context.MODE_PRIVATE).getString("whatsapp", ""));
        }
        // No number set.
        https.setSupportWhatsapp("");
        // An empty number is accepted and stored, so no intent starts and a toast says none is
        // set.
        assertNull(support());
        assertEquals("لم يُضف رقم الدعم الفني بعد", ShadowToast.getTextOfLatestToast());
        // Refresh failed with no saved number.
        https.setSupportWhatsapp("+15551234567");
        // The refresh fails and the saved number is the empty one, so there is nothing to fall
        // back on and a different toast shows.
        https.fail(PanelServer.Failure.HTTP_503);
        assertNull(support());
        assertEquals("تعذر جلب رقم الدعم. حاول مجددًا", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideLinksOpenOrSayNoAppCan() throws Exception {
        signIn();
        Views.tap(activity, "موقع المزود");
        assertEquals("https://provider.example", nextIntent().getDataString());
        Views.tap(activity, "الإعدادات");
        // The settings row at position 15 leads to the page with the licenses button.
        Views.all(activity, ListView.class).get(0).performItemClick(null, 15, 15);
        Views.tap(activity, "تراخيص المكتبات");
        assertEquals("https://updates.example/licenses.html", nextIntent().getDataString());
        Views.tap(activity, "→");
        Views.tap(activity, "→");
        // A DownloadRequest with type "vod" handed to openSeries opens the movie's details page,
        // which has the trailer button.
        DownloadRequest movie = new DownloadRequest("201", "الرسالة", "10");
        movie.type = "vod";
        activity.openSeries(movie);
        Views.waitFor("details", () -> Views.find(activity, TextView.class, "الإعلان") != null);
        Views.tap(activity, "الإعلان");
        Intent trailer = nextIntent();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("https://www.youtube.com/watch?v=Ae1Wg4Z6ouY", trailer.getDataString());

        // No app can open a link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Views.tap(activity, "الإعلان");
        assertEquals("تعذر فتح الإعلان", ShadowToast.getTextOfLatestToast());
        activity.showHome();
        Views.tap(activity, "موقع المزود");
        assertEquals("لا يوجد تطبيق مناسب لفتح الرابط على هذا الجهاز", ShadowToast.getTextOfLatestToast());
        // No intent was recorded because the start attempt failed.
        assertNull(nextIntent());
        Views.tap(activity, "الإعدادات");
        Views.all(activity, ListView.class).get(0).performItemClick(null, 15, 15);
        Views.tap(activity, "تراخيص المكتبات");
        assertNull(nextIntent());
    }
}
