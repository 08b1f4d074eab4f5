package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void onboardingSavesTheChosenLayoutAndOpensTheSignInForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("onboarding", activity.screenName);
        Views.get(activity, RadioButton.class, "تلفاز");
        Views.get(activity, RadioButton.class, "جوال").performClick();
        Views.tap(activity, "متابعة");

        SharedPreferences display = activity.getSharedPreferences("display", 0);
        assertEquals("mobile", display.getString("mode", ""));
        assertTrue(display.getBoolean("onboardingDone", false));
        assertTrue(activity.isMobileLayout());
        assertEquals("login", activity.screenName);
        assertNotNull(Views.get(activity, EditText.class, "اسم المستخدم"));
        assertNotNull(Views.get(activity, EditText.class, "كلمة المرور"));
    }
}
