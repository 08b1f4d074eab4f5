/*
 * Draws a playback control overlay for a media3 ExoPlayer inside a given FrameLayout. The overlay
 * has a top bar, a bottom bar with a timeline and action buttons, a centre overlay with play and
 * seek buttons and, on touch devices, volume and brightness sliders, a short-lived notice label,
 * and a side panel for choosing tracks. The constructor builds and adds all views and picks TV or
 * touch mode. It attaches a player listener, hides the controls and posts an update task. After
 * that, showControls, the locked flag and the panel field control what is visible, and timed hide
 * tasks run on a main-looper handler. release undoes all of this and restores the window
 * brightness captured at construction.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import com.google.common.collect.UnmodifiableIterator;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

import app.common.Action;
import app.action.DeferredAction;
import app.listener.PlayerStateListener;
import app.media.TrackTypeClickListener;
import app.model.TrackGroupInfo;
import app.seek.SeekRunnable;
import app.update.ViewUpdateTask;

/**
 * Holds every view reference and the shared seek and lock state. The handler is bound to the main
 * looper, so its delayed tasks run on the same thread as the view callbacks.
 */
public final class FullscreenPlayer {
    public final Activity activity;
    public final ExoPlayer player;
    public final FrameLayout root;
    public final LinearLayout controlsBar;
    public final LinearLayout bottomBar;
    public final FrameLayout seekOverlay;
    public final TextView noticeView;
    public final Button playPauseButton;
    public final Button lockButton;
    public final Button channelListButton;
    public final TextView titleView;
    public final ImageView timelineIcon;
    public final SeekBar timeline;
    public LinearLayout panel;
    public GestureDetector gestureDetector;
    /**
     * Window screenBrightness read before any slider can change it. A negative value makes the
     * brightness slider start at 50, and release writes this value back.
     */
    public final float originalBrightness;
    /**
     * False in TV mode. It decides whether a gesture detector and sliders are created, and whether
     * seekBy adds up consecutive seeks.
     */
    public final boolean touchEnabled;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 5000 ms after each showControls call, replacing any earlier posting, so the controls
     * hide five seconds after the last call. openPanel cancels it.
     */
    public final PlayerActionTask hideControlsTask = new PlayerActionTask(this, 0);
    /**
     * Posted 3000 ms after each showSeekNotice call, replacing any earlier posting, so repeated
     * seeks keep the notice on screen.
     */
    public final PlayerActionTask hideNoticeTask = new PlayerActionTask(this, 3);
    public final PlayerStateListener playerListener;
    /**
     * While true, setControlsVisible keeps the bottom bar and overlay gone and blanks every
     * top-bar child except the lock button. onBackPressed clears it.
     */
    public boolean locked;
    /**
     * Set by release and never cleared here.
     */
    public boolean released;
    public boolean hidden;
    /**
     * Direction of the previous seekBy, +1 or -1. It starts at 0, so the first seek never adds to
     * an earlier total.
     */
    public int lastSeekDirection;
    public long lastSeekTime;
    /**
     * Seconds shown in the seek notice, either added to the previous total or restarted for each
     * seek in seekBy.
     */
    public long seekTotalSeconds;

