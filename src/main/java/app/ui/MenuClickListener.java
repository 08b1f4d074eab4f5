/*
 * Handles settings dialog buttons. A fixed action code runs one task directly, while the default
 * code treats the clicked index as a settings item and opens a choice dialog, an info page or a
 * system screen. Info pages attach new listeners with codes 1, 2 or 4 to their buttons, so
 * confirmations and secondary buttons loop back into this class.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.falconpro.trial.MainActivity;

import java.util.List;

// مستمع أزرار قائمة الإعدادات وحواراتها؛ الرقم action يحدد الإجراء،
// والقيمة الافتراضية تعني اختيار بند من القائمة نفسها.
public final class MenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Codes: 0 clears the session, 1 drops cached lists, 2 opens licenses, 3 shows announcements,
     * 4 runs the refresh task. Any other value dispatches on the clicked item (which).
     */
    public final int action;
    public final MainActivity activity;
    public MenuClickListener(MainActivity activity, int action) { this.activity = activity; this.action = action; }
    @Override public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: activity.clearSession(); break;
            case 1:
                // The in-memory item cache is cleared and the cached list file of each of the
                // three sections is deleted before reloading, so the reload cannot pick up old
                // data from either place.
                activity.itemCache.clear();
                for (String type : new String[]{"live", "vod", "series"})
                    activity.accountForSection(type).cacheFile().delete();
                activity.reloadLists();
                break;
            case 2:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example/licenses.html")));
                } catch (Exception e) {
                    // لا يوجد تطبيق يفتح الرابط: يُتجاهل
                }
                break;
            case 3: activity.showAnnouncements(ConfigUtils.loadCachedConfig(activity)); break;
            // Runs the refresh work on the activity's loadExecutor rather than on the UI thread
            // that delivers this click.
            case 4: activity.loadExecutor.execute(new MainActionRunnable(activity, 3)); break;
            // which is the index of the tapped settings item, so these cases must follow the list's
            // order.
            default: switch (which) {
            case 0: activity.showOnboarding(); break;
            // The labels and stored values are parallel arrays of equal length: here the second
            // label sits opposite fill, and fit is the default.
            case 1: activity.showChoiceDialog("حجم الصورة", "fill_mode",
                    new String[]{"احتواء الصورة", "ملء الإطار"}, new String[]{"fit", "fill"}, "fit"); break;
            case 2: activity.showChoiceDialog("صيغة البث المباشر", "stream_format",
                    new String[]{"HLS (m3u8)", "MPEG-TS (ts)"}, new String[]{"m3u8", "ts"}, "m3u8"); break;
            // Buffer values are whole seconds kept as strings, and as the title says, the choice
            // takes effect only when the player is next opened.
            case 3: activity.showChoiceDialog("التخزين المؤقت — يطبق عند فتح المشغل مجددًا",
                    "buffer", new String[]{"خفيف: 5 ثوانٍ", "متوازن: 15 ثانية", "كبير: 30 ثانية (افتراضي)"},
                    new String[]{"5", "15", "30"}, "30"); break;
            case 4: activity.showChoiceDialog("الترجمة المفضلة", "subtitles",
                    new String[]{"إيقاف", "العربية", "English"}, new String[]{"off", "ar", "en"}, "off"); break;
            case 5: activity.showChoiceDialog("لغة الصوت المفضلة", "audio_language",
                    new String[]{"تلقائي", "العربية", "English"}, new String[]{"", "ar", "en"}, ""); break;
            // The stored values are date format patterns: 24-hour, and 12-hour with an AM/PM
            // marker.
            case 6: activity.showChoiceDialog("صيغة الوقت", "clock_format",
                    new String[]{"24 ساعة", "12 ساعة"}, new String[]{"HH:mm", "hh:mm a"}, "HH:mm"); break;
            case 7: activity.showChoiceDialog("حد سجل المشاهدة", "history_limit",
                    new String[]{"25", "50", "100", "200"}, new String[]{"25", "50", "100", "200"}, "100"); break;
            // Refresh interval values are hours kept as strings, with 0 standing for manual
            // refresh only.
            case 8: activity.showChoiceDialog("تحديث الأقسام عند فتحها بعد مرور",
                    "refresh_hours", new String[]{"يدوي فقط", "6 ساعات", "24 ساعة", "48 ساعة"},
                    new String[]{"0", "6", "24", "48"}, "0"); break;
            case 9: activity.prefetcher.start(); break;
            case 10: activity.prefetcher.stop(false); break;
            // يعرض التطبيقات القادرة على تشغيل رابط فيديو
            case 11: {
                // Builds a probe intent for a video MIME type only to ask the package manager
                // which activities could handle it; this intent is never started.
                Intent probe = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.parse("https://example.invalid/video.mp4"), "video/*");
                List<ResolveInfo> players =
                        activity.getPackageManager().queryIntentActivities(probe, 0);
                // Labels are joined one per line, and an empty result means no app matched, so the
                // page shows a fallback message instead.
                StringBuilder s = new StringBuilder();
                for (ResolveInfo r : players)
                    s.append(r.loadLabel(activity.getPackageManager())).append("\n");
                PageBuilder page = new PageBuilder(activity);
                page.title = "مشغلات الفيديو المثبتة";
                page.text = s.length() == 0 ? "لا توجد مشغلات خارجية متاحة؛ المشغل الداخلي يعمل دون تثبيت إضافي."
                        : s.toString();
                page.addButton(DialogInterface.BUTTON_POSITIVE, "إغلاق", null);
                page.show();
                break;
            }
            case 12: {
            // Not every device exposes VPN settings, so a failed launch shows a toast instead of
            // crashing.
            try { activity.startActivity(new Intent(Settings.ACTION_VPN_SETTINGS)); } catch (Exception e) {
                Toast.makeText(activity, "إعدادات VPN غير متاحة على هذا الجهاز", Toast.LENGTH_LONG).show(); } break; }
            case 13: {
                PageBuilder page = new PageBuilder(activity);
                page.title = "خدمة التطبيق";
                page.text = "إعدادات السيرفر والإشعارات تُحدّث تلقائيًا من إدارة FALCON PRO. لا تحتاج إدخال رابط.";
                // The update button reuses this class with code 4, so tapping it runs the same
                // background refresh as the direct case.
                page.addButton(DialogInterface.BUTTON_POSITIVE, "تحديث الآن", new MenuClickListener(activity, 4));
                page.addButton(DialogInterface.BUTTON_NEGATIVE, "إغلاق", null);
                page.show(); break;
            }
            // تأكيد قبل حذف القوائم المحفوظة
            case 14: {
                PageBuilder page = new PageBuilder(activity);
                page.text = "حذف القوائم المحفوظة وإعادة تحميلها عند فتح الأقسام؟";
                // Deletion happens only after the user confirms here, through a new listener with
                // code 1.
                page.addButton(DialogInterface.BUTTON_POSITIVE, "حذف", new MenuClickListener(activity, 1));
                page.addButton(DialogInterface.BUTTON_NEGATIVE, "إلغاء", null);
                page.show(); break;
            }
            case 16: activity.showChoiceDialog("مفكك الفيديو — يطبق عند فتح المشغل مجددًا", "decoder_mode",
                    new String[]{"تلقائي (موصى به)", "تفضيل مفكك الجهاز البرمجي عند توفره"},
                    new String[]{"auto", "software"}, "auto");
                break;
// Any index without its own case lands here and shows an about page with the Android release, the
// device maker and model, and the display mode saved in the display preferences (auto when unset).
default: {
            PageBuilder page = new PageBuilder(activity);
            page.title = "FALCON PRO 1.1.2";
            page.text = "Android " + Build.VERSION.RELEASE + "\n"
            + Build.MANUFACTURER + " " + Build.MODEL + "\n"
            + "وضع العرض: " + activity.getSharedPreferences("display", Context.MODE_PRIVATE).getString("mode", "auto") + "\n\n"
            + "FFmpeg 6.0.1 · LGPL 2.1+\n"
            + "AndroidX Media3 · Apache 2.0";
            // The neutral button chains to code 2, which opens the licence page.
            page.addButton(DialogInterface.BUTTON_NEUTRAL, "تراخيص المكتبات", new MenuClickListener(activity, 2));
            page.addButton(DialogInterface.BUTTON_POSITIVE, "إغلاق", null);
            page.show();
        }
        }
    }
}
}
