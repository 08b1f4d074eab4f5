/*
 * Acts as a dialog inside the activity's own window: show() hides every child of the content frame
 * and adds this page's root on top, and dismiss() removes it again. Open pages are kept in a
 * per-activity stack in stacksByActivity, so only the topmost page is visible. Closing that page
 * reveals the one beneath it or, when none is left, the original content. The static helpers
 * query, cancel or clear that stack and build the styled buttons and dark text colours that
 * PageBuilder uses.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.Backgrounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class PageDialog implements DialogInterface {
    public final Activity activity;
    public final LinearLayout root;
    public final HashMap<Integer, Button> buttons = new HashMap<>();
    public DialogInterface.OnDismissListener dismissListener;
    public View focusView;
    public boolean showing;
    public boolean cancelled;
    public static final WeakHashMap<Activity, ArrayList<PageDialog>> stacksByActivity = new WeakHashMap<>();

    public PageDialog(Activity activity) {
        this.activity = activity;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF101E33);
        root.setPadding(dp(20), dp(12), dp(20), dp(12));
        root.setTag("tool-page");
        // A clickable root means touches on the page's empty areas are handled by the page itself.
        root.setClickable(true);
    }

    @Override
    public final void cancel() {
        cancelled = true;
        dismiss();
    }

    @Override
    public final void dismiss() {
        // The showing flag makes a second dismiss or cancel do nothing, so the dismiss listener
        // fires once per show.
        if (!showing) return;
        showing = false;
        ArrayList<PageDialog> stack = stacksByActivity.get(activity);
        boolean top = stack != null && !stack.isEmpty() && stack.get(stack.size() - 1) == this;
        if (stack != null) stack.remove(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeView(root);
        // Only closing the topmost page changes visibility; removing a page lower in the stack
        // leaves the visible page as it is.
        if (top) {
            for (int index = 0; index < content.getChildCount(); index++) {
                content.getChildAt(index).setVisibility(View.VISIBLE);
            }
            // Another page is still stacked: keep everything hidden except that page
            if (stack != null && !stack.isEmpty()) {
                for (int index = 0; index < content.getChildCount(); index++) {
                    content.getChildAt(index).setVisibility(View.INVISIBLE);
                }
                stack.get(stack.size() - 1).root.setVisibility(View.VISIBLE);
            }
            // Focus returns to the view that held it when this page was shown, if that view is
            // still on screen.
            if (focusView != null && focusView.isShown()) focusView.requestFocus();
        }
        if (dismissListener != null) dismissListener.onDismiss(this);
    }

    public final int dp(int value) {
        // Rounds to the nearest pixel: with density 2.625, dp(20) is 52.5, which rounds to 53.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    public final void show() {
        if (showing || activity.isFinishing()) return;
        showing = true;
        // This is captured before the content is hidden, so dismiss can hand focus back.
        focusView = activity.getCurrentFocus();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This also hides pages already shown, since their roots are children of the same content
        // frame.
        for (int index = 0; index < content.getChildCount(); index++) {
            content.getChildAt(index).setVisibility(View.INVISIBLE);
        }
        ArrayList<PageDialog> stack = stacksByActivity.get(activity);
        if (!stacksByActivity.containsKey(activity)) {
            stack = new ArrayList<>();
            stacksByActivity.put(activity, stack);
        }
        stack.add(this);
        content.addView(root, new ViewGroup.LayoutParams(-1, -1));
        root.requestFocus();
    }

    public static Button createButton(PageDialog page, String label, Runnable action) {
        Button button = new Button(page.activity);
        button.setText(label);
        button.setTextColor(0xFFC99B38);
        button.setTextSize(16);
        button.setBackground(Backgrounds.forButton(page.activity));
        button.setPadding(page.dp(14), page.dp(8), page.dp(14), page.dp(8));
        button.setOnClickListener(new RunnableClickListener(action, 2));
        return button;
    }

    public static boolean isShowing(Activity activity) {
        return stacksByActivity.containsKey(activity) && !stacksByActivity.get(activity).isEmpty();
    }

    public static boolean dismissTop(Activity activity) {
        if (!isShowing(activity)) return false;
        ArrayList<PageDialog> stack = stacksByActivity.get(activity);
        // cancel is used rather than dismiss, so the closed page records cancelled as true.
        stack.get(stack.size() - 1).cancel();
        return true;
    }

    public static void dismissAll(Activity activity) {
        while (isShowing(activity)) {
            dismissTop(activity);
        }
        stacksByActivity.remove(activity);
    }

    public static void applyDarkTheme(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(Color.WHITE);
            text.setHintTextColor(0xFFB7C4D6);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                applyDarkTheme(group.getChildAt(index));
            }
        }
    }
}
