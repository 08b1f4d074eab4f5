/*
 * Robolectric tests of first launch. Onboarding stores the chosen display mode and an
 * onboardingDone flag in the "display" preferences, then goes to sign-in when no session is
 * stored, or home when one is. The second test starts a local PanelServer and writes a session
 * into PrefStore before launching. It checks that the settings page can reopen onboarding to
 * switch the mode. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;
import util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void onboardingSavesTheChosenLayoutAndOpensTheSignInForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh Robolectric environment has no "display" preferences, so the first screen is
        // onboarding.
        assertEquals("onboarding", activity.screenName);
        // The TV choice is only looked up, not clicked; the test requires it to be offered next to
        // the mobile one.
        Views.get(activity, RadioButton.class, "تلفاز");
        Views.get(activity, RadioButton.class, "جوال").performClick();
        Views.tap(activity, "متابعة");

        SharedPreferences display = activity.getSharedPreferences("display", Context.MODE_PRIVATE);
        // The mobile choice is saved as "mode" = "mobile", and the layout switches in the same
        // activity.
        assertEquals("mobile", display.getString("mode", ""));
        assertTrue(display.getBoolean("onboardingDone", false));
        assertTrue(activity.isMobileLayout());
        assertEquals("login", activity.screenName);
        assertNotNull(Views.get(activity, EditText.class, "اسم المستخدم"));
        assertNotNull(Views.get(activity, EditText.class, "كلمة المرور"));
        // A second activity built in the same test sees onboardingDone and, with no stored
        // session, opens sign-in directly.
        assertEquals("login", Robolectric.buildActivity(MainActivity.class).setup().get().screenName);
    }

    @Test
    public void aSavedSessionGoesHomeAndSettingsReopensOnboarding() throws Exception {
        PanelServer panel = PanelServer.start();
        try {
            // The session JSON is stored before launch and points at the local panel, so home can
            // later load the subscription from it.
            PrefStore.putString(RuntimeEnvironment.getApplication(), "session", new JSONObject().put("server", panel.baseUrl())
                    .put("user", "demo").put("password", "demo123").put("name", "Salon").toString());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A stored session alone does not skip onboarding while onboardingDone is unset.
            assertEquals("onboarding", activity.screenName);
            Views.get(activity, RadioButton.class, "جوال").performClick();
            Views.tap(activity, "متابعة");
            // With a session present, continuing leads home instead of to the sign-in form.
            assertEquals("home", activity.screenName);

            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("home", again.screenName);
            assertTrue(again.isMobileLayout());
            Views.tap(again, "الإعدادات");
            Views.tapItem(again, "وضع العرض");
            assertEquals("onboarding", again.screenName);
            Views.get(again, RadioButton.class, "تلفاز").performClick();
            Views.tap(again, "متابعة");
            // Switching to TV rewrites "mode", and the layout follows without a restart.
            assertEquals("tv", again.getSharedPreferences("display", Context.MODE_PRIVATE).getString("mode", ""));
            assertFalse(again.isMobileLayout());
            assertEquals("home", again.screenName);
            // Polled, because the subscription name from the panel arrives only after home
            // reloads.
            Views.waitFor("subscription name", () -> Views.find(again, TextView.class, "Salon") != null);
        } finally {
            panel.stop();
        }
    }
}
