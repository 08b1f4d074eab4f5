/*
 * Parses and validates an update manifest. Missing or mistyped fields throw JSONException from the
 * getters, and the APK URL goes through UpdateChecker.validateUrl. Implausible values throw
 * IOException, so a constructed instance only holds checked values.
 */
package app.ui;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfo {
   public final long versionCode;
   public final long size;
   public final int minSdk;
   public final String versionName;
   public final String apkUrl;
   public final String sha256;
   public final String notes;

   public UpdateInfo(JSONObject json) throws IOException, URISyntaxException, JSONException {
      this.versionCode = json.getLong("versionCode");
      this.size = json.getLong("size");
      this.minSdk = json.getInt("minSdk");
      this.versionName = json.getString("versionName");
      this.apkUrl = UpdateChecker.validateUrl(json.getString("apkUrl"));
      // Lowercased with Locale.ROOT so an uppercase hex digest still passes the lowercase pattern
      // check below.
      this.sha256 = json.getString("sha256").toLowerCase(Locale.ROOT);
      this.notes = json.optString("notes", "");
      // reject manifests with implausible values
      if (this.versionCode <= 0L || this.size <= 0L || this.size > 314572800L || this.minSdk < 23 || !this.sha256.matches("[0-9a-f]{64}") || this.versionName.isEmpty() || this.versionName.length() > 80 || this.notes.length() > 4000) {
         throw new IOException("بيانات التحديث غير صالحة");
      }
   }
}
