/*
 * Hosts every screen of the app and the single main player. Startup picks the onboarding or the
 * main screen; the main screen resolves the account (signed in this run or from the saved session)
 * and shows home. Home cards load a section in the background and open it in the library, where a
 * movie or series loads its details page and a live channel plays. Results from loadExecutor are
 * checked against activeRequest or loadGeneration so late answers are dropped, and screenName
 * drives the back key. The one ExoPlayer moves between the preview slot, the expanded overlay and
 * a MiniPlayer.
 */
package com.falconpro.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Rational;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import com.google.common.collect.ImmutableList;

import app.media.ClickActionListener;
import app.task.TaskRunnable;
import app.ui.ActionClickListener;
import app.ui.RunnableClickListener;
import app.ui.ActivityTask;
import app.ui.AppHelpers;
import app.ui.ArtworkLoader;
import app.ui.CategoryAdapter;
import app.ui.ChannelFilterTask;
import app.ui.ChannelGridAdapter;
import app.ui.ConfigUtils;
import app.ui.DispatchTask;
import app.ui.DownloadController;
import app.ui.DownloadProgress;
import app.ui.DownloadRequest;
import app.ui.FocusChangeHandler;
import app.ui.FocusHighlightListener;
import app.ui.FocusOnTouchListener;
import app.ui.FullscreenPlayer;
import app.ui.GestureTouchListener;
import app.ui.GridColumnsLayoutListener;
import app.ui.HomeFocusTask;
import app.ui.ItemLists;
import app.ui.ListItemClickListener;
import app.ui.LoginClickListener;
import app.ui.MainActionRunnable;
import app.ui.MainActivityTask;
import app.ui.MainLayoutListener;
import app.ui.MenuActionHandler;
import app.ui.MenuClickListener;
import app.ui.MainScreenClickListener;
import app.ui.MiniPlayer;
import app.ui.MirrorDataSource;
import app.ui.MultiActionClickListener;
import app.ui.MultiKeyListener;
import app.ui.OptionClickListener;
import app.ui.PageBuilder;
import app.ui.PageDialog;
import app.ui.PlaybackRetryListener;
import app.ui.PlaybackTask;
import app.ui.ResultRunnable;
import app.ui.SanitizingTextWatcher;
import app.ui.SearchEditorActionListener;
import app.ui.SeasonPickerListener;
import app.ui.SelectionCallback;
import app.ui.SessionLongClickListener;
import app.ui.SubscriptionLabelUpdater;
import app.ui.SubscriptionLoader;
import app.ui.TextChangeHandler;
import app.ui.ToggleClickListener;
import app.ui.UpdateChecker;
import app.ui.VideoInfo;
import app.ui.ViewClickListener;
import app.ui.WatchProgressTracker;
import app.util.FullscreenHelper;

import app.iptv.XtreamCatalog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PrefStore;

/**
 * The only activity. Every screen (onboarding, login, home, library, details) is built in code into
 * rootLayout, which is also the window's content view; pages and dialogs are PageDialogs stacked
 * over it. Network work runs on loadExecutor and comes back through runOnUiThread.
 */
public class MainActivity extends Activity {
    static final int BACKGROUND = 0xFF080B10;
    static final int TEXT = 0xFFF4F5F8;
    static final int TEXT_DIM = 0xFFB7C4D6;
    static final int GOLD = 0xFFD6AD51;

    // ── window and screen state ──
    public FrameLayout rootLayout;
    /**
     * One of "onboarding", "login", "home", "library" or "details". handleBack and onKeyDown
     * branch on it, and showDetails sets it without going through setScreen.
     */
    public String screenName = "";
    /**
     * Set first in onDestroy. Posted runnables such as MainUiRunnable and RecordingTask check it
     * and do nothing on a dead activity.
     */
    public boolean destroyed;
    public boolean paused;
    public boolean loggingIn;
    /** True while a section or details load is running (also guards the library reload). */
    public boolean loading;
    /** Id of the newest load; older results are dropped. */
    public int activeRequest;
    /** Generation of the newest filter pass (ChannelFilterTask). */
    public int loadGeneration;
    /**
     * Three threads shared by section and details loads, filter passes, the home summary and the
     * configuration refresh; shutdownNow in onDestroy interrupts whatever is still running.
     */
    public final ExecutorService loadExecutor = Executors.newFixedThreadPool(3);
    /** Status line of the current screen (login or library). */
    public TextView statusText;

    // ── account and services ──
    public XtreamCatalog account;
    /**
     * Tied to one account: showMainScreen replaces it whenever its catalog is not the current
     * account object.
     */
    public DownloadController prefetcher;
    public UpdateChecker updateChecker;
    public ArtworkLoader imageLoader;
    /**
     * Cleared on every account switch and on sign-out, since its lists belong to one account.
     */
    public final HashMap<String, ItemLists> itemCache = new HashMap<>();
    /**
     * Holds itemKey values such as "vod:123", stored per account under the accountKey hash.
     */
    public final HashSet<String> favorites = new HashSet<>();
    /** Keys of watched items, newest first. */
    public final ArrayList<String> history = new ArrayList<>();

    // ── library ──
    public ItemLists currentSection;
    /**
     * The filtered items on screen. Positions from the grid or list index into this list, and
     * switchChannel steps through it.
     */
    public ArrayList<DownloadRequest> currentItems = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public ChannelGridAdapter channelAdapter;
    public ListView categoryList;
    public LinearLayout categoryContainer;
    public AbsListView channelList;
    public TextView categoryLabel;
    public EditText searchInput;
    public String searchQuery = "";
    public String categoryId = "*";
    public int selectedCategory;
    public int selectedPosition;
    public DownloadRequest currentItem;
    public TextView channelInfo;
    public Button favButton;
    /** Live section shown as a list with a preview instead of a grid. */
    public boolean liveListMode;

    // ── details ──
    public DownloadRequest detailItem;
    public FrameLayout detailView;

    // ── player ──
    public ExoPlayer player;
    public FalconPlayerView playerView;
    public FrameLayout playerContainer;
    /**
     * True while the player fills the window with the overlay; hidePlayer and closeOverlay clear
     * it.
     */
    public boolean playerExpanded;
    public FullscreenPlayer playerOverlay;
    public MiniPlayer miniPlayerController;
    // Return path taken when playback starts (MainActionRunnable 14 goes back to it).
    public XtreamCatalog lastAccount;
    public String sectionKey;
    public ItemLists savedSection;
    public String categoryFilter;
    public String streamId;
    public DownloadRequest seriesItem;
    public VideoInfo playingDetailInfo;

    private View screenView;
    /**
     * Non-null only in the live list layout, where it marks the spot the player container is laid
     * over.
     */
    private View previewSlot;
    private VideoInfo detailInfo;
    /**
     * Screen name restored when the details page closes; it keeps its first value when details
     * open over details.
     */
    private String screenBeforeDetails = "library";
    private DownloadRequest playingItem;
    private PageDialog loadingPage;
    private final HashMap<String, ProgressBar> sectionProgress = new HashMap<>();
    private final HashMap<String, Button> sectionButtons = new HashMap<>();

