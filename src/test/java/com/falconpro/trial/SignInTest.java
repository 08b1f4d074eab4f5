/*
 * Robolectric tests of the sign-in screen, run against a local PanelServer. Each test gets a new
 * panel in startPanel. stopPanel stops it and resets the HttpsHosts object that tests set up
 * through setHosts and fail. Tests store saved accounts with PrefStore, launch MainActivity
 * through Views and fill the form. They then poll the main looper until the screen changes or the
 * button comes back. Last, they read the stored "session" JSON and the accounts list loaded by
 * AppHelpers.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.AppHelpers;

import panel.HttpsHosts;
import panel.PanelServer;
import util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A new server for each test. Tests that need more hosts start extra servers and stop them in
     * their own finally block.
     */
    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
    }

    @After
    public void stopPanel() throws Exception {
        panel.stop();
        // https() is reached statically, not through panel, so stopping panel does not undo what a
        // test set on it. It is reset here so a host list or failure does not carry into the next
        // test.
        PanelServer.https().reset();
    }

    /**
     * One saved-account entry as the "accounts" pref holds it, a JSON object with server, user,
     * password and name. The tests compare the session JSON to these entries as strings.
     */
    static JSONObject account(String server, String user, String password, String name) throws Exception {
        return new JSONObject().put("server", server).put("user", user).put("password", password).put("name", name);
    }

    @Test
    public void typedServerSignsInAndSavesTheSession() throws Exception {
        // The same server and user replace the saved entry, which moves last.
        PrefStore.putString(RuntimeEnvironment.getApplication(), "accounts", new JSONArray()
                .put(account(panel.baseUrl(), "demo", "old", "Old")).put(account(panel.baseUrl(), "sami", "p@ss w/rd+1", "")).toString());
        // No session is stored, so the app opens on the login screen.
        MainActivity activity = Views.launch("tv");
        assertEquals("login", activity.screenName);
        EditText password = Views.get(activity, EditText.class, "كلمة المرور");
        // The eye is the first shown ImageButton in tree order. Adding an image button above it on
        // this screen would break this lookup.
        ImageButton eye = Views.all(activity, ImageButton.class).get(0);
        eye.performClick();
        assertNull(password.getTransformationMethod());
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Views.get(activity, EditText.class, "اسم العرض").setText("Salon");
        String typed = panel.baseUrl().replace("http://", "") + "//";
        Views.signIn(activity, "demo", "demo123", typed);
        Views.waitFor("home", () -> "home".equals(activity.screenName));

        JSONObject session = new JSONObject(PrefStore.getString(activity, "session"));
        assertEquals(panel.baseUrl(), session.getString("server"));
        assertEquals("demo", session.getString("user"));
        assertEquals("demo123", session.getString("password"));
        assertEquals("Salon", session.getString("name"));
        JSONArray accounts = AppHelpers.loadAccounts(activity);
        // Before: [demo at panel, sami at panel]. After: still 2 entries, with sami at index 0 and
        // the new demo session at index 1, matching the session JSON exactly.
        assertEquals(2, accounts.length());
        assertEquals(session.toString(), accounts.getJSONObject(1).toString());
        // Polled rather than read once, because the name can show after the screen has already
        // switched to home.
        Views.waitFor("subscription name", () -> Views.find(activity, TextView.class, "Salon") != null);
    }

    /**
     * The panel hosts are panel (with a trailing slash) and second. The saved accounts are outside
     * and then second, both for demo. sami has no saved account, so the first run must use the
     * first panel host. On the second run, demo's saved host second is picked over panel, and
     * outside is skipped because it is not a panel host.
     */
    @Test
    public void emptyServerTriesThePanelHostsWithTheSavedHostFirst() throws Exception {
        PanelServer second = PanelServer.start();
        PanelServer outside = PanelServer.start();
        try {
            HttpsHosts https = PanelServer.https();
            // The trailing slash is there to check that the stored server is normalised to
            // panel.baseUrl().
            https.setHosts(panel.baseUrl() + "/", second.baseUrl());
            PrefStore.putString(RuntimeEnvironment.getApplication(), "accounts", new JSONArray()
                    .put(account(outside.baseUrl(), "demo", "demo123", "")).put(account(second.baseUrl(), "demo", "demo123", "")).toString());
            MainActivity activity = Views.launch("tv");
            Views.signIn(activity, "sami", "p@ss w/rd+1", "");
            Views.waitFor("home", () -> "home".equals(activity.screenName));
            assertEquals(panel.baseUrl(), new JSONObject(PrefStore.getString(activity, "session")).getString("server"));

            // Now from the cached configuration.
            https.fail(PanelServer.Failure.HTTP_503);
            // Clears the session saved by the first run, so the new launch has no session to
            // resume and shows the form again.
            activity.getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().commit();
            MainActivity again = Views.launch("tv");
            Views.signIn(again, "demo", "demo123", "");
            Views.waitFor("home", () -> "home".equals(again.screenName));
            assertEquals(second.baseUrl(), new JSONObject(PrefStore.getString(again, "session")).getString("server"));
            // "*" counts requests of any kind. A saved server that is not a panel host gets none.
            assertEquals(0, outside.requests("*"));
        } finally {
            second.stop();
            outside.stop();
        }
    }

    /**
     * Runs one sign-in per failure code. Each must leave the login screen with a message ending in
     * "[CODE]" and an enabled button, and no two codes may share a message.
     */
    @Test
    public void eachFailureShowsItsMessageAndCodeAndReenablesTheButton() throws Exception {
        // No configuration and an empty servers.json: no host at all.
        HttpsHosts https = PanelServer.https();
        // With the host configuration failing here, the first case (empty server) has no host at
        // all.
        https.fail(PanelServer.Failure.HTTP_503);
        MainActivity activity = Views.launch("tv");
        Button submit = Views.get(activity, Button.class, "دخول");
        // Empty password: validation answers at once, with no waitFor and no request to the panel.
        Views.signIn(activity, "demo", "", panel.baseUrl());
        assertEquals("أدخل اسم المستخدم وكلمة المرور", activity.statusText.getText().toString());
        // Starting and stopping a server gives a local address with nothing listening, which
        // produces the CONNECT case.
        PanelServer dead = PanelServer.start();
        dead.stop();
        String[][] cases = {
                {"demo", "demo123", "", "NO-HOST"},
                {"demo", "wrong", panel.baseUrl(), "AUTH"},
                {"old", "old123", panel.baseUrl(), "EXPIRED"},
                {"blocked", "blocked123", panel.baseUrl(), "DISABLED"},
                {"idle", "idle123", panel.baseUrl(), "INACTIVE"},
                // A typed server is the only host: the panel's hosts are not tried after it.
                {"demo", "demo123", dead.baseUrl(), "CONNECT"},
                {"demo", "demo123", "nowhere.example", "DNS"},
                {"demo", "demo123", "https://localhost", "TLS"},
                {"demo", "demo123", "ftp://localhost", "NETWORK"},
                {"demo", "demo123", panel.baseUrl(), "RESPONSE"}};
        HashSet<String> messages = new HashSet<>();
        for (String[] failure : cases) {
            // The 503 is wanted only for NO-HOST. Every later case types its own server.
            if (failure[3].equals("AUTH")) https.reset();
            // Set just before the last case, because the failure stays on panel from then on.
            if (failure[3].equals("RESPONSE")) panel.fail(PanelServer.Failure.NOT_JSON);
            Views.signIn(activity, failure[0], failure[1], failure[2]);
            // The button is off as soon as the tap starts a sign-in. The performClick below is
            // therefore a second tap during a running sign-in.
            assertFalse(submit.isEnabled());
            submit.performClick();
            Views.waitFor(failure[3], submit::isEnabled);
            String status = activity.statusText.getText().toString();
            assertTrue(status, status.endsWith("[" + failure[3] + "]"));
            messages.add(status);
            assertEquals("login", activity.screenName);
        }
        // 10 cases must give 10 different status strings, so no two failures share a text.
        assertEquals(cases.length, messages.size());
        // The second tap while the first sign-in ran sent nothing.
        assertEquals(5, panel.requests("account"));
        // No failed attempt may leave a session behind.
        assertEquals("", PrefStore.getString(activity, "session"));
    }
}