    /**
     * Views are added to root in this order: top bar, bottom bar, centre overlay, notice label.
     * Later views draw above earlier ones, and a panel opened later sits above them all.
     */
    public FullscreenPlayer(MainActivity activity, ExoPlayer player, FrameLayout root, String title,
                     Runnable onBack, Runnable onChannels, Runnable onMultiScreen,
                     StringSupplier description, Runnable onPreviousChannel,
                     Runnable onNextChannel) {
        this.activity = activity;
        this.player = player;
        this.root = root;
        // Read before any brightness change so that release can restore the starting window
        // brightness.
        originalBrightness = activity.getWindow().getAttributes().screenBrightness;
        controlsBar = new LinearLayout(activity);
        controlsBar.setGravity(Gravity.CENTER_VERTICAL);
        controlsBar.setPadding(dp(24), dp(8), dp(24), dp(8));
        // Forced left to right so the button order stays fixed whatever the activity's layout
        // direction is.
        controlsBar.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        // Fades from translucent black at the top to transparent, letting the bar blend into the
        // video below. The bottom bar uses the reverse gradient.
        controlsBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xbb000000, 0x00000000}));
        // Passing subtle as true gives a filled oval with a 24dp icon; false gives a transparent
        // background with a 32dp icon.
        Button controlSettings = createIconButton("⚙", "إعدادات التشغيل", new PlayerActionTask(this, 4), true);
        controlsBar.addView(controlSettings, new LinearLayout.LayoutParams(dp(44), dp(44)));
        Button reportProblem = createIconButton("⚑", "مشكلة في التشغيل",
                new PlayerActionTask(this, 5), true);
        addSpacedButton(controlsBar, reportProblem);
        lockButton = createIconButton("▣", "قفل التحكم", new PlayerActionTask(this, 6), false);
        addSpacedButton(controlsBar, lockButton);
        addSpacedButton(controlsBar, createIconButton("▱", "إرسال الشاشة",
                new Action(27, activity), false));
        titleView = createLabel(16, title);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take all the space left between the icon
        // buttons, and long titles are cut with an ellipsis.
        controlsBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button backButton = createIconButton("➜", "رجوع إلى القنوات", onBack, true);
        backButton.setTag("player-back");
        controlsBar.addView(backButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        // A width of -1 is MATCH_PARENT. The 68dp height matches the 70dp top margin given to the
        // centre overlay below.
        root.addView(controlsBar, new FrameLayout.LayoutParams(-1, dp(68), Gravity.TOP));
        bottomBar = new LinearLayout(activity);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setPadding(dp(40), 0, dp(40), dp(10));
        bottomBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0xbb000000}));
        timeline = new SeekBar(activity);
        // The timeline runs 0..1000, a fixed scale that does not depend on how long the media is.
        timeline.setMax(1000);
        timeline.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        timeline.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
        timeline.setContentDescription("موضع التشغيل");
        LinearLayout timelineRow = new LinearLayout(activity);
        timelineRow.setGravity(Gravity.CENTER_VERTICAL);
        timelineRow.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        timelineRow.addView(timeline, new LinearLayout.LayoutParams(0, dp(30), 1));
        timelineIcon = new ImageView(activity);
        timelineIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        timelineRow.addView(timelineIcon, new LinearLayout.LayoutParams(dp(32), dp(30)));
        bottomBar.addView(timelineRow);
        timeline.setOnSeekBarChangeListener(new PlayerSeekListener(this));
        LinearLayout actionRow = new LinearLayout(activity);
        actionRow.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        actionRow.addView(createLabeledButton("متعدد الشاشات", R.drawable.hplib_ic_grid, onMultiScreen),
                new LinearLayout.LayoutParams(0, dp(48), 1));
        actionRow.addView(createLabeledButton("نسبة أبعاد", R.drawable.hp_aspect_ratio,
                new DispatchTask(this, description, 4)), new LinearLayout.LayoutParams(0, dp(48), 1));
        channelListButton = createLabeledButton("قائمة القنوات", R.drawable.hp_episodes, onChannels);
        actionRow.addView(channelListButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        bottomBar.addView(actionRow);
        // The 96dp height matches the bottom margin of the centre overlay, so the two do not
        // overlap.
        root.addView(bottomBar, new FrameLayout.LayoutParams(-1, dp(96), Gravity.BOTTOM));
        seekOverlay = new FrameLayout(activity);
        LinearLayout playbackRow = new LinearLayout(activity);
        playbackRow.setGravity(Gravity.CENTER);
        playbackRow.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        // Checked only once, against the item that is current now. The buttons in these two slots
        // are not rebuilt here if the item changes later.
        boolean seekable = isSeekable();
        // For vod or series items the two side slots get drawn seek buttons. For any other item
        // they become channel-switch buttons: the left slot calls onNextChannel and the right slot
        // calls onPreviousChannel.
        Button seekBack = seekable ? createSeekButton(false)
                : createIconButton("▶|", "القناة التالية", onNextChannel, false);
        seekBack.setContentDescription(seekable ? "رجوع 10 ثوانٍ" : "القناة التالية");
        seekBack.setTag("seek-back-10");
        playbackRow.addView(seekBack, new LinearLayout.LayoutParams(0, dp(64), 1));
        playPauseButton = createIconButton("Ⅱ", "تشغيل أو إيقاف", new PlayerActionTask(this, 7), false);
        playbackRow.addView(playPauseButton, new LinearLayout.LayoutParams(0, dp(64), 1));
        Button seekForward = seekable ? createSeekButton(true)
                : createIconButton("|◀", "القناة السابقة", onPreviousChannel, false);
        seekForward.setContentDescription(seekable ? "تقديم 10 ثوانٍ" : "القناة السابقة");
        seekForward.setTag("seek-forward-10");
        playbackRow.addView(seekForward, new LinearLayout.LayoutParams(0, dp(64), 1));
        // The 100dp side margins match the slider width of 68dp plus its 32dp margin, so the play
        // row fits between the two sliders.
        FrameLayout.LayoutParams playbackParams = new FrameLayout.LayoutParams(-1, dp(72), Gravity.CENTER);
        playbackParams.leftMargin = dp(100);
        playbackParams.rightMargin = dp(100);
        seekOverlay.addView(playbackRow, playbackParams);
        SharedPreferences display = activity.getSharedPreferences("display", Activity.MODE_PRIVATE);
        String displayMode = display.getString("mode", "auto");
        // TV mode is either forced by preference or detected from the UI mode
        boolean leanback = displayMode.equals("tv") || displayMode.equals("auto")
                && (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
        touchEnabled = !leanback;
        if (!leanback) {
            // Created only in touch mode; the field stays null in TV mode.
            gestureDetector = new GestureDetector(activity, new PlayerGestureListener(this));
        }
        // In TV mode the lock button is hidden, and the timeline gets a key listener and a gold
        // outline that shows while it has focus.
        if (leanback) {
            lockButton.setVisibility(View.GONE);
            timeline.setTag("tv-playback-timeline");
            timeline.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            timeline.setOnKeyListener(new MultiKeyListener(1, this));
            GradientDrawable timelineFocus = new GradientDrawable();
            timelineFocus.setColor(0x334d3b12);
            timelineFocus.setCornerRadius(dp(6));
            timelineFocus.setStroke(dp(2), 0xffffd56a);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_focused}, timelineFocus);
            // The empty state set matches every state. It must come after the focused entry
            // because StateListDrawable uses the first entry that matches.
            background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            timeline.setBackground(background);
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        if (!leanback) {
            // The slider range equals the STREAM_MUSIC volume index range, so its progress is a
            // volume index directly.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            addVerticalSlider(false, maxVolume, currentVolume, new DeferredAction(23, audioManager), "الصوت");
        }
        // Window brightness 0..1 is scaled to 0..100; for example 0.35 becomes 35. A negative
        // value, meaning the system default, shows as 50.
        int brightness = originalBrightness < 0 ? 50 : (int) (originalBrightness * 100);
        if (!leanback) {
            addVerticalSlider(true, 100, brightness, new DeferredAction(24, activity), "السطوع");
        }
        // Fills the space between the bars: a 70dp top margin clears the 68dp top bar, and the
        // 96dp bottom margin clears the bottom bar.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-1, -1);
        overlayParams.topMargin = dp(70);
        overlayParams.bottomMargin = dp(96);
        root.addView(seekOverlay, overlayParams);
        playerListener = new PlayerStateListener(3, this);
        noticeView = createLabel(24, "");
        noticeView.setTag("aspect-notice");
        noticeView.setGravity(Gravity.CENTER);
        noticeView.setPadding(dp(24), dp(12), dp(24), dp(12));
        noticeView.setBackgroundColor(0xb0000000);
        noticeView.setVisibility(View.GONE);
        root.addView(noticeView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ExoPlayerImpl) player).listeners.add(playerListener);
        // Starts with the controls hidden. The posted update task runs after the constructor has
        // returned.
        setControlsVisible(false);
        handler.post(new ViewUpdateTask(5, this));
    }

    /**
     * A horizontal SeekBar turned by -90° so that its maximum is at the top, with an icon under
     * it. The brightness slider sits on the right edge and the volume slider on the left.
     */
    public final void addVerticalSlider(boolean isBrightness, int max, int progress,
                                   DeferredAction apply, String description) {
        FrameLayout slider = new FrameLayout(activity);
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setContentDescription(description);
        seekBar.setRotation(-90);
        seekBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        seekBar.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
        // The bar is laid out 130dp by 36dp before rotation, so once rotated it spans 130dp of the
        // frame's 190dp height, centred.
        slider.addView(seekBar, new FrameLayout.LayoutParams(dp(130), dp(36), Gravity.CENTER));
        ImageView icon = new ImageView(activity);
        icon.setImageResource(isBrightness ? R.drawable.hp_bright_7 : R.drawable.hp_volume_3);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setPadding(dp(18), dp(4), dp(18), dp(4));
        slider.addView(icon, new FrameLayout.LayoutParams(-1, dp(36), Gravity.BOTTOM));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(68), dp(190),
                (isBrightness ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // Both margins are set, but with LEFT or RIGHT gravity only the margin on the gravity side
        // pushes the frame away from the edge.
        params.leftMargin = dp(32);
        params.rightMargin = dp(32);
        seekOverlay.addView(slider, params);
        seekBar.setOnSeekBarChangeListener(new BrightnessVolumeListener(this, apply));
    }

    /**
     * False when no item is loaded. Otherwise true only for mediaIds starting with "vod:" or
     * "series:".
     */
    public final boolean isSeekable() {
        MediaItem item = player.getCurrentMediaItem();
        return item != null && (item.mediaId.startsWith("vod:") || item.mediaId.startsWith("series:"));
    }

    public final Button createSeekButton(boolean forward) {
        // The focus-highlight background from createTextButton stays as layer 0, and a 44dp
        // SeekIconDrawable is centred above it as layer 1.
        Button button = createTextButton("", new SeekRunnable(this, forward, 2));
        Drawable[] layers = {button.getBackground(), new SeekIconDrawable(forward)};
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setLayerSize(1, dp(44), dp(44));
        drawable.setLayerGravity(1, Gravity.CENTER);
        button.setBackground(drawable);
        return button;
    }

    /**
     * Does nothing while locked, for items that are not vod or series, when the player reports the
     * item as not seekable, or when the duration is zero or negative (unknown).
     */
    public final void seekBy(long milliseconds) {
        if (locked || !isSeekable() || !player.isCurrentMediaItemSeekable()
                || player.getDuration() <= 0) {
            return;
        }
        // The target is clamped to [0, duration]. For example, at position 5000 ms a seek of
        // -10000 ms goes to 0, although the notice still reports 10 seconds.
        long position = Math.max(0, Math.min(player.getDuration(),
                player.getCurrentPosition() + milliseconds));
        player.seek(5, position);
        long eventTime = SystemClock.uptimeMillis();
        int direction = milliseconds > 0 ? 1 : -1;
        // In touch mode, a seek in the same direction within 1500 ms of the last one adds to the
        // running total; otherwise the total restarts. For example, three +10000 ms taps 500 ms
        // apart show 10, then 20, then 30 seconds. Integer division drops partial seconds, so 2500
        // ms counts as 2.
        seekTotalSeconds = touchEnabled && direction == lastSeekDirection
                && eventTime - lastSeekTime <= 1500 ? seekTotalSeconds + Math.abs(milliseconds) / 1000 : Math.abs(milliseconds) / 1000;
        lastSeekTime = eventTime;
        lastSeekDirection = direction;
        showSeekNotice(direction > 0 ? "تقديم " + seekTotalSeconds + " ثانية ⏩"
                : "⏪ رجوع " + seekTotalSeconds + " ثانية");
    }

    public final void showSeekNotice(String message) {
        // INVISIBLE rather than GONE keeps the play button's space, so the seek buttons beside it
        // do not shift.
        playPauseButton.setVisibility(View.INVISIBLE);
        noticeView.setText(message);
        noticeView.setVisibility(View.VISIBLE);
        // Brought to front so the notice also draws above a panel that was added after it.
        noticeView.bringToFront();
        handler.removeCallbacks(hideNoticeTask);
        handler.postDelayed(hideNoticeTask, 3000);
    }

    /**
     * Each press handles one step: it closes an open panel if there is one, otherwise it unlocks
     * the controls. It returns false when there was nothing to handle, leaving the back press to
     * the caller; when it handles the press it also restarts the five-second controls timer.
     */
    public final boolean onBackPressed() {
        if (panel != null) {
            hidePanel();
        } else if (locked) {
            locked = false;
            updateLockButton();
        } else {
            return false;
        }
        showControls();
        return true;
    }

    public final void showControls() {
        setControlsVisible(true);
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * The top bar stays visible while locked so the lock button can still be reached. Its other
     * children become INVISIBLE rather than GONE, so the lock button stays in the same place.
     */
    public final void setControlsVisible(boolean visible) {
        controlsBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible && !locked ? View.VISIBLE : View.GONE);
        seekOverlay.setVisibility(visible && !locked ? View.VISIBLE : View.GONE);
        for (int index = 0; index < controlsBar.getChildCount(); index++) {
            View child = controlsBar.getChildAt(index);
            child.setVisibility(locked && child != lockButton ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void updateLockButton() {
        // Passing subtle as false keeps the transparent 32dp style the lock button was created
        // with.
        styleIconButton(lockButton, locked ? R.drawable.hplib_ic_lock : R.drawable.hplib_ic_unlock, false);
        lockButton.setContentDescription(locked ? "فتح قفل التحكم" : "قفل التحكم");
    }

    /**
     * Track types 2, 1 and 3 are the media3 constants for video, audio and text, so the panel has
     * one radio section for each.
     */
    public final void showSettings() {
        LinearLayout options = openPanel("Settings");
        panel.setTag("tracks");
        addTrackSection(options, 2, "مقاطع الفيديو  ▣");
        addTrackSection(options, 1, "Audio Tracks  ♫");
        addTrackSection(options, 3, "إعدادات الترجمة  ▤");
    }

    /**
     * Any panel already open is removed first, so only one exists at a time. The controls are
     * hidden and their pending auto-hide is cancelled. The method returns the scrollable content
     * layout, while the panel field holds the outer container.
     */
    public final LinearLayout openPanel(String title) {
        hidePanel();
        setControlsVisible(false);
        handler.removeCallbacks(hideControlsTask);
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xc9000000);
        panel.setPadding(dp(20), dp(16), dp(20), dp(12));
        // A clickable view consumes the touch events it receives, so taps on the panel do not
        // reach the views beneath it.
        panel.setClickable(true);
        panel.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(createLabel(22, title), new LinearLayout.LayoutParams(0, -2, 1));
        header.addView(createIconButton("⬅", "رجوع", new PlayerActionTask(this, 1), true),
                new LinearLayout.LayoutParams(dp(40), dp(40)));
        panel.addView(header, new LinearLayout.LayoutParams(-1, dp(60)));
        View divider = new View(activity);
        divider.setBackgroundColor(0xff888888);
        panel.addView(divider, new LinearLayout.LayoutParams(-1, dp(1)));
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        panel.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1));
        // The panel is 40% of the screen width; for example, 1920 px gives 768 px. It is full
        // height and pinned to the left.
        int panelWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.4f);
        root.addView(panel, new FrameLayout.LayoutParams(panelWidth, -1, Gravity.LEFT));
        // Child 1 is the back button, because the title label was added first. Giving it focus
        // gives D-pad users a starting point.
        header.getChildAt(1).requestFocus();
        return content;
    }

    /**
     * Adds a title, a "Disable" radio checked when this type is in disabledTrackTypes, and one
     * radio for each supported track in the groups of the matching type. Unsupported tracks are
     * skipped.
     */
    public final void addTrackSection(LinearLayout options, int trackType, String title) {
        TextView section = createLabel(19, title);
        section.setPadding(0, dp(20), 0, dp(8));
        options.addView(section);
        RadioGroup group = new RadioGroup(activity);
        options.addView(group);
        // When the type is disabled, every track radio below is shown unchecked, so only "Disable"
        // appears selected.
        boolean disabled = player.getTrackSelectionParameters().disabledTrackTypes.contains(trackType);
        RadioButton off = createRadioButton("Disable", disabled);
        group.addView(off, new RadioGroup.LayoutParams(-1, -2));
        off.setOnClickListener(new TrackTypeClickListener(trackType, 2, this));
        UnmodifiableIterator tracks = player.getCurrentTracks().groups.listIterator(0);
        int trackCount = 0;
        while (tracks.hasNext()) {
            TrackGroupInfo track = (TrackGroupInfo) tracks.next();
            if (track.mediaTrackGroup.type != trackType) continue;
            for (int trackIndex = 0; trackIndex < track.length; trackIndex++) {
                if (track.isTrackSupported(trackIndex)) {
                    Format format = track.mediaTrackGroup.formats[trackIndex];
                    // Joins whichever of label, language and description are set. For example, a
                    // null label, "ar" and "Stereo" give "ar, Stereo", and an audio track at 48000
                    // Hz then becomes "ar, Stereo, 48000 Hz".
                    String text = (format.label == null ? "" : format.label + ", ")
                            + (format.language == null ? "" : format.language + ", ")
                            + (format.description == null ? "" : format.description);
                    // Unknown width and sample rate are Format.NO_VALUE, which is negative, so the
                    // > 0 checks leave them out.
                    if (trackType == 2 && format.width > 0) {
                        text = text + ", " + format.width + " x " + format.height;
                    } else if (trackType == 1 && format.sampleRate > 0) {
                        text = text + ", " + format.sampleRate + " Hz";
                    }
                    boolean selected = !disabled && track.trackSelected[trackIndex];
                    RadioButton button = createRadioButton(text, selected);
                    group.addView(button, new RadioGroup.LayoutParams(-1, -2));
                    button.setOnClickListener(new TrackSelectionClickListener(this, trackType, track, trackIndex));
                    trackCount++;
                }
            }
        }
        // The note is appended after the RadioGroup, which still holds the "Disable" option.
        if (trackCount == 0) {
            options.addView(createLabel(13, "لا توجد مسارات متاحة حالياً"));
        }
    }

    public final RadioButton createRadioButton(String text, boolean checked) {
        RadioButton button = new RadioButton(activity);
        // A unique id lets the RadioGroup track which of its buttons is checked and uncheck the
        // others.
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTextSize(14);
        button.setTextColor(Color.WHITE);
        button.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
        // RTL places the radio circle on the right of its text.
        button.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        button.setPadding(0, dp(6), 0, dp(6));
        button.setChecked(checked);
        return button;
    }

    public final Button createLabeledButton(String text, int resourceId, Runnable action) {
        Button button = createTextButton(text, action);
        // mutate gives this button its own drawable state, so setting bounds here does not change
        // other users of the same resource. setCompoundDrawables needs those bounds to be set.
        Drawable icon = activity.getDrawable(resourceId).mutate();
        icon.setBounds(0, 0, dp(24), dp(24));
        button.setCompoundDrawables(null, null, icon, null);
        button.setCompoundDrawablePadding(dp(8));
        button.setPadding(dp(12), 0, dp(12), 0);
        return button;
    }

    public final Button createTextButton(String text, Runnable action) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextSize(14);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setPadding(0, 0, 0, 0);
        // TextView and View each keep their own minimum width and height, so all four are set to
        // zero to let the layout params alone decide the size.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        StateListDrawable background = new StateListDrawable();
        // The tinted background appears only while the button has focus, which gives a visible
        // highlight for D-pad navigation; otherwise it is transparent.
        background.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(0x88534aaa));
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(background);
        button.setOnClickListener(new ViewClickListener(this, action, 4));
        return button;
    }

    /**
     * The text picks an icon resource and is never shown. Any unmatched text, including "➜" and
     * "⬅", gets the back icon.
     */
    public final Button createIconButton(String text, String description, Runnable action, boolean subtle) {
        Button button = createTextButton("", action);
        button.setContentDescription(description);
        int iconId;
        switch (text) {
            case "⚑":
                iconId = R.drawable.flag;
                break;
            case "▣":
                iconId = R.drawable.hplib_ic_unlock;
                break;
            case "▱":
                iconId = R.drawable.chromecast_filled;
                break;
            case "⚙":
                iconId = R.drawable.hplib_ic_settings;
                break;
            case "Ⅱ":
                iconId = R.drawable.hplib_ic_pause;
                break;
            case "|◀":
                iconId = R.drawable.hplib_ic_previous;
                break;
            case "▶|":
                iconId = R.drawable.hplib_ic_next;
                break;
            default:
                iconId = R.drawable.hplib_ic_back;
                break;
        }
        styleIconButton(button, iconId, subtle);
        return button;
    }

    /**
     * Replaces the whole background with a new layered drawable, so calling it again, as
     * updateLockButton does, swaps out the earlier icon.
     */
    public final void styleIconButton(Button button, int resourceId, boolean subtle) {
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{subtle ? 0xff472689 : 0x00000000, subtle ? 0xff343eae : 0x00000000});
        normal.setShape(GradientDrawable.OVAL);
        GradientDrawable focused = new GradientDrawable();
        focused.setShape(GradientDrawable.OVAL);
        focused.setColor(0x886353ca);
        focused.setStroke(dp(2), Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, focused);
        background.addState(new int[0], normal);
        // Mutated for the same reason as in createLabeledButton, before sizing it as a layer.
        Drawable icon = activity.getDrawable(resourceId).mutate();
        LayerDrawable iconLayer = new LayerDrawable(new Drawable[]{background, icon});
        iconLayer.setLayerSize(1, dp(subtle ? 24 : 32), dp(subtle ? 24 : 32));
        iconLayer.setLayerGravity(1, Gravity.CENTER);
        button.setBackground(iconLayer);
    }

    public final void addSpacedButton(LinearLayout parent, Button button) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(dp(44), dp(44));
        layout.setMargins(dp(18), 0, dp(18), 0);
        parent.addView(button, layout);
    }

    public final TextView createLabel(int textSize, String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(textSize);
        return label;
    }

    /**
     * Converts dp to pixels using the screen density and rounds to the nearest pixel. For example,
     * at density 2.75, dp(44) is 121.
     */
    public final int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Does nothing when no panel is open.
     */
    public final void hidePanel() {
        if (panel != null) {
            root.removeView(panel);
            panel = null;
        }
    }

    /**
     * Cancels every pending handler task and message, since a null token matches all of them. It
     * detaches the player listener and removes only the views this object added, then writes the
     * starting brightness back to the window. The player itself is not released here.
     */
    public final void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        player.removeListener(playerListener);
        hidePanel();
        root.removeView(controlsBar);
        root.removeView(bottomBar);
        root.removeView(seekOverlay);
        root.removeView(noticeView);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = originalBrightness;
        activity.getWindow().setAttributes(attributes);
    }
}
