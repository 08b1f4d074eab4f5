/*
 * Connects a subscription on a background thread. It builds an ordered host list, creates a
 * catalog for each host in turn and keeps the first one whose b() call doesn't throw. It stores
 * that catalog as activity.account, saves the session and the account, and posts MainUiRunnable
 * with the save result. Any failure, including no usable host, goes to the UI thread as a
 * TaskRunnable with the exception.
 */
package app.ui;

import android.content.Context;
import android.widget.Button;

import com.falconpro.trial.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util.PrefStore;
import app.iptv.XtreamCatalog;
import app.task.TaskRunnable;
import app.tasks.MainUiRunnable;

public final class ServerConnectTask implements Runnable {
    public final MainActivity activity;
    public final String server;
    public final String user;
    public final String password;
    public final String name;
    public final Button button;

    public ServerConnectTask(MainActivity activity, String server, String user, String password, String name, Button button) {
        this.activity = activity;
        this.server = server;
        this.user = user;
        this.password = password;
        this.name = name;
        this.button = button;
    }

    @Override
    public final void run() {
        try {
            // An explicit server is the only host tried. Otherwise the bundled list is used,
            // without normalising.
            ArrayList<String> hosts = new ArrayList<String>();
            if (!server.isEmpty()) {
                hosts.add(XtreamCatalog.normalizeServer(server));
            } else {
                try (InputStream in = activity.getAssets().open("servers.json"); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    JSONArray serversArray = new JSONArray(out.toString("UTF-8"));
                    for (int i = 0; i < serversArray.length(); i++) {
                        hosts.add(serversArray.getString(i));
                    }
                }
            }
            boolean hasRemoteHosts = false;
            // A fetched config, or the cached one when the fetch fails, replaces the list with its
            // normalised, de-duplicated "hosts" entries.
            if (server.isEmpty()) {
                JSONObject config;
                try {
                    config = ConfigUtils.fetchConfig(activity);
                } catch (Exception e) {
                    config = ConfigUtils.loadCachedConfig(activity);
                }
                JSONArray configuredHosts = config.optJSONArray("hosts");
                if (configuredHosts != null) {
                    hasRemoteHosts = true;
                    hosts.clear();
                    for (int i = 0; i < configuredHosts.length(); i++) {
                        String host = XtreamCatalog.normalizeServer(configuredHosts.getString(i));
                        if (!hosts.contains(host)) {
                            hosts.add(host);
                        }
                    }
                }
            }
            if (server.isEmpty()) {
                JSONArray savedAccounts = AppHelpers.loadAccounts(activity);
                // Walks from the end and inserts each match at the front, so the earliest saved
                // match ends up first. Example: saved [h1 for u, h2 for u] gives [h1, h2, ...].
                for (int i = savedAccounts.length() - 1; i >= 0; i--) {
                    JSONObject saved = savedAccounts.getJSONObject(i);
                    if (user.equals(saved.optString("user"))) {
                        String savedHost = XtreamCatalog.normalizeServer(saved.getString("server"));
                        // With a remote host list, a saved host is moved up only if the list
                        // already contains it; otherwise it is added even when new.
                        if (!hasRemoteHosts || hosts.contains(savedHost)) {
                            hosts.remove(savedHost);
                            hosts.add(0, savedHost);
                        }
                    }
                }
            }
            XtreamCatalog candidate = null;
            Exception last = null;
            for (String entry : hosts) {
                try {
                    candidate = new XtreamCatalog(activity, entry, user, password);
                    candidate.b();
                    break;
                } catch (Exception e) {
                    candidate = null;
                    last = e;
                }
            }
            if (null == candidate) {
                // An empty host list gives the NO-HOST error; otherwise the last host's failure is
                // rethrown.
                throw null == last ? new DownloadException("NO-HOST", "لا يوجد خادم مضبوط. أدخل خادم الاشتراك أو اضبط اللوحة.") : last;
            }
            activity.account = candidate;
            boolean saveSessionOk = false;
            try {
                XtreamCatalog acc = activity.account;
                JSONObject session = new JSONObject().put("server", (String) acc.base).put("user", (String) acc.user).put("password", (String) acc.secret);
                // When the name is empty it falls back to the account's user.
                session = new JSONObject(session.toString()).put("name", name.isEmpty() ? (String) activity.account.user : name);
                PrefStore.putString(activity, "session", session.toString());
                AppHelpers.saveAccount(activity, session.toString());
                saveSessionOk = true;
            } catch (Exception saveError) {
                // A failed save clears the "session" preferences, and saveSessionOk stays false
                // for the UI.
                activity.getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().apply();
            }
            activity.runOnUiThread(new MainUiRunnable(activity, saveSessionOk, 1));
        } catch (Exception e) {
            activity.runOnUiThread(new TaskRunnable(activity, button, e, 8));
        }
    }
}
