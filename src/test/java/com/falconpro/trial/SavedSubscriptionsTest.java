/*
 * Robolectric tests that drive MainActivity against a local PanelServer to check the
 * saved-subscriptions picker and sign-out. Each test gets its own panel, started before and
 * stopped after it. Saved accounts live as a JSON array under the "accounts" preference. The
 * active sign-in is a JSON object under "session", and an empty session string marks the
 * signed-out state. The tests switch, add and delete accounts through the picker pages, then sign
 * out from the home action and from the player's main menu.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.AppHelpers;
import app.ui.PageDialog;

import panel.PanelServer;
import util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class SavedSubscriptionsTest {
    /**
     * A fresh server per test, so request counts and failures from one test never reach another.
     */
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
     * Reads the "user" field of the stored session JSON. An empty session makes the JSONObject
     * constructor throw, so call this only while signed in.
     */
    String user(MainActivity activity) throws Exception {
        return new JSONObject(PrefStore.getString(activity, "session")).getString("user");
    }

    @Test
    public void pickerSignsInWithASavedOneAddsAndDeletes() throws Exception {
        // Seeds two saved accounts before launch so the picker lists both. The second password
        // mixes spaces, symbols and a plus sign, so switching to it signs in with characters
        // beyond letters and digits.
        PrefStore.putString(RuntimeEnvironment.getApplication(), "accounts", new JSONArray()
                .put(SignInTest.account(panel.baseUrl(), "demo", "demo123", "Salon"))
                .put(SignInTest.account(panel.baseUrl(), "sami", "p@ss w/rd+1", "Office")).toString());
        MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        Views.tap(activity, "الاشتراكات");
        // A plain tap on a saved entry signs in with it directly and lands on home, with no login
        // page in between.
        Views.tap(activity, "Office");
        assertEquals("home", activity.screenName);
        assertEquals("sami", user(activity));
        // The account label appears on home only after the switch finishes, so it is polled rather
        // than asserted at once.
        Views.waitFor("name", () -> Views.find(activity, TextView.class, "Office") != null);

        Views.tap(activity, "الاشتراكات");
        Views.tap(activity, "إضافة اشتراك جديد");
        assertEquals("login", activity.screenName);
        // The login page can reopen the saved list. A long click there opens the per-account
        // options instead of signing in.
        Views.tap(activity, "الاشتراكات المحفوظة");
        Views.get(activity, Button.class, "Salon").performLongClick();
        Views.tapItem(activity, "استخدام الاشتراك");
        assertEquals("home", activity.screenName);
        assertEquals("demo", user(activity));

        Views.tap(activity, "الاشتراكات");
        Views.get(activity, Button.class, "Office").performLongClick();
        Views.tapItem(activity, "حذف الاشتراك المحفوظ");
        // Deleting asks for confirmation first; idle lets the delete and the page closing run
        // before the checks.
        Views.get(activity, Button.class, "حذف").performClick();
        Views.idle();
        // Deleting an account other than the active one leaves one saved account and keeps the
        // demo session.
        assertEquals(1, AppHelpers.loadAccounts(activity).length());
        assertEquals("demo", user(activity));
        // The confirmation, the options and the picker pages are closed.
        assertFalse(PageDialog.isShowing(activity));
        Views.tap(activity, "الاشتراكات");
        assertNull(Views.find(activity, Button.class, "Office"));

        // Deleting the last saved account, which is also the active one, clears the session and
        // falls back to login.
        Views.get(activity, Button.class, "Salon").performLongClick();
        Views.tapItem(activity, "حذف الاشتراك المحفوظ");
        Views.get(activity, Button.class, "حذف").performClick();
        Views.idle();
        assertEquals("login", activity.screenName);
        assertEquals(0, AppHelpers.loadAccounts(activity).length());
        assertEquals("", PrefStore.getString(activity, "session"));
    }

    @Test
    public void signOutFromTheHomeActionAndTheMainMenu() throws Exception {
        MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        // Signing out from home shows an AlertDialog; its positive button confirms.
        Views.tap(activity, "تسجيل الخروج");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Views.idle();
        assertEquals("login", activity.screenName);
        assertEquals("", PrefStore.getString(activity, "session"));

        Views.signIn(activity, "demo", "demo123", panel.baseUrl());
        Views.waitFor("home", () -> "home".equals(activity.screenName));
        Views.tap(activity, "فتح البث المباشر");
        Views.waitFor("library", () -> "library".equals(activity.screenName));
        GridView grid = Views.all(activity, GridView.class).get(0);
        Views.waitFor("channels", () -> grid.getCount() > 0);
        grid.performItemClick(null, 0, 0);
        Views.waitFor("playback", () -> activity.player != null);
        // From playback, the main menu's sign-out acts with no dialog: the screen and player are
        // checked right after the tap.
        Views.tap(activity, "≡");
        Views.tap(activity, "تسجيل الخروج");
        assertEquals("login", activity.screenName);
        assertNull(activity.player);
        assertEquals("", PrefStore.getString(activity, "session"));
        // A newly built activity also opens on login, so the cleared session is what it reads at
        // start.
        assertEquals("login", Robolectric.buildActivity(MainActivity.class).setup().get().screenName);
    }
}
