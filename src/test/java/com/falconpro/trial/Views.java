/*
 * Drives MainActivity through what the screen shows. Views are gathered by a depth-first walk of
 * the decor view that keeps only shown ones, then matched by text or hint, by content description
 * or by list-row text. The launch helpers write the display prefs before building the activity, so
 * it starts past onboarding. tap, tapItem and waitFor run Robolectric's main looper, the only way
 * work posted back from other threads gets done. signIn and the lookups fail the test when the
 * wanted screen is not showing.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Finds views on the running activity's screen the way a user sees them: by their text or hint. */
final class Views {
    private Views() {}

    /** Every view of the given type in all windows of the activity (pages are views over the root). */
    static <T extends View> List<T> all(MainActivity activity, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        // The result is in depth-first tree order, parent before children. Callers that take an
        // index, like the eye button in SignInTest, depend on this order.
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // isShown also needs every ancestor visible, so views on hidden pages are skipped.
        // Children of a hidden group are still visited but never pass this test.
        if (type.isInstance(view) && view.isShown()) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** The shown view of that type whose text or hint contains the label, or null. */
    static <T extends TextView> T find(MainActivity activity, Class<T> type, String label) {
        for (T view : all(activity, type)) {
            CharSequence text = view.getText();
            CharSequence hint = view.getHint();
            // && binds tighter than ||, so a match on either text or hint counts. Matching is by
            // substring: "Salon" also finds "Salon Pro". The first match in tree order wins, and
            // the hint makes empty EditTexts findable.
            if (text != null && text.toString().contains(label) || hint != null && hint.toString().contains(label)) return view;
        }
        return null;
    }

    static <T extends TextView> T get(MainActivity activity, Class<T> type, String label) {
        T view = find(activity, type, label);
        // Turns a missing view into a failure that names the type and label, rather than a
        // NullPointerException later.
        assertNotNull("no " + type.getSimpleName() + " showing \"" + label + "\"", view);
        return view;
    }

    /** Taps the shown view labelled so and lets the main looper run what the tap posted. */
    static void tap(MainActivity activity, String label) {
        get(activity, TextView.class, label).performClick();
        // A single idle runs only what is already due on the main thread. Results from other
        // threads need waitFor.
        idle();
    }

    static void idle() {
        // The main looper does not run on its own in these tests. This runs every task queued on
        // it whose time has come.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        // Deadline of 15 s from now, with a 20 ms pause between polls. The condition is checked
        // after each idle, so a condition that already holds returns after one idle with no sleep.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // Gives other threads time to post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Launches MainActivity with onboarding already done in the given layout ("tv" or "mobile"). */
    static MainActivity launch(String mode) {
        // Written before buildActivity, so the activity's creation already sees onboarding as done
        // and the chosen layout.
        RuntimeEnvironment.getApplication().getSharedPreferences("display", Context.MODE_PRIVATE).edit()
                .putBoolean("onboardingDone", true).putString("mode", mode).commit();
        // setup() creates, starts, resumes and shows the activity but does not wait for background
        // work. Callers follow with waitFor when they need that work.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches MainActivity as a returning subscriber of the panel (a saved session) and waits for home. */
    static MainActivity launchSignedIn(String mode, String server, String user, String password) throws Exception {
        // Same JSON shape as the session the sign-in tests read, with name set to the user.
        util.PrefStore.putString(RuntimeEnvironment.getApplication(), "session", new org.json.JSONObject()
                .put("server", server).put("user", user).put("password", password).put("name", user).toString());
        MainActivity activity = launch(mode);
        // A saved session must bring the app to home without input. Otherwise this fails after 15
        // s.
        waitFor("home", () -> "home".equals(activity.screenName));
        return activity;
    }

    /** Fills the sign-in form and taps the sign-in button. */
    static void signIn(MainActivity activity, String user, String password, String server) {
        get(activity, EditText.class, "اسم المستخدم").setText(user);
        get(activity, EditText.class, "كلمة المرور").setText(password);
        get(activity, EditText.class, "عنوان الخادم").setText(server);
        get(activity, Button.class, "دخول").performClick();
    }

    /** Clicks the row labelled so in a shown list (a page's items) and lets the main looper run. */
    static void tapItem(MainActivity activity, String label) {
        // The first list in tree order that has a matching row wins, and within it the first row.
        // Rows are matched on String.valueOf of the adapter item, by substring.
        for (android.widget.ListView list : all(activity, android.widget.ListView.class)) {
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).contains(label)) {
                    // The row view is made new from the adapter (no view to reuse) instead of
                    // taken from the screen, so the click listener gets a view that is not on
                    // screen.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no list row \"" + label + "\"");
    }

    /**
     * Like launch, but keeps the controller for lifecycle steps and gives the window focus, as a
     * device does when the activity comes to the front.
     */
    static ActivityController<MainActivity> start(String mode) {
        // The same prefs as launch, written before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("display", Context.MODE_PRIVATE).edit()
                .putBoolean("onboardingDone", true).putString("mode", mode).commit();
        // Returning the controller lets a test drive later lifecycle steps such as pause and
        // resume on this same activity.
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
    }

    /** The shown view with that content description (icon buttons), or an assertion error. */
    static View described(MainActivity activity, String description) {
        for (View view : all(activity, View.class)) {
            // Exact whole-text match, unlike find's substring match.
            if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        }
        throw new AssertionError("no view described as \"" + description + "\"");
    }
}
