/*
 * Has two roles. As a ResultCallback it offers three recording durations for a picked channel. As
 * a ThrowingTask it fetches the account details and posts them as text to the main thread.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.iptv.XtreamCatalog;

/** After a channel is picked, offers the recording durations; as a background task, loads the subscription's details and shows them on the main thread. */
public final class SubscriptionInfoLoader implements ResultCallback, ThrowingTask {
    public final DownloadController controller;

    public SubscriptionInfoLoader(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(DownloadRequest item) {
        PageBuilder page = new PageBuilder(controller.activity);
        page.title = "مدة التسجيل — اترك التطبيق مفتوحًا";
        String[] durations = {"15 دقيقة", "30 دقيقة", "60 دقيقة"};
        // Taps on the three entries go to ActionClickListener kind 2, built with the picked item.
        ActionClickListener listener = new ActionClickListener(controller, item, 2);
        page.items = durations;
        page.itemListener = listener;
        page.show();
    }

    @Override
    public void run() throws Exception {
        JSONObject json = new JSONObject(XtreamCatalog.download(controller.catalog.a(null)));
        JSONObject user = json.optJSONObject("user_info");
        // A reply without user_info throws, so nothing is posted.
        if (user == null) throw new Exception();
        String expiry = "غير محدد";
        try {
            // exp_date is read as Unix seconds; an empty or non-numeric value throws inside and
            // leaves the default text.
            expiry = AppHelpers.normalizeDigits(
                    new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                            .format(new Date(Long.parseLong(user.optString("exp_date")) * 1000)));
        } catch (Exception ignored) {
        }
        // The "—" fallbacks appear only when those keys are missing from user_info.
        String text =
                "اسم الاشتراك: " + user.optString("username")
                        + "\nكلمة السر: " + controller.catalog.secret
                        + "\nالحالة: " + user.optString("status")
                        + "\nنهاية الاشتراك: " + expiry
                        + "\nالاتصالات الحالية: " + user.optString("active_cons", "—")
                        + "\nعدد الاتصالات المسموح: " + user.optString("max_connections", "—");
        controller.runOnMainThread(new DispatchTask(controller, text, 1));
    }
}