    // ═══════════════════════════════════════════════════════════════════
    // Lifecycle
    // ═══════════════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(BACKGROUND);
        setContentView(rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));
        // Both are created before any screen is shown, because onDestroy uses them without a null
        // check.
        imageLoader = new ArtworkLoader(this);
        updateChecker = new UpdateChecker(this);
        // A device that completed onboarding goes straight to the account; otherwise the layout
        // choice comes first.
        if (getSharedPreferences("display", Context.MODE_PRIVATE).getBoolean("onboardingDone", false)) {
            showMainScreen();
        } else {
            showOnboarding();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The panel configuration refresh is network I/O, throttled inside ConfigUtils.
        loadExecutor.execute(new MainActionRunnable(this, 7));
    }

    @Override
    protected void onPause() {
        paused = true;
        // Saves the current item's watch position before the app may be stopped; favourites and
        // history follow.
        if (player != null) WatchProgressTracker.saveFor(player);
        saveFavoritesAndHistory();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A downloaded update waiting for install is offered again once the window has focus.
        if (hasFocus) rootLayout.post(new MainActionRunnable(this, 6));
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so a runnable that runs during teardown already sees the
        // activity as gone.
        destroyed = true;
        PageDialog.dismissAll(this);
        loadingPage = null;
        // Playback is released before the executors are stopped, so the main player and its
        // overlay are released on this thread.
        releasePlayback();
        // Stops the recording and the extra players as well.
        if (prefetcher != null) prefetcher.release();
        // The checker and the loader are flagged before their executors are interrupted.
        updateChecker.cancelled = true;
        updateChecker.executor.shutdownNow();
        imageLoader.released = true;
        imageLoader.executor.shutdownNow();
        loadExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Channel keys act only while a video shows, expanded or in the preview; CHANNEL_UP plays
        // the next item (+1) and CHANNEL_DOWN the previous one (-1).
        if ((keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN)
                && (playerExpanded || playerContainer != null && playerContainer.isShown())) {
            switchChannel(keyCode == KeyEvent.KEYCODE_CHANNEL_UP ? 1 : -1);
            return true;
        }
        // Page up and down move the category rail one row up (-1) or down (+1), and only on the
        // library screen.
        if ((keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) && "library".equals(screenName)) {
            moveCategorySelection(keyCode == KeyEvent.KEYCODE_PAGE_UP ? -1 : 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app while a video shows continues it in picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && player != null
                && (playerExpanded || playerContainer != null && playerContainer.isShown())) {
            // The source rectangle is refreshed before entering, so the picture-in-picture
            // transition starts from where the player sits.
            updatePipParams();
            enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).build());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPicture, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPictureInPicture, newConfig);
        // Posted, so it runs after the mode change has been dispatched.
        if (inPictureInPicture) rootLayout.post(new MainActionRunnable(this, 1));
    }

    /**
     * Back, in order: the top page, the overlay's panel or lock, the expanded player, the mini
     * player's full screen, the details page, the library; on home (or a first screen) the app
     * closes.
     */
    public void handleBack() {
        // Each step returns once it has handled the key, so one press closes only the innermost
        // layer.
        if (PageDialog.dismissTop(this)) return;
        if (playerOverlay != null && playerOverlay.onBackPressed()) return;
        if (playerExpanded) {
            hidePlayer();
            return;
        }
        if (miniPlayerController != null && miniPlayerController.fullscreen) {
            miniPlayerController.exitFullscreen(true);
            return;
        }
        if ("details".equals(screenName)) {
            closeDetails();
            return;
        }
        // The login form counts as a first screen only when no account is signed in; with one,
        // back returns home.
        if ("library".equals(screenName) || "login".equals(screenName) && account != null) {
            showHome();
            return;
        }
        finish();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Shared UI helpers
    // ═══════════════════════════════════════════════════════════════════

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 8 dp at density 1.5 is 12 px, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public TextView createTextView(int sizeSp, int color, String text) {
        TextView view = new TextView(this);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    public LinearLayout createVerticalLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /** A focusable styled button that runs action on click (no listener when action is null). */
    public Button createActionButton(String label, Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setAllCaps(false);
        button.setTextSize(15);
        button.setTextColor(TEXT);
        button.setFocusable(true);
        // The cast holds because roundedDrawable always builds a GradientDrawable; the gold stroke
        // marks focus for remote-control navigation.
        GradientDrawable focused = (GradientDrawable) roundedDrawable(0xFF2A3344);
        focused.setStroke(dpToPx(2), GOLD);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, focused);
        // Focused and pressed share one drawable; each button gets new drawables, because a
        // StateListDrawable keeps the state of its view.
        background.addState(new int[]{android.R.attr.state_pressed}, focused);
        background.addState(new int[0], roundedDrawable(0xFF1B2433));
        button.setBackground(background);
        if (action != null) button.setOnClickListener(new RunnableClickListener(action, 0));
        return button;
    }

    public Drawable roundedDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dpToPx(8));
        return drawable;
    }

    /** Display pref "mode": "mobile", "tv", or "auto" (mobile unless the device is a TV). */
    public boolean isMobileLayout() {
        String mode = getSharedPreferences("display", Context.MODE_PRIVATE).getString("mode", "auto");
        if ("auto".equals(mode)) {
            // uiMode is masked to its type bits, so night mode and the other bits do not matter;
            // only the television type counts as non-mobile.
            return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                    != Configuration.UI_MODE_TYPE_TELEVISION;
        }
        return "mobile".equals(mode);
    }

    /** Display pref "hide_names_<section>": item names hidden under the artwork (list options). */
    public boolean isNamesHidden() {
        // Needs a signed-in account whose mode is a String. The pref key is per section, such as
        // "hide_names_live".
        return getSharedPreferences("display", Context.MODE_PRIVATE).getBoolean("hide_names_" + (String) account.mode, false);
    }

    private Button iconButton(String text, String description, Runnable action) {
        Button button = createActionButton(text, action);
        button.setTextSize(18);
        button.setContentDescription(description);
        return button;
    }

    private EditText createInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setContentDescription(hint);
        input.setSingleLine(true);
        input.setTextSize(17);
        input.setTextColor(TEXT);
        input.setHintTextColor(0xFF8A94A6);
        return input;
    }

    private static String sectionTitle(String key) {
        // Any key other than "vod" and "series", including "live" and null, gets the live title.
        return "vod".equals(key) ? "الأفلام" : "series".equals(key) ? "المسلسلات" : "البث المباشر";
    }

    /** Replaces the current screen; pages and the details page go with it. */
    private void setScreen(String name, View view) {
        // Pages from the previous screen would otherwise stay over the new one.
        PageDialog.dismissAll(this);
        // The details page is a separate child of rootLayout, not the screen view, so it has to be
        // removed here explicitly.
        if (detailView != null) {
            rootLayout.removeView(detailView);
            detailView = null;
        }
        if (screenView != null) rootLayout.removeView(screenView);
        screenView = view;
        screenName = name;
        // Index 0 keeps the player container and the mini player above the screen.
        rootLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A video still showing in the preview continues in the mini player. */
    private void parkPlayer() {
        // Only a collapsed main player moves; one already in the mini player or expanded stays
        // where it is.
        if (player != null && miniPlayerController == null && !playerExpanded) moveToMini();
    }

    public void showLoadingDialog(String message) {
        // At most one loading page exists; a new message replaces the old page.
        dismissLoadingDialog();
        PageBuilder builder = new PageBuilder(this);
        builder.title = message;
        builder.customView = new ProgressBar(this);
        PageDialog page = builder.build();
        // Backing out of the dialog abandons the load it stands for.
        page.dismissListener = dialog -> {
            // The identity check keeps an older page's dismissal from clearing the reference to a
            // newer page.
            if (loadingPage == dialog) loadingPage = null;
            if (((PageDialog) dialog).cancelled) {
                loading = false;
                // Bumping activeRequest makes the abandoned load's result stale, since results are
                // kept only while their id still equals activeRequest.
                activeRequest++;
                // Every section bar is hidden, because the cancelled load could belong to any of
                // them.
                for (ProgressBar bar : sectionProgress.values()) bar.setVisibility(View.GONE);
            }
        };
        loadingPage = page;
        page.show();
    }

    public void dismissLoadingDialog() {
        PageDialog page = loadingPage;
        // The field is cleared first, so the page's dismiss listener finds nothing left to clear.
        loadingPage = null;
        if (page != null) page.dismiss();
    }

    /** A list of labels with icons; a pick closes the page, then goes to callback. */
    public void showPopupMenu(View anchor, String[] items, int[] icons, SelectionCallback callback) {
        PageBuilder builder = new PageBuilder(this);
        builder.items = items;
        builder.icons = icons;
        builder.itemListener = (dialog, which) -> {
            // The menu closes before the callback runs, so a page the callback opens is not closed
            // by this dismiss.
            dialog.dismiss();
            callback.accept(which);
        };
        builder.show();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Onboarding, login and accounts
    // ═══════════════════════════════════════════════════════════════════

    public void showOnboarding() {
        parkPlayer();
        LinearLayout box = createVerticalLayout();
        box.setGravity(Gravity.CENTER);
        box.setPadding(dpToPx(32), dpToPx(24), dpToPx(32), dpToPx(24));
        TextView title = createTextView(24, TEXT, "اختر طريقة العرض");
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER);
        RadioButton tv = new RadioButton(this);
        tv.setId(View.generateViewId());
        tv.setText("تلفاز");
        tv.setTextSize(20);
        tv.setTextColor(TEXT);
        RadioButton mobile = new RadioButton(this);
        mobile.setId(View.generateViewId());
        mobile.setText("جوال");
        mobile.setTextSize(20);
        mobile.setTextColor(TEXT);
        group.addView(tv);
        group.addView(mobile);
        // Pre-selects the layout the device resolves to now, from the "mode" pref or the TV check.
        group.check(isMobileLayout() ? mobile.getId() : tv.getId());
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.setMargins(0, dpToPx(24), 0, dpToPx(24));
        box.addView(group, groupParams);
        // TaskRunnable kind 9 receives the group and the mobile button, from which the choice can
        // be read.
        Button confirm = createActionButton("متابعة", new TaskRunnable(this, group, mobile, 9));
        box.addView(confirm, new LinearLayout.LayoutParams(dpToPx(200), dpToPx(52)));
        setScreen("onboarding", box);
        // Focus on the button lets a remote confirm without moving.
        confirm.requestFocus();
    }

    /** After onboarding or sign-in: home with the signed-in or saved account, else the login form. */
    public void showMainScreen() {
        // The saved session is read only when nobody has signed in during this run.
        if (account == null) account = sessionAccount();
        if (account == null) {
            showLogin();
            return;
        }
        // Compares identities: a new XtreamCatalog object counts as another account even with the
        // same credentials.
        if (prefetcher == null || prefetcher.catalog != account) {
            // Another account: its own lists, favourites and history.
            if (prefetcher != null) prefetcher.release();
            prefetcher = new DownloadController(this, account, new MenuActionHandler(this, 1));
            itemCache.clear();
            currentSection = null;
            currentItems = new ArrayList<>();
            // Runs after account is set, because the stored lists are keyed by the current
            // account's accountKey.
            loadFavoritesAndHistory();
        }
        showHome();
    }

    private XtreamCatalog sessionAccount() {
        try {
            JSONObject session = new JSONObject(PrefStore.getString(this, "session"));
            String server = session.optString("server");
            String user = session.optString("user");
            String password = session.optString("password");
            // A missing field gives no account, so showMainScreen falls back to the login form.
            if (server.isEmpty() || user.isEmpty() || password.isEmpty()) return null;
            return new XtreamCatalog(this, server, user, password);
        } catch (Exception e) {
            // A session that is absent or not valid JSON is treated as no session at all.
            return null;
        }
    }

    public void showLogin() {
        parkPlayer();
        LinearLayout form = createVerticalLayout();
        // Television layouts get wide side margins (120 dp) so the form sits in the middle; phones
        // use 20 dp.
        int pad = dpToPx(isMobileLayout() ? 20 : 120);
        form.setPadding(pad, dpToPx(24), pad, dpToPx(24));
        TextView title = createTextView(24, GOLD, "تسجيل الدخول إلى الاشتراك");
        title.setGravity(Gravity.CENTER);
        form.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText user = createInput("اسم المستخدم");
        EditText password = createInput("كلمة المرور");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditText server = createInput("عنوان الخادم (اختياري)");
        server.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        EditText name = createInput("اسم العرض (اختياري)");
        // Arabic-Indic digits typed in the credentials become ASCII digits.
        user.addTextChangedListener(new SanitizingTextWatcher());
        password.addTextChangedListener(new SanitizingTextWatcher());
        server.addTextChangedListener(new SanitizingTextWatcher());
        ImageButton eye = new ImageButton(this);
        eye.setImageResource(R.drawable.login_eye_hidden);
        eye.setContentDescription("إظهار كلمة المرور");
        eye.setScaleType(ImageView.ScaleType.FIT_CENTER);
        eye.setBackground(roundedDrawable(0xFF1B2433));
        eye.setOnClickListener(new ViewClickListener(password, eye, 2));
        LinearLayout passwordRow = new LinearLayout(this);
        passwordRow.setGravity(Gravity.CENTER_VERTICAL);
        passwordRow.addView(password, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        passwordRow.addView(eye, new LinearLayout.LayoutParams(dpToPx(48), dpToPx(48)));
        form.addView(user, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        form.addView(passwordRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        form.addView(server, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        form.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button submit = createActionButton("دخول", null);
        // The click listener gets all four fields and the button itself, so it can read the form
        // and change the button.
        submit.setOnClickListener(new LoginClickListener(this, user, password, server, name, submit));
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(52));
        submitParams.setMargins(0, dpToPx(16), 0, dpToPx(8));
        form.addView(submit, submitParams);
        // statusText is shared with the library screen; each screen replaces it with its own view.
        statusText = createTextView(15, TEXT_DIM, "");
        statusText.setGravity(Gravity.CENTER);
        form.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout extras = new LinearLayout(this);
        extras.setGravity(Gravity.CENTER);
        Button support = createActionButton("الدعم الفني", null);
        support.setOnClickListener(new ViewClickListener(this, support, 3));
        extras.addView(support, new LinearLayout.LayoutParams(0, dpToPx(48), 1));
        // The saved-subscriptions button appears only when at least one subscription is stored.
        if (AppHelpers.loadAccounts(this).length() > 0) {
            extras.addView(createActionButton("الاشتراكات المحفوظة", new MainActionRunnable(this, 22)),
                    new LinearLayout.LayoutParams(0, dpToPx(48), 1));
        }
        form.addView(extras, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setScreen("login", scroll);
        user.requestFocus();
    }

    /** Signs in with a saved subscription {server, user, password, name}. */
    public void saveAndSignIn(JSONObject session) {
        PageDialog.dismissAll(this);
        try {
            PrefStore.putString(this, "session", session.toString());
        } catch (Exception e) {
            android.widget.Toast.makeText(this, "تعذر حفظ الجلسة", android.widget.Toast.LENGTH_SHORT).show();
        }
        // The old account's playback stops before the account changes.
        releasePlayback();
        // A new catalog object makes showMainScreen rebuild the prefetcher and reload favourites
        // and history for it.
        account = new XtreamCatalog(this, session.optString("server"), session.optString("user"), session.optString("password"));
        showMainScreen();
    }

    /** Signs out: the session, playback and the account's in-memory data go, the login form shows. */
    public void clearSession() {
        PageDialog.dismissAll(this);
        releasePlayback();
        // Saved while account is still set, because saveFavoritesAndHistory does nothing once it
        // is null.
        saveFavoritesAndHistory();
        getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().apply();
        if (prefetcher != null) {
            prefetcher.release();
            prefetcher = null;
        }
        account = null;
        itemCache.clear();
        currentSection = null;
        currentItems = new ArrayList<>();
        currentItem = null;
        favorites.clear();
        history.clear();
        showLogin();
    }

    /** Saved subscriptions: tap signs in, long-press offers delete, the last row adds one. */
    public static void showAccountPicker(MainActivity activity) {
        JSONArray accounts = AppHelpers.loadAccounts(activity);
        LinearLayout list = activity.createVerticalLayout();
        for (int index = 0; index < accounts.length(); index++) {
            JSONObject entry = accounts.optJSONObject(index);
            // Entries that are not objects are skipped, so one damaged entry does not hide the
            // others.
            if (entry == null) continue;
            // The row shows the saved name, or the user name when there is none, above user and
            // server.
            Button row = activity.createActionButton(entry.optString("name", entry.optString("user"))
                    + "\n" + entry.optString("user") + " · " + entry.optString("server"), null);
            row.setOnClickListener(new ViewClickListener(activity, entry, 0));
            row.setOnLongClickListener(new SessionLongClickListener(activity, entry));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, activity.dpToPx(4), 0, activity.dpToPx(4));
            list.addView(row, params);
        }
        Button add = activity.createActionButton("إضافة اشتراك جديد", null);
        // A null entry is what tells the shared listener that this row adds a subscription instead
        // of holding a saved one.
        add.setOnClickListener(new ViewClickListener(activity, null, 0));
        list.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dpToPx(52)));
        list.addView(activity.createTextView(14, TEXT_DIM, "اضغط مطولًا على اشتراك لاستخدامه أو حذفه"));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        PageBuilder page = new PageBuilder(activity);
        page.title = "الاشتراكات المحفوظة";
        page.customView = scroll;
        page.show();
    }

    /** Groups per-account data: SHA-256 hex of server and user (as the catalog cache names do). */
    public String accountKey() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(((String) account.base + "\n" + (String) account.user).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            // %02x prints a negative byte as its unsigned value, so every byte gives two hex
            // digits and the key is always 64 characters long.
            for (byte value : digest) key.append(String.format("%02x", value));
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Home
    // ═══════════════════════════════════════════════════════════════════

    public void showHome() {
        parkPlayer();
        boolean mobile = isMobileLayout();
        LinearLayout page = createVerticalLayout();
        page.setPadding(dpToPx(24), dpToPx(16), dpToPx(24), dpToPx(16));
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.home_logo);
        header.addView(logo, new LinearLayout.LayoutParams(dpToPx(48), dpToPx(48)));
        TextView brand = createTextView(22, GOLD, "FALCON PRO");
        brand.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        header.addView(brand);
        page.addView(header);
        // Needs account to be set; showMainScreen ensures that before calling here.
        TextView nameLabel = createTextView(16, TEXT, "اسم الاشتراك الحالي: " + account.resolveDisplayName());
        TextView expiryLabel = createTextView(14, TEXT_DIM, "تاريخ نهاية الاشتراك: …");
        page.addView(nameLabel);
        page.addView(expiryLabel);

        // Section cards: open, refresh ("last updated") and load progress.
        LinearLayout cards = new LinearLayout(this);
        cards.setOrientation(mobile ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Cleared so that loadSection only finds the bars and buttons of the home being built.
        sectionProgress.clear();
        sectionButtons.clear();
        Button first = null;
        for (String key : new String[]{"live", "vod", "series"}) {
            FrameLayout frame = new FrameLayout(this);
            frame.setBackground(roundedDrawable(0xFF121A26));
            LinearLayout card = createVerticalLayout();
            card.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
            card.addView(createTextView(20, GOLD, sectionTitle(key)));
            Button open = createActionButton("فتح " + sectionTitle(key), new ActivityTask(this, key, 0));
            // The label reads the section's own cache file, so each card shows its own date.
            Button refresh = createActionButton(lastUpdatedLabel(accountForSection(key)), new ActivityTask(this, key, 1));
            refresh.setTextSize(13);
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(true);
            bar.setVisibility(View.GONE);
            FocusHighlightListener highlight = new FocusHighlightListener(this, open, refresh, frame);
            open.setOnFocusChangeListener(highlight);
            refresh.setOnFocusChangeListener(highlight);
            card.addView(open, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(52)));
            card.addView(refresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(44)));
            card.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(6)));
            frame.addView(card);
            LinearLayout.LayoutParams params = mobile
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(dpToPx(6), dpToPx(12), dpToPx(6), dpToPx(6));
            cards.addView(frame, params);
            sectionProgress.put(key, bar);
            sectionButtons.put(key, refresh);
            // The first card's open button takes the initial focus.
            if (first == null) first = open;
        }
        page.addView(cards);

        // Home actions (MainActionRunnable ids; -1 is the support contact).
        String[] labels = {"بحث رئيسي", "التنزيلات", "التسجيلات", "دليل البرامج", "البرامج السابقة",
                "شاشة متعددة", "الإشعارات", "الإعدادات", "معلومات الاشتراك", "الاشتراكات",
                "تسجيل الخروج", "التحقق من التحديث", "الدعم الفني", "موقع المزود"};
        // ids matches labels by index; the -1 entry gets the support listener instead of a
        // MainActionRunnable.
        int[] ids = {16, 0, 19, 25, 27, 26, 17, 20, 21, 22, 23, 24, -1, 28};
        int perRow = mobile ? 2 : 4;
        LinearLayout row = null;
        for (int index = 0; index < labels.length; index++) {
            // A new row starts every perRow buttons: four per row on TV, two on mobile.
            if (index % perRow == 0) {
                row = new LinearLayout(this);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Button action;
            if (ids[index] < 0) {
                action = createActionButton(labels[index], null);
                action.setOnClickListener(new ViewClickListener(this, action, 3));
            } else {
                action = createActionButton(labels[index], new MainActionRunnable(this, ids[index]));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dpToPx(52), 1);
            params.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), 0);
            row.addView(action, params);
        }
        // Pads a short last row with empty cells so its buttons keep the same width. 14 labels in
        // rows of 4 leave 2, so index runs 2 and 3 and adds two spacers; in rows of 2 the
        // remainder is 0 and nothing is added.
        for (int index = labels.length % perRow; index > 0 && index < perRow; index++) {
            row.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setScreen("home", scroll);

        // Name and expiry come from the stored account summary, fetched again when it is missing
        // or belongs to another account.
        final XtreamCatalog subscription = account;
        loadExecutor.execute(() -> {
            JSONObject summary = readSummary(subscription);
            if (summary == null) {
                try {
                    subscription.b();
                } catch (Exception ignored) {
                    // Offline: the expiry stays unknown.
                }
                // Read again after the refresh; if it is still missing, the labels get an empty
                // summary.
                summary = readSummary(subscription);
            }
            // Posted through the label, so it runs once the label is attached (a quick answer can
            // come back before the first layout).
            JSONObject shown = summary == null ? new JSONObject() : summary;
            runOnUiThread(() -> nameLabel.post(new SubscriptionLabelUpdater(this, nameLabel, subscription, expiryLabel, shown)));
        });
        // Posted, so focus is requested after the new screen has been laid out.
        first.post(new HomeFocusTask(this, first, 0));
        rootLayout.post(new MainActionRunnable(this, 15));
    }

    private JSONObject readSummary(XtreamCatalog subscription) {
        try {
            JSONObject summary = new JSONObject(PrefStore.getString(this, "subscription_summary"));
            // A summary stored for another server or user is ignored, which makes showHome fetch a
            // new one.
            if (((String) subscription.base).equals(summary.optString("server"))
                    && ((String) subscription.user).equals(summary.optString("user"))) {
                return summary;
            }
        } catch (Exception ignored) {
            // No summary stored yet.
        }
        return null;
    }

    public static String updatingLabel(String sectionKey) {
        return "جارٍ تحديث " + sectionTitle(sectionKey) + "…";
    }

    /** Label of a section's refresh button: the date of its cached catalog. */
    public String lastUpdatedLabel(XtreamCatalog source) {
        File file = source.cacheFile();
        // Without a cache file, the button offers to load the list instead of showing a date.
        if (!file.exists()) return "تحميل القائمة";
        // The clock part follows the "clock_format" pref, "HH:mm" by default; Locale.US keeps the
        // digits ASCII.
        String clock = getSharedPreferences("display", Context.MODE_PRIVATE).getString("clock_format", "HH:mm");
        return "آخر تحديث: " + new SimpleDateFormat("yyyy/MM/dd " + clock, Locale.US).format(new Date(file.lastModified()));
    }

    /** A catalog of the signed-in account for one section. */
    public XtreamCatalog accountForSection(String key) {
        // A new catalog on each call, so setting its mode leaves account.mode unchanged.
        XtreamCatalog catalog = new XtreamCatalog(this, (String) account.base, (String) account.user, (String) account.secret);
        catalog.mode = key;
        return catalog;
    }

    /** Loads a section in the background (SubscriptionLoader); forceNetwork skips the cache file. */
    public void loadSection(String key, boolean forceNetwork, boolean openWhenDone) {
        // As in MainActivityTask kind 7, a running load is not overlapped.
        if (loading) return;
        loading = true;
        // The new id marks this load as the newest; the loader carries it so that a cancelled or
        // superseded result can be dropped.
        int request = ++activeRequest;
        ProgressBar bar = sectionProgress.get(key);
        Button button = sectionButtons.get(key);
        if (bar == null) {
            // Not started from a home card: the result still needs somewhere to report.
            bar = new ProgressBar(this);
            button = new Button(this);
        }
        bar.setVisibility(View.VISIBLE);
        // Only a load that will open the section shows the blocking dialog; a plain refresh shows
        // just the card's bar.
        if (openWhenDone) showLoadingDialog("جارٍ تحميل " + sectionTitle(key) + "…");
        loadExecutor.execute(new SubscriptionLoader(this, forceNetwork, accountForSection(key), request, key, bar, button, openWhenDone));
    }

    /** Shows a loaded section in the library, unfiltered until the first filter pass returns. */
    public void openSection(String key, ItemLists lists) {
        // mode is set first, because showLibrary and applyFilter read it for the titles, the
        // layout and the sort.
        account.mode = key;
        currentSection = lists;
        categoryId = "*";
        searchQuery = "";
        selectedCategory = 0;
        selectedPosition = 0;
        liveListMode = false;
        // A copy of the unfiltered items, shown until the filter pass replaces currentItems.
        currentItems = new ArrayList<>(lists.groups);
        showLibrary();
        applyFilter(null, true);
        // Posted, so MainActivityTask kind 1 runs after the list has been laid out.
        channelList.post(new MainActivityTask(this, 1));
    }

    /** After the cached lists were deleted: reload the open section, or refresh the home labels. */
    public void reloadLists() {
        if ("library".equals(screenName)) {
            // Runs directly on the UI thread, as the library's refresh button would.
            new MainActivityTask(this, 7).run();
        } else if ("home".equals(screenName)) {
            showHome();
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Library
    // ═══════════════════════════════════════════════════════════════════

    /** Builds the browse screen for currentSection and the section in account.mode. */
    public void showLibrary() {
        String mode = (String) account.mode;
        boolean live = "live".equals(mode);
        // The list with a preview is used only for live sections in list mode; every other case is
        // a grid.
        boolean withPreview = live && liveListMode;
        boolean mobile = isMobileLayout();
        LinearLayout page = createVerticalLayout();
        page.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int icon = dpToPx(48);
        bar.addView(iconButton("⌂", "الصفحة الرئيسية", new MainActivityTask(this, 6)), new LinearLayout.LayoutParams(icon, icon));
        bar.addView(iconButton("➜", "رجوع", new MainActivityTask(this, 8)), new LinearLayout.LayoutParams(icon, icon));
        categoryLabel = createTextView(16, GOLD, sectionTitle(mode));
        categoryLabel.setPadding(dpToPx(8), 0, dpToPx(8), 0);
        bar.addView(categoryLabel);
        searchInput = createInput("بحث في " + sectionTitle(mode));
        searchInput.setText(searchQuery);
        searchInput.addTextChangedListener(new SanitizingTextWatcher());
        // Kind 0 sets the query and filters the rail, then kind 1 filters the items with it.
        searchInput.addTextChangedListener(new TextChangeHandler(0, this));
        searchInput.addTextChangedListener(new TextChangeHandler(1, this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setOnKeyListener(new MultiKeyListener(0, this));
        searchInput.setOnFocusChangeListener(new FocusChangeHandler(0, this));
        searchInput.setOnClickListener(new MainScreenClickListener(this, 4));
        bar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(iconButton("↻", "تحديث القائمة", new MainActivityTask(this, 7)), new LinearLayout.LayoutParams(icon, icon));
        // The icon and the description show what a press does: back to the grid in list mode,
        // otherwise show or hide the rail.
        bar.addView(iconButton(withPreview ? "▦" : "☰", withPreview ? "عرض الشبكة" : "إظهار التصنيفات أو إخفاؤها",
                new MainActivityTask(this, 3)), new LinearLayout.LayoutParams(icon, icon));
        Button options = iconButton("⋮", "خيارات القائمة", null);
        options.setOnClickListener(new MainScreenClickListener(this, 3));
        bar.addView(options, new LinearLayout.LayoutParams(icon, icon));
        Button menu = iconButton("≡", "القائمة الرئيسية", null);
        menu.setOnClickListener(new MainScreenClickListener(this, 5));
        bar.addView(menu, new LinearLayout.LayoutParams(icon, icon));
        page.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(this);
        categoryContainer = createVerticalLayout();
        categoryContainer.addView(iconButton("▲", "التصنيف السابق", new MainActivityTask(this, 9)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(36)));
        categoryList = new ListView(this);
        categoryAdapter = new CategoryAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new ListItemClickListener(0, this));
        categoryList.setOnTouchListener(new FocusOnTouchListener(1));
        categoryContainer.addView(categoryList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        categoryContainer.addView(iconButton("▼", "التصنيف التالي", new MainActivityTask(this, 4)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(36)));
        body.addView(categoryContainer, new LinearLayout.LayoutParams(dpToPx(mobile ? 120 : 220), ViewGroup.LayoutParams.MATCH_PARENT));

        channelAdapter = new ChannelGridAdapter(this);
        if (withPreview) {
            ListView list = new ListView(this);
            list.setOnItemClickListener(new ListItemClickListener(1, this));
            channelList = list;
        } else {
            GridView grid = new GridView(this);
            grid.setVerticalSpacing(dpToPx(6));
            grid.setHorizontalSpacing(dpToPx(6));
            if (live) {
                // Live cards are fixed-height logos: columns by width, as the category toggle does.
                float widthDp = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
                // Allows about 130 dp per card over 76% of the width, clamped to 2 to 5 columns:
                // 1280 dp gives 7.48, capped to 5; 360 dp gives 2.1, so 2.
                grid.setNumColumns(Math.max(2, Math.min(5, (int) (widthDp * 0.76f / 130f))));
            } else {
                grid.setNumColumns(4);
                // Other sections start at four columns; the layout listener is handed the grid so
                // it can adjust them once the grid has a size.
                grid.addOnLayoutChangeListener(new GridColumnsLayoutListener(this, grid));
            }
            grid.setOnItemClickListener(new ListItemClickListener(2, this));
            channelList = grid;
        }
        channelList.setAdapter(channelAdapter);
        channelList.setOnTouchListener(new FocusOnTouchListener(0));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        listParams.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        body.addView(channelList, listParams);

        channelInfo = createTextView(16, TEXT, currentItem != null ? currentItem.title : "");
        channelInfo.setOnClickListener(new MainScreenClickListener(this, 1));
        favButton = createActionButton(favoriteLabel(currentItem), new MainActivityTask(this, 5));
        statusText = createTextView(14, TEXT_DIM, "");
        // Reset here so that syncPreviewBounds does nothing in the grid layout.
        previewSlot = null;
        if (withPreview) {
            // The player container is laid over this slot (syncPreviewBounds).
            LinearLayout preview = createVerticalLayout();
            FrameLayout slot = new FrameLayout(this);
            slot.setBackgroundColor(Color.BLACK);
            slot.setContentDescription("معاينة");
            slot.setOnClickListener(new MainScreenClickListener(this, 2));
            previewSlot = slot;
            preview.addView(slot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(mobile ? 150 : 240)));
            preview.addView(channelInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            preview.addView(favButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)));
            body.addView(preview, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout footer = new LinearLayout(this);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.addView(statusText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Without the preview column, the title and the favourite button sit in the footer.
        if (!withPreview) {
            footer.addView(channelInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(favButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(44)));
        }
        page.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setScreen("library", page);
        // Restores the rail row that was chosen before a rebuild.
        categoryList.setSelection(selectedCategory);

        ensurePlayerViews();
        // A collapsed playing video stays in the preview only when it is a live item and the
        // preview exists; anything else moves to the mini player.
        if (player != null && miniPlayerController == null && !playerExpanded) {
            if (withPreview && playingItem != null && "live".equals(playingItem.type)) {
                playerContainer.setVisibility(View.VISIBLE);
                playerContainer.bringToFront();
            } else {
                moveToMini();
            }
        } else if (!playerExpanded) {
            // No collapsed video needs showing, so the container left over from the old screen is
            // hidden.
            playerContainer.setVisibility(View.GONE);
        }
    }

    private String favoriteLabel(DownloadRequest item) {
        // A null item gets the add label.
        return item != null && favorites.contains(itemKey(item)) ? "★ إزالة من المفضلة" : "☆ إضافة للمفضلة";
    }

    /** Live layout: list with preview. */
    public void switchToListMode() {
        liveListMode = true;
        rebuildLibrary();
    }

    /** Live layout: grid of channel cards. */
    public void showGridChannels() {
        liveListMode = false;
        rebuildLibrary();
    }

    private void rebuildLibrary() {
        int position = selectedPosition;
        // showLibrary replaces these views, so their texts and the list position are carried
        // across.
        CharSequence header = categoryLabel.getText(), status = statusText.getText();
        showLibrary();
        categoryLabel.setText(header);
        statusText.setText(status);
        channelAdapter.notifyDataSetChanged();
        channelList.setSelection(position);
    }

    /** Re-filters currentSection off the UI thread; selectUrl is the id of the item to select. */
    public void applyFilter(String selectUrl, boolean focusList) {
        if (currentSection == null) return;
        // The sort order is stored per section and is "default" when unset.
        String sort = getSharedPreferences("display", Context.MODE_PRIVATE).getString("sort_" + (String) account.mode, "default");
        // Favourites and history are copied, so the background pass does not read collections the
        // UI thread changes; ++loadGeneration marks this pass as the newest.
        loadExecutor.execute(new ChannelFilterTask(this, categoryId, currentSection.groups,
                new HashSet<>(favorites), new ArrayList<>(history), searchQuery, sort,
                ++loadGeneration, selectUrl, focusList));
    }

    public void selectCategory(int position) {
        // Out-of-range positions are ignored, such as a stale index after the rail has shrunk.
        if (position < 0 || position >= categoryAdapter.items.size()) return;
        // first is the category id kept in the adapter's entry.
        categoryId = categoryAdapter.items.get(position).first;
        selectedCategory = position;
        categoryAdapter.notifyDataSetChanged();
        applyFilter(null, false);
    }

    public void moveCategorySelection(int delta) {
        int count = categoryAdapter.getCount();
        if (count == 0) return;
        // Step from the selected category's row in the rail as shown (a search may have moved it).
        int row = selectedCategory;
        // The last row whose id matches wins; with no match, the stored index is used.
        for (int index = 0; index < count; index++) if (categoryAdapter.items.get(index).first.equals(categoryId)) row = index;
        // Clamped, not wrapped: with 10 rows, row 9 plus 1 stays 9, while row 3 plus 1 gives 4.
        int position = Math.max(0, Math.min(count - 1, row + delta));
        selectCategory(position);
        categoryList.setSelection(position);
    }

    /**
     * A live channel plays in the preview (a second press on it expands the player); a movie or
     * series opens its details.
     */
    public void selectChannel(int position) {
        // Bounds are checked because the position may come from a list that has been filtered
        // since.
        if (position < 0 || position >= currentItems.size()) return;
        selectedPosition = position;
        DownloadRequest item = currentItems.get(position);
        currentItem = item;
        if (!"live".equals(item.type)) {
            channelAdapter.notifyDataSetChanged();
            openSeries(item);
            return;
        }
        // Switching rebuilds the library, so the preview slot exists before playback starts.
        if (!liveListMode) switchToListMode();
        // Only the item already playing in the preview expands; the same channel in the mini
        // player starts again through playItem.
        if (player != null && miniPlayerController == null && playingItem != null && playingItem.id.equals(item.id)) {
            showPlayer();
            return;
        }
        playItem(item);
    }

    /** OK on the preview: expand the playing preview, or play the selected item. */
    public void onOkPressed() {
        if (player != null && playerContainer != null && playerContainer.isShown()) {
            showPlayer();
        } else if (!currentItems.isEmpty()) {
            // min() moves a selection past the end of a shortened list onto its last item.
            selectChannel(Math.min(selectedPosition, currentItems.size() - 1));
        }
    }

    /** Stable key of an item, used for favourites, history and watch progress. */
    public static String itemKey(DownloadRequest item) {
        // A movie with id 123 gives "vod:123"; the type keeps equal ids from different sections
        // apart.
        return item.type + ":" + item.id;
    }

    public void saveFavoritesAndHistory() {
        // Without an account there is no key to store under.
        if (account == null) return;
        String key = accountKey();
        // The keys embed the account hash ("favorites-" followed by 64 hex digits), so each
        // account keeps its own lists.
        getSharedPreferences("library", Context.MODE_PRIVATE).edit()
                .putString("favorites-" + key, new JSONArray(favorites).toString())
                .putString("history-" + key, new JSONArray(history).toString())
                .apply();
    }

    private void loadFavoritesAndHistory() {
        // Cleared first, so the previous account's entries never mix in.
        favorites.clear();
        history.clear();
        SharedPreferences prefs = getSharedPreferences("library", Context.MODE_PRIVATE);
        String key = accountKey();
        try {
            JSONArray saved = new JSONArray(prefs.getString("favorites-" + key, "[]"));
            for (int index = 0; index < saved.length(); index++) favorites.add(saved.getString(index));
            // If this second list fails to parse, the favourites read above are kept.
            saved = new JSONArray(prefs.getString("history-" + key, "[]"));
            for (int index = 0; index < saved.length(); index++) history.add(saved.getString(index));
        } catch (JSONException ignored) {
            // Unreadable lists start empty.
        }
    }

    /** Moves the item to the front of the history, capped by display pref history_limit. */
    private void addToHistory(DownloadRequest item) {
        String key = itemKey(item);
        // Removing first keeps each key only once: with [a, b, c], adding b gives [b, a, c].
        history.remove(key);
        history.add(0, key);
        // The limit is stored as a string pref, "100" unless changed; entries beyond it are
        // dropped from the oldest end.
        int limit = Integer.parseInt(getSharedPreferences("display", Context.MODE_PRIVATE).getString("history_limit", "100"));
        while (history.size() > limit) history.remove(history.size() - 1);
        saveFavoritesAndHistory();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Details
    // ═══════════════════════════════════════════════════════════════════

    /** Loads get_vod_info / get_series_info in the background, then shows the details page. */
    public void openSeries(DownloadRequest item) {
        loading = true;
        // The new id supersedes any load still running, whose result is then dropped by the
        // request-id checks.
        int request = ++activeRequest;
        showLoadingDialog("جارٍ تحميل التفاصيل…");
        // The catalog gets the item's type as its mode.
        loadExecutor.execute(new ResultRunnable(this, accountForSection(item.type), item, request));
    }

    public void showDetails(DownloadRequest item, VideoInfo info) {
        parkPlayer();
        // Details opened over details keep the first screen as the one to return to.
        if (!"details".equals(screenName)) screenBeforeDetails = screenName;
        // Set directly instead of through setScreen, so the library view stays underneath and is
        // shown again on close.
        screenName = "details";
        detailItem = item;
        detailInfo = info;
        // A details page that is already open is replaced, not stacked.
        if (detailView != null) rootLayout.removeView(detailView);
        boolean series = "series".equals(item.type);
        boolean mobile = isMobileLayout();
        LinearLayout content = createVerticalLayout();
        content.setPadding(dpToPx(24), dpToPx(12), dpToPx(24), dpToPx(12));

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(createTextView(24, TEXT, item.title), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = iconButton("➜", "رجوع", null);
        close.setOnClickListener(new MainScreenClickListener(this, 6));
        top.addView(close, new LinearLayout.LayoutParams(dpToPx(48), dpToPx(48)));
        content.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout main = new LinearLayout(this);
        ImageView poster = new ImageView(this);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setContentDescription(item.title);
        // Set before display, so the loader uses the current account's server for this artwork.
        imageLoader.baseUrl = (String) account.base;
        imageLoader.display(poster, info.poster);
        main.addView(poster, new LinearLayout.LayoutParams(dpToPx(mobile ? 110 : 180), dpToPx(mobile ? 165 : 270)));
        LinearLayout text = createVerticalLayout();
        text.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        // Only the fields the panel filled are joined, so missing ones leave no empty separators.
        ArrayList<String> meta = new ArrayList<>();
        if (!info.rating.isEmpty()) meta.add("★ " + info.rating);
        if (!info.releaseDate.isEmpty()) meta.add(info.releaseDate);
        if (!info.duration.isEmpty()) meta.add(info.duration);
        if (!info.genre.isEmpty()) meta.add(info.genre);
        text.addView(createTextView(15, GOLD, android.text.TextUtils.join(" · ", meta)));
        if (!info.director.isEmpty()) text.addView(createTextView(14, TEXT_DIM, "الإخراج: " + info.director));
        TextView plot = createTextView(16, TEXT, info.plot.isEmpty() ? "لا يوجد وصف" : info.plot);
        plot.setPadding(0, dpToPx(8), 0, dpToPx(8));
        text.addView(plot);

        LinearLayout actions = new LinearLayout(this);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        Button play = createActionButton("تشغيل", null);
        actions.addView(play, actionParams());
        LinearLayout episodes = createVerticalLayout();
        if (!series) {
            play.setOnClickListener(new ViewClickListener(this, item, 1));
            Button download = createActionButton("Download", null);
            attachDownload(download, item);
            actions.addView(download, actionParams());
        } else if (!info.seasons.isEmpty()) {
            // TreeMap keys ascend, so this is the lowest season number.
            int firstSeason = info.seasons.firstKey();
            // A one-element array, so the season picker and the play action share the chosen
            // season.
            int[] season = {firstSeason};
            play.setText("Play - S" + firstSeason + ":E1");
            play.setOnClickListener(new RunnableClickListener(new TaskRunnable(this, info, season, 10), 0));
            Button seasonButton = createActionButton("الموسم " + firstSeason + " ▾", null);
            // Moves focus to the first episode row, if there is one.
            Button episodesButton = createActionButton("الحلقات (" + info.seasons.get(firstSeason).size() + ")", () -> {
                if (episodes.getChildCount() > 0) episodes.getChildAt(0).requestFocus();
            });
            seasonButton.setOnClickListener(new SeasonPickerListener(this, new ArrayList<>(info.seasons.keySet()),
                    season, seasonButton, play, episodesButton, info, episodes));
            actions.addView(seasonButton, actionParams());
            actions.addView(episodesButton, actionParams());
            populateEpisodes(episodes, info.seasons.get(firstSeason));
        } else {
            play.setText("لا توجد حلقات");
            // A series without any seasons gets a disabled play button.
            play.setEnabled(false);
        }
        ImageButton favorite = new ImageButton(this);
        favorite.setImageResource(android.R.drawable.btn_star_big_on);
        favorite.setContentDescription("المفضلة");
        favorite.setBackground(roundedDrawable(0xFF1B2433));
        boolean isFavorite = favorites.contains(itemKey(item));
        favorite.setColorFilter(isFavorite ? -3564744 : Color.WHITE);
        // The selected state and the tint both reflect the stored favourite state when the page
        // opens.
        favorite.setSelected(isFavorite);
        favorite.setOnClickListener(new OptionClickListener(this, item, favorite, 1));
        actions.addView(favorite, new LinearLayout.LayoutParams(dpToPx(52), dpToPx(52)));
        if (!info.trailer.isEmpty()) {
            actions.addView(createActionButton("الإعلان", new DispatchTask(this, info, 3)), actionParams());
        }
        LinearLayout castBox = createVerticalLayout();
        // castBox starts empty below the actions; the cast action receives it together with the
        // details.
        actions.addView(createActionButton("الممثلون", new TaskRunnable(this, castBox, info, 11)), actionParams());
        android.widget.HorizontalScrollView actionScroll = new android.widget.HorizontalScrollView(this);
        actionScroll.addView(actions);
        text.addView(actionScroll);
        text.addView(castBox);
        main.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(main, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(episodes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        detailView = new FrameLayout(this);
        detailView.setBackgroundColor(BACKGROUND);
        // Clickable, so touches on empty areas do not fall through to the library underneath.
        detailView.setClickable(true);
        detailView.setTag("details");
        ImageView backdrop = new ImageView(this);
        backdrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backdrop.setAlpha(0.3f);
        backdrop.setContentDescription("خلفية");
        imageLoader.display(backdrop, info.backdrop);
        detailView.addView(backdrop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailView.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the screen and the player container, so it is drawn over them.
        rootLayout.addView(detailView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The mini player is raised again so that it stays above the details page.
        if (miniPlayerController != null) miniPlayerController.miniContainer.bringToFront();
        play.requestFocus();
    }

    private LinearLayout.LayoutParams actionParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(52));
        params.setMargins(0, 0, dpToPx(8), 0);
        return params;
    }

    /** Download button of an item; a finished download plays from the file. */
    private void attachDownload(Button button, DownloadRequest item) {
        // A one-element holder lets the completion lambda reach the DownloadProgress that is still
        // being constructed.
        final DownloadProgress[] progress = new DownloadProgress[1];
        progress[0] = new DownloadProgress(this, button, account, item, () -> {
            Uri uri = progress[0].downloadManager.getUriForDownloadedFile(progress[0].downloadId);
            // Nothing plays when the download manager has no file for the download.
            if (uri != null) prefetcher.playUri(uri);
        });
    }

    public void closeDetails() {
        if (detailView != null) {
            rootLayout.removeView(detailView);
            detailView = null;
        }
        // Only a details screen name is restored; a screen that replaced the details page has
        // already set its own name.
        if ("details".equals(screenName)) screenName = screenBeforeDetails;
        if ("library".equals(screenName) && channelList != null) {
            // The details page may have changed favourites and history.
            channelInfo.setText(currentItem != null ? currentItem.title : "");
            favButton.setText(favoriteLabel(currentItem));
            categoryAdapter.notifyDataSetChanged();
            // The favourite and history lists depend on sets the details page may have changed, so
            // they are filtered again.
            if ("@fav".equals(categoryId) || "@history".equals(categoryId)) applyFilter(null, false);
            channelList.requestFocus();
        }
    }

    /** Episode rows: play (through the resume prompt), watch progress and download. */
    public void populateEpisodes(LinearLayout container, List episodes) {
        container.removeAllViews();
        for (Object entry : episodes) {
            DownloadRequest episode = (DownloadRequest) entry;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout column = createVerticalLayout();
            Button play = createActionButton(episode.title + (episode.duration.isEmpty() ? "" : " · " + episode.duration),
                    new PlaybackTask(this, episode, 1));
            column.addView(play, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)));
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            // Progress is in thousandths of the episode's length.
            bar.setMax(1000);
            // The tag ties the bar to its episode key, which refreshProgressBars reads back.
            bar.setTag("watch:" + itemKey(episode));
            bar.setProgressTintList(ColorStateList.valueOf(0xFFFFD33D));
            column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(3)));
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button download = createActionButton("Download", null);
            attachDownload(download, episode);
            row.addView(download, new LinearLayout.LayoutParams(dpToPx(150), dpToPx(48)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, dpToPx(4), 0, dpToPx(4));
            container.addView(row, params);
        }
        // Filled in one pass after all the rows exist.
        refreshProgressBars(container);
    }

    /** Re-reads watch progress into every episode progress bar under root. */
    public void refreshProgressBars(ViewGroup root) {
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            Object tag = child.getTag();
            if (child instanceof ProgressBar && tag instanceof String && ((String) tag).startsWith("watch:")) {
                // substring(6) drops the "watch:" prefix, leaving the item key.
                int value = WatchProgressTracker.getProgressPermille(this, accountKey(), ((String) tag).substring(6));
                ((ProgressBar) child).setProgress(value);
                // INVISIBLE rather than GONE keeps every row the same height, watched or not.
                child.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
            } else if (child instanceof ViewGroup && !(child instanceof AdapterView)) {
                // Adapter views are skipped, since the adapter recycles their rows.
                refreshProgressBars((ViewGroup) child);
            }
        }
    }

    /** Opens an entry of the details page (the first episode of the chosen season). */
    public void openEntry(DownloadRequest entry) {
        promptResume(entry);
    }

    // ═══════════════════════════════════════════════════════════════════
    // Player
    // ═══════════════════════════════════════════════════════════════════

    /** The main player's container, a child of rootLayout laid over the preview slot or expanded. */
    private void ensurePlayerViews() {
        // Built once and kept across screens; setScreen inserts new screens below it.
        if (playerContainer != null) return;
        playerContainer = new FrameLayout(this);
        playerContainer.setBackgroundColor(Color.BLACK);
        playerContainer.setVisibility(View.GONE);
        playerView = (FalconPlayerView) getLayoutInflater().inflate(R.layout.stable_player, playerContainer, false);
        // The built-in controls are off; the gesture listener and the expanded overlay handle
        // input.
        playerView.setUseController(false);
        playerView.setContentDescription("المشغل");
        playerView.setOnTouchListener(new GestureTouchListener(this));
        playerView.setOnClickListener(new MainScreenClickListener(this, 0));
        playerContainer.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A 1 × 1 pixel placeholder in the top left until syncPreviewBounds or showPlayer sizes
        // it.
        rootLayout.addView(playerContainer, new FrameLayout.LayoutParams(1, 1, Gravity.TOP | Gravity.LEFT));
    }

    /** If a position was saved: resume or start over; otherwise play directly. */
    public void promptResume(DownloadRequest item) {
        PlaybackTask task = new PlaybackTask(this, item, 0);
        // Live streams get position 0 and play at once, without a prompt.
        long position = "live".equals(item.type) ? 0
                : WatchProgressTracker.getResumePosition(this, accountKey(), itemKey(item));
        if (position <= 0) {
            task.run();
            return;
        }
        // Seconds for the h:mm:ss prompt: 3725000 ms gives 3725 s, shown as 1:02:05.
        long seconds = position / 1000;
        new AlertDialog.Builder(this)
                .setTitle(item.title)
                .setMessage(String.format(Locale.US, "متابعة المشاهدة من %d:%02d:%02d؟", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .setPositiveButton("متابعة", new ToggleClickListener(2, task))
                .setNegativeButton("من البداية", new MultiActionClickListener(this, item, task, 3))
                .show();
    }

    /**
     * Opens the item on the main player (created on first use) through a mirror-failover data
     * source, from its saved position; movies and episodes get a watch-progress tracker.
     */
    public void playItem(DownloadRequest item) {
        // Captured before anything changes, because playback can start from the details page or
        // from elsewhere.
        boolean fromDetails = "details".equals(screenName) && detailItem != null;
        // The main player takes over from the mini player, so only one of them plays.
        if (miniPlayerController != null) {
            miniPlayerController.release();
            miniPlayerController = null;
        }
        if (player == null) {
            player = ConfigUtils.createPlayer(this).build();
            new PlaybackRetryListener(player, this);
        } else {
            // Saves the previous item's position and drops its tracker.
            WatchProgressTracker.release(player);
        }
        ensurePlayerViews();
        playerView.setPlayer(player);
        String key = itemKey(item);
        boolean live = "live".equals(item.type);
        // server is read once here, so the factory below builds each data source from this
        // account's mirror list.
        String server = (String) account.base;
        ((ExoPlayerImpl) player).setDataSourceFactory(() -> new MirrorDataSource(new DefaultDataSourceFactory(this),
                MirrorDataSource.loadMirrors(this, server), server));
        // Live items start with 0, so the else branch below plays them from their default
        // position.
        long start = live ? 0 : WatchProgressTracker.getResumePosition(this, accountKey(), key);
        // The same media item and sequence as DownloadController.playUri; the media id is the item
        // key, so "vod:" and "series:" items count as seekable.
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        MediaItem.LocalConfiguration local = new MediaItem.LocalConfiguration(Uri.parse(account.buildStreamUrl(item)), null, null,
                Collections.emptyList(), ImmutableList.of(), C.TIME_UNSET);
        ImmutableList media = ImmutableList.of(new MediaItem(key, new MediaItem.ClippingProperties(new MediaItem.ClippingConfiguration.Builder()),
                local, new MediaItem.LiveConfiguration(new MediaItem.LiveConfiguration.Builder()), MediaMetadata.EMPTY,
                MediaItem.RequestMetadata.EMPTY));
        engine.verifyApplicationThread();
        ArrayList sources = engine.createMediaSources(media);
        engine.verifyApplicationThread();
        // A saved position seeks item 0 to it without resetting player state; otherwise the item
        // starts from its default position and the position is reset.
        if (start > 0) {
            engine.setMediaSources(sources, 0, start, false);
        } else {
            engine.setMediaSources(sources, -1, C.TIME_UNSET, true);
        }
        engine.prepare();
        engine.play();
        // Only movies and episodes get a tracker, so live channels never leave a resume position.
        if (!live) {
            WatchProgressTracker.trackers.put(player, new WatchProgressTracker(player,
                    WatchProgressTracker.getWatchPrefs(this, accountKey()), key));
        }
        playingItem = item;
        currentItem = item;
        // When playback starts from details, the history records the movie or series shown there,
        // not the episode.
        addToHistory(fromDetails ? detailItem : item);
        // Captured when playback starts, so browsing elsewhere later does not change where the
        // return path leads.
        lastAccount = account;
        sectionKey = (String) account.mode;
        savedSection = currentSection;
        categoryFilter = categoryId;
        streamId = item.id;
        seriesItem = fromDetails ? detailItem : null;
        playingDetailInfo = fromDetails ? detailInfo : null;
        if ("library".equals(screenName)) {
            channelInfo.setText(item.title);
            favButton.setText(favoriteLabel(item));
            channelAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
            // Only a live item in the list layout goes into the preview; otherwise the container
            // keeps its current state.
            if (live && previewSlot != null && !playerExpanded) {
                playerContainer.setVisibility(View.VISIBLE);
                playerContainer.bringToFront();
                syncPreviewBounds();
                updatePipParams();
            }
        }
    }

    /** Expands the main player to the whole window with the full-screen controls. */
    public void showPlayer() {
        if (player == null) return;
        ensurePlayerViews();
        // The old overlay is released first, so that only one overlay drives the player.
        if (playerOverlay != null) playerOverlay.release();
        playerExpanded = true;
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.bringToFront();
        playerView.setPlayer(player);
        FullscreenHelper.setFullscreen(this, playerView, true);
        // The overlay's title falls back to "" when nothing is recorded as playing.
        playerOverlay = new FullscreenPlayer(this, player, playerContainer, playingItem == null ? "" : playingItem.title,
                new MainActionRunnable(this, 8), new MainActionRunnable(this, 9), new MainActionRunnable(this, 10),
                new MenuActionHandler(this, 1), new MainActionRunnable(this, 11), new MainActionRunnable(this, 12));
        playerOverlay.showControls();
        // Focus starts on play/pause, so a remote lands on it first.
        playerOverlay.playPauseButton.requestFocus();
        updatePipParams();
    }

    /** Leaves full screen: a live channel goes back to the preview, anything else to the mini player. */
    public void hidePlayer() {
        if (playerOverlay != null) {
            playerOverlay.release();
            playerOverlay = null;
        }
        playerExpanded = false;
        FullscreenHelper.setFullscreen(this, playerView, false);
        // The position is saved and the episode bars are read again, so the details page shows the
        // progress just made.
        if (player != null) WatchProgressTracker.saveFor(player);
        refreshProgressBars(rootLayout);
        if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
        if (playingItem != null && "live".equals(playingItem.type) && "library".equals(screenName)) {
            // Switching to list mode rebuilds the library, and that rebuild shows the container
            // itself; in list mode the container only needs showing again.
            if (!liveListMode) {
                switchToListMode();
            } else {
                playerContainer.setVisibility(View.VISIBLE);
            }
            // Shrinks the full-window container back onto the preview slot.
            syncPreviewBounds();
            channelList.requestFocus();
            updatePipParams();
        } else {
            moveToMini();
        }
    }

    /** The overlay's "channel list": back to the list beside the player. */
    public void showListPanel() {
        hidePlayer();
        // hidePlayer focuses the list only for a live item; this also covers the path to the mini
        // player.
        if ("library".equals(screenName) && channelList != null) channelList.requestFocus();
    }

    /** Plays the previous (-1) or next (+1) item of the list. */
    public void switchChannel(int delta) {
        if (currentItems.isEmpty()) return;
        int index = -1;
        // Finds the playing item in the current list; if it is not there, the selection is the
        // starting point.
        for (int i = 0; playingItem != null && i < currentItems.size(); i++) {
            if (currentItems.get(i).id.equals(playingItem.id)) {
                index = i;
                break;
            }
        }
        if (index < 0) index = selectedPosition;
        int size = currentItems.size();
        // Wraps both ways: from index 0 with delta -1 in a list of 10, (-1 % 10 + 10) % 10 = 9.
        int next = ((index + delta) % size + size) % size;
        selectedPosition = next;
        boolean expanded = playerExpanded;
        playItem(currentItems.get(next));
        // Expanding again builds a new overlay that carries the new item's title.
        if (expanded) showPlayer();
        if (channelList != null) channelList.setSelection(next);
    }

    /** Stops all playback: main player (its progress is saved), overlay and mini player. */
    public void releasePlayback() {
        // The overlay goes first, since it works on the player that is released below.
        closeOverlay();
        if (miniPlayerController != null) {
            miniPlayerController.release();
            miniPlayerController = null;
        }
        if (player != null) {
            PlaybackRetryListener.releasePlayer(player);
            player = null;
        }
        // The view drops its reference to the released player.
        if (playerView != null) playerView.setPlayer(null);
        if (playerContainer != null) playerContainer.setVisibility(View.GONE);
        playingItem = null;
    }

    /** Releases the full-screen controls and leaves full screen. */
    private void closeOverlay() {
        if (playerOverlay != null) {
            playerOverlay.release();
            playerOverlay = null;
        }
        // Full screen is left only if it was entered, so a call while collapsed changes nothing.
        if (playerExpanded) {
            playerExpanded = false;
            FullscreenHelper.setFullscreen(this, playerView, false);
        }
    }

    /** Hands the main player to a floating mini player (close: id 13, return path: id 14). */
    private void moveToMini() {
        // Nothing moves without a player, and a second mini player is never created.
        if (player == null || miniPlayerController != null) return;
        closeOverlay();
        // The main view lets go of the player before the mini player's view takes it.
        playerView.setPlayer(null);
        playerContainer.setVisibility(View.GONE);
        MiniPlayer mini = new MiniPlayer(this, rootLayout, player, playingItem == null ? "" : playingItem.title,
                new MainActionRunnable(this, 13));
        // The close action (13) and the return path (14) are separate runnables.
        mini.onClosed = new MainActionRunnable(this, 14);
        mini.playerView.setOnFocusChangeListener(new FocusChangeHandler(1, mini));
        // On a TV the mini player is reached by focus: OK expands it, its close button closes it.
        mini.closeEnabled = !isMobileLayout();
        if (mini.closeEnabled) {
            mini.closeButton.setVisibility(View.VISIBLE);
            mini.playerView.setOnClickListener(new ClickActionListener(7, mini));
        }
        miniPlayerController = mini;
    }

    public void setOverlayVisible(boolean visible) {
        if (playerOverlay != null) playerOverlay.setControlsVisible(visible);
    }

    /** Keeps the collapsed player container over the preview slot of the list layout. */
    public void syncPreviewBounds() {
        // Skipped while the player is expanded, or when the slot is absent, hidden or not yet
        // measured (width 0).
        if (playerContainer == null || playerExpanded || previewSlot == null || !previewSlot.isShown()
                || previewSlot.getWidth() == 0) {
            return;
        }
        int[] slot = new int[2];
        int[] root = new int[2];
        previewSlot.getLocationInWindow(slot);
        rootLayout.getLocationInWindow(root);
        // Converts window coordinates to rootLayout coordinates: a slot at (300, 200) under a root
        // at (0, 48) gives margins 300 and 152.
        int left = slot[0] - root[0];
        int top = slot[1] - root[1];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
        // Only a change is applied, so the layout pass it causes ends here.
        if (params.width != previewSlot.getWidth() || params.height != previewSlot.getHeight()
                || params.leftMargin != left || params.topMargin != top || params.gravity != (Gravity.TOP | Gravity.LEFT)) {
            params = new FrameLayout.LayoutParams(previewSlot.getWidth(), previewSlot.getHeight(), Gravity.TOP | Gravity.LEFT);
            params.leftMargin = left;
            params.topMargin = top;
            playerContainer.setLayoutParams(params);
        }
    }

    /** Picture-in-picture shape and source rectangle follow the player container. */
    public void updatePipParams() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || playerContainer == null) return;
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9));
        Rect hint = new Rect();
        // The hint is set only when part of the container is visible; otherwise no source
        // rectangle is given.
        if (playerContainer.getGlobalVisibleRect(hint)) builder.setSourceRectHint(hint);
        setPictureInPictureParams(builder.build());
    }

    // ═══════════════════════════════════════════════════════════════════
    // Settings and announcements
    // ═══════════════════════════════════════════════════════════════════

    /** Settings list; the item order is the index order MenuClickListener dispatches on. */
    public void showSettings() {
        PageBuilder page = new PageBuilder(this);
        page.title = "الإعدادات";
        page.items = new String[]{"وضع العرض", "حجم الصورة", "صيغة البث المباشر", "التخزين المؤقت",
                "الترجمة المفضلة", "لغة الصوت المفضلة", "صيغة الوقت", "حد سجل المشاهدة", "تحديث الأقسام",
                "تسجيل قناة", "إيقاف التسجيل", "مشغلات الفيديو المثبتة", "إعدادات VPN", "خدمة التطبيق",
                "حذف القوائم المحفوظة", "حول التطبيق", "مفكك الفيديو"};
        // Inserting an entry shifts the index of every entry after it.
        page.itemListener = new MenuClickListener(this, 5);
        page.show();
    }

    /** Single-choice page for a display pref; the stored value is checked. */
    public void showChoiceDialog(String title, String prefKey, String[] labels, String[] values, String def) {
        PageBuilder page = new PageBuilder(this);
        page.title = title;
        page.items = labels;
        // indexOf gives -1 when the stored value is not among values; an unset pref falls back to
        // def first.
        page.checkedItem = Arrays.asList(values).indexOf(getSharedPreferences("display", Context.MODE_PRIVATE).getString(prefKey, def));
        // The listener gets the same key and values, so it can map a picked row to its value.
        page.itemListener = new MultiActionClickListener(this, prefKey, values, 4);
        page.show();
    }

    /**
     * Announcements of the panel configuration. The signed configuration holds them as strings
     * (first line = title); objects with title and body are taken as they are.
     */
    public void showAnnouncements(JSONObject config) {
        JSONArray source = config.optJSONArray("announcements");
        JSONArray entries = new JSONArray();
        ArrayList<String> titles = new ArrayList<>();
        // A missing array gives no entries, and the page shows the empty-state text.
        for (int index = 0; source != null && index < source.length(); index++) {
            Object value = source.opt(index);
            JSONObject entry = value instanceof JSONObject ? (JSONObject) value : announcement(String.valueOf(value));
            // entries and titles grow together, so a row index selects its announcement.
            entries.put(entry);
            titles.add(entry.optString("title"));
        }
        PageBuilder page = new PageBuilder(this);
        page.title = "الإشعارات";
        if (titles.isEmpty()) {
            page.text = "لا توجد إشعارات حاليًا";
        } else {
            page.items = titles.toArray(new String[0]);
            page.itemListener = new ActionClickListener(this, entries, 4);
        }
        page.show();
    }

    private static JSONObject announcement(String text) {
        int end = text.indexOf('\n');
        try {
            // The title is the text before the first newline and the body is the whole text:
            // "News\nDetails" gives the title "News", and text without a newline is its own title.
            return new JSONObject().put("title", end < 0 ? text : text.substring(0, end)).put("body", text);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither occurs here.
            throw new IllegalStateException(e);
        }
    }
}
