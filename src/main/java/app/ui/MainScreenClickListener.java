/*
 * One click listener shared by several main-screen views, with the behaviour chosen by kind at
 * construction. MainActivity gives kinds 0 to 2 to the player view, the info text and the preview
 * slot, 4 to the search box, 3 to the list options button and 5 to the main menu button. The
 * details close button gets kind 6, which falls to the default branch. Each click either forwards
 * to an activity method or opens a popup whose pick goes to a separate handler.
 */
package app.ui;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

/** Handles clicks on several views of the main screen, including the list options menu, the main menu and the search box. */
public final class MainScreenClickListener implements android.view.View.OnClickListener {
    /**
     * 0 to 2 press OK, 3 opens the list options, 4 shows the keyboard, 5 opens the main menu, and
     * any other value closes the details.
     */
    public final int kind;
    public final MainActivity activity;

    public MainScreenClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        switch (kind) {
            case 0: {
                activity.onOkPressed();
                break;
            }
            case 1: {
                activity.onOkPressed();
                break;
            }
            case 2: {
                activity.onOkPressed();
                break;
            }
            case 3: {
                // hidden reads the per-section pref, so the first item always offers the opposite
                // state: show names when they are hidden, hide them otherwise.
                boolean hidden = activity.isNamesHidden();
                // Needs a signed-in account whose holder is a String. Live gives the channel noun,
                // series the series noun, and anything else the film noun.
                String noun = ((String) activity.account.mode).equals("live") ? "القناة" : ((String) activity.account.mode).equals("series") ? "السلسلة" : "الفيلم";
                String[] items = {(hidden ? "إظهار اسم " : "إخفاء اسم ") + noun, "الترتيب"};
                // Labels and icons are matched by index. SearchTask kind 6 handles the pick.
                activity.showPopupMenu(view, items, new int[]{R.drawable.menu_eye, R.drawable.menu_sort}, new actions.SearchTask(activity, view, 6));
                break;
            }
            // Asks the system keyboard to show for the search input; SHOW_IMPLICIT marks the
            // request as implicit rather than a direct user request.
            case 4: {
                ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.searchInput, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
                break;
            }
            case 5: {
                // Labels and icons must stay in the same order: home, settings, logout.
                activity.showPopupMenu(view, new String[]{"الصفحة الرئيسية", "الإعدادات", "تسجيل الخروج"}, new int[]{R.drawable.menu_home, R.drawable.menu_settings, R.drawable.menu_logout}, new MenuActionHandler(activity, 0));
                break;
            }
            default: {
                activity.closeDetails();
                break;
            }
        }
    }
}
