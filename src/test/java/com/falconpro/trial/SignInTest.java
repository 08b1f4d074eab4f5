package com.falconpro.trial;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppHelpers;

import panel.PanelServer;
import util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    @Test
    public void typedServerSignsInAndSavesTheSession() throws Exception {
        MainActivity activity = Views.launch("tv");
        assertEquals("login", activity.screenName);
        String typed = panel.baseUrl().replace("http://", "") + "//";
        Views.signIn(activity, "demo", "demo123", typed);
        Views.waitFor("home", () -> "home".equals(activity.screenName));

        JSONObject session = new JSONObject(PrefStore.getString(activity, "session"));
        assertEquals(panel.baseUrl(), session.getString("server"));
        assertEquals("demo", session.getString("user"));
        assertEquals("demo123", session.getString("password"));
        assertEquals(panel.baseUrl(), AppHelpers.loadAccounts(activity).getJSONObject(0).getString("server"));
        Views.waitFor("subscription name", () -> Views.find(activity, TextView.class, "demo") != null);
    }
}
