/*
 * Checks for, verifies and installs app updates. checkForUpdate reads an HTTPS address from a
 * bundled asset, sets flags so no second check starts while one is underway, and hands the work to
 * a single background thread. postToUiThread and showMessage run on the UI side. The static
 * helpers open HTTPS connections, checking every redirect, read JSON capped at 64 KiB, and check a
 * downloaded APK against the advertised size, hash and version and the installed app's signatures.
 * installUpdate then passes the APK to the system installer.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.common.RunnableTask;

import com.falconpro.trial.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {
    public final MainActivity activity;
    /**
     * One worker thread, so tasks queued by checkForUpdate run one at a time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public AlertDialog progressDialog;
    /**
     * Volatile so a write on one thread is seen by the other.
     */
    public volatile boolean checking, cancelled;
    public boolean updateFound, updating;

    public UpdateChecker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Fixed path under the app's private files directory; installUpdate shares this file, so the
     * provider whose authority is the package name plus .updates must expose it.
     */
    public final File updateFile() {
        return new File(activity.getFilesDir(), "updates/update.apk");
    }

    public final void checkForUpdate(boolean manual) {
        // Returns at once while an update is underway or after cancellation; an automatic check
        // (manual false) also stops once updateFound is set, but a manual one may repeat.
        if (updating || cancelled || !manual && updateFound) return;
        String configuredUrl = "";
        // Any failure to read the asset, or an address validateUrl rejects, leaves configuredUrl
        // empty, and the code below treats that like a missing setting.
        try (InputStream in = activity.getAssets().open("update-service.txt")) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] part = new byte[1024];
            int read;
            while ((read = in.read(part)) != -1) buffer.write(part, 0, read);
            configuredUrl = validateUrl(buffer.toString("UTF-8").trim());
        } catch (Exception ignored) {
        }
        // Only a manual check tells the user; an automatic one returns silently.
        if (configuredUrl.isEmpty()) {
            if (manual) {
                new AlertDialog.Builder(activity)
                        .setMessage("لم يُضبط خادم التحديثات بعد.")
                        .setPositiveButton("حسنًا", null)
                        .show();
            }
            return;
        }
        // Both flags are set before the task runs, so calls made during the check return at the
        // guard above.
        updateFound = true;
        updating = true;
        // Kept in progressDialog so showMessage can dismiss it later.
        if (manual) {
            progressDialog = new AlertDialog.Builder(activity)
                    .setMessage("جارٍ البحث عن تحديث…")
                    .create();
            progressDialog.show();
        }
        executor.execute(new UpdateOrSupportTask(this, configuredUrl, manual, 0));
    }

    public final void installUpdate() {
        try {
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // getUriForFile throws if no provider with this authority exposes the file, and that
            // error lands in the catch below.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", updateFile());
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            // ACTION_INSTALL_PACKAGE is tried first; if no activity handles it, the same intent is
            // sent again as ACTION_VIEW. Request code 701 marks the result that comes back to the
            // activity.
            try { activity.startActivityForResult(install, 701); }
            catch (ActivityNotFoundException e) {
                install.setAction(Intent.ACTION_VIEW);
                activity.startActivityForResult(install, 701);
            }
        } catch (Exception e) {
            // On any other failure the dialog offers a button that leads to the install-permission
            // settings through UnknownSourcesDialogListener.
            new AlertDialog.Builder(activity)
                    .setMessage("تعذر فتح مثبت النظام. افتح إعدادات إذن التثبيت، أو ثبّت التحديث بواسطة Downloader دون حذف التطبيق.")
                    .setPositiveButton("إعدادات التثبيت", new UnknownSourcesDialogListener(this, 1))
                    .setNegativeButton("لاحقًا", null)
                    .show();
        }
    }

    public final void showMessage(String message) {
        // The new dialog replaces progressDialog, so the next call dismisses it in turn.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        this.progressDialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("حسنًا", null)
                .show();
    }

    public final void postToUiThread(Runnable action) {
        RunnableTask task = new RunnableTask(this, action, 28);
        activity.runOnUiThread(task);
    }

    /**
     * Reads the body of a 200 response into memory and parses it as one JSON object, disconnecting
     * in every case once connected. The size test runs after each write: with full 4096-byte
     * reads, 16 reads give exactly 65536 bytes and pass, while a 17th gives 69632 and throws.
     */
    public static JSONObject fetchJson(String value) throws IOException, URISyntaxException, JSONException {
        HttpURLConnection connection = openConnection(value);
        try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] data = new byte[4096]; int read;
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
                if (out.size() > 65536) throw new IOException("بيانات التحديث كبيرة جدًا");
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally { connection.disconnect(); }
    }

    // Follows redirects by hand so that every hop is checked to be HTTPS.
    public static HttpURLConnection openConnection(String value) throws IOException, URISyntaxException {
        // At most six requests, the first plus five redirects; if the sixth also redirects, the
        // loop ends and the error below is thrown.
        String url = validateUrl(value);
        for (int redirects = 0; redirects < 6; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(12000); connection.setReadTimeout(20000);
            // Automatic redirects are off so that each Location, relative ones included, is
            // resolved against the current url and validated again before it is followed.
            connection.setInstanceFollowRedirects(false);
            // Asks for an unencoded body so the bytes read are the bytes sent, and the size cap in
            // fetchJson counts them.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // Any exception in this block, the ones thrown here included, disconnects before it
            // propagates; a returned connection stays open for the caller to close.
            try {
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400) {
                    String location = connection.getHeaderField("Location");
                    if (location == null) throw new IOException("تحويل غير صالح");
                    url = validateUrl(new URL(new URL(url), location).toString());
                    connection.disconnect(); continue;
                }
                // Only 200 succeeds; any other code, 204 or 206 included, is an error.
                if (code != 200) throw new IOException("HTTP " + code);
                return connection;
            } catch (Exception e) { connection.disconnect(); throw e; }
        }
        throw new IOException("تحويلات كثيرة");
    }

    /**
     * Accepts only the https scheme in any letter case, with a host, no user info and no fragment;
     * a malformed string throws URISyntaxException. The result is the URI in ASCII form, with
     * non-ASCII characters percent-encoded.
     */
    public static String validateUrl(String value) throws IOException, URISyntaxException {
        URI uri = new URI(value.trim());
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null ||
                uri.getUserInfo() != null || uri.getFragment() != null) {
            throw new IOException("يجب أن يكون رابط التحديث HTTPS صالحًا");
        }
        return uri.toASCIIString();
    }

    // Checks size, SHA-256, package name, version, minimum SDK and signing certificates of the downloaded APK.
    @SuppressWarnings("deprecation")
    public static void verifyApk(MainActivity activity, File file, UpdateInfo update) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        // The cheap size check comes first. The SHA-256 is then compared as lowercase hex by exact
        // string match, so the expected value must be lowercase as well.
        if (!file.isFile() || file.length() != update.size) throw new IOException("حجم الملف غير مطابق");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[32768]; int read;
            while ((read = in.read(data)) != -1) digest.update(data, 0, read);
        }
        StringBuilder hex = new StringBuilder();
        for (byte value : digest.digest()) hex.append(String.format(Locale.ROOT, "%02x", value));
        if (!update.sha256.equals(hex.toString())) throw new IOException("بصمة الملف غير مطابقة");

        // GET_SIGNATURES is deprecated, hence the suppression. The archive must be this package,
        // carry exactly the advertised version code, be newer than the installed app, and have the
        // same set of signing certificates in any order. minSdkVersion is only read on API 24 and
        // up, where ApplicationInfo has that field.
        PackageInfo archive = activity.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
        if (archive == null || !activity.getPackageName().equals(archive.packageName) ||
                getVersionCode(archive) != update.versionCode ||
                getVersionCode(archive) <= getVersionCode(installed) ||
                archive.applicationInfo == null ||
                (Build.VERSION.SDK_INT >= 24 &&
                        archive.applicationInfo.minSdkVersion > Build.VERSION.SDK_INT) ||
                archive.signatures == null || installed.signatures == null ||
                !new HashSet<>(Arrays.asList(archive.signatures)).equals(
                        new HashSet<>(Arrays.asList(installed.signatures)))) {
            throw new IOException("ملف التحديث لا يطابق التطبيق أو توقيعه أو إصدار الجهاز");
        }
    }

    /**
     * On API 28 and up getLongVersionCode also holds the major part in its upper 32 bits; older
     * devices only have the int versionCode.
     */
    public static long getVersionCode(PackageInfo info) {
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }
}
