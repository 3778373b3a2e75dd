/*
 * Drives the recording toolbar: the back, beauty, flash, switch, filter and theme buttons, the tip
 * texts, a countdown text and the record button, all found in onViewCreated. Touch, click, key,
 * timer and handler behaviour lives in companion classes in com.nordafen.im. Those classes read
 * and change this fragment's state, such as the video paths, the elapsed time, the start time and
 * the cancel and active flags, through the static accessors at the end. The host calls
 * bindRecordFragment once the view exists. submitVideo builds the result from the first recorded
 * path and the record fragment's video size.
 */
package com.nordafen.im.snap.record;

import android.animation.ObjectAnimator;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordafen.im.CallbackHolder;
import com.nordafen.im.CameraManager;
import com.nordafen.im.CameraPrefs;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.HideRecordTipCallback;
import com.nordafen.im.R;
import com.nordafen.im.RecordMessageHandler;
import com.nordafen.im.RecordStateListener;
import com.nordafen.im.RecordTimerTask;
import com.nordafen.im.RecordTouchListener;
import com.nordafen.im.ShowReleaseCancelCallback;
import com.nordafen.im.ShowSlideTipCallback;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.ThemeToolVisibilityListener;
import com.nordafen.im.FilterToolVisibilityListener;
import com.nordafen.im.ToolbarClickListener;
import com.nordafen.im.ToolbarKeyListener;
import com.nordafen.im.ToolbarRecordListener;
import com.nordafen.im.AnimationUtils;
import com.nordafen.im.snap.filter.CommonBottomToolView;
import com.nordafen.im.snap.filter.FilterView;
import com.nordafen.im.snap.filter.ThemeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ToolbarFragment extends CallbackHolder {
    private ImageView backButton;
    private ImageView beautyButton;
    private ImageView flashButton;
    private ImageView switchButton;
    private TextView countDownText;
    private TextView cameraTipsText;
    private TextView recordTipsText;
    private LinearLayout bottomPanel;
    private ImageView filterButton;
    private ImageView themeButton;
    private FilterView filterView;
    private ThemeView themeView;
    private RecordButton recordButton;
    private RecordFragment recordFragment;

    /**
     * stopTimer nulls both timer fields so that startTimer builds new ones, because a cancelled
     * Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by companions through setElapsedSeconds; submitVideo sends it as the duration.
     */
    private int elapsedSeconds;
    /**
     * Stays at -1 until a companion stores a start time through setStartTime.
     */
    private long startTime = -1L;

    private boolean recordingActive = false;

    private boolean cancelFlag = false;

    // Hold the video paths.
    private List<String> videoPaths = new ArrayList<>();

    private Handler uiHandler = new RecordMessageHandler(this);

    private CommonBottomToolView.AnimationStateListener filterToolListener = new FilterToolVisibilityListener(this);

    private CommonBottomToolView.AnimationStateListener themeToolListener = new ThemeToolVisibilityListener(this);

    private int selectedIndex = 0;

    private View.OnTouchListener recordTouchListener = new RecordTouchListener(this);
    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    private RecordStateListener recordUiListener = new ToolbarRecordListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.record_toolbar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera tip is posted 3000 ms after each resume, unless the tips text is INVISIBLE.
        postCameraTips(3000);
    }

    /**
     * The view must already be created, because filterView and themeView are found in initViews
     * and are used here straight away.
     */
    public void bindRecordFragment(RecordFragment recordFragment) {
        this.recordFragment = recordFragment;
        filterView.setFilterChangeListener(recordFragment.getFilterListener());
        themeView.setChangeListener(recordFragment.getThemeListener());
    }

    private void initViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);
        beautyButton = (ImageView) rootView.findViewById(R.id.btn_beauty);
        beautyButton.setOnClickListener(clickListener);
        flashButton = (ImageView) rootView.findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(clickListener);
        switchButton = (ImageView) rootView.findViewById(R.id.btn_switch);
        switchButton.setOnClickListener(clickListener);
        countDownText = (TextView) rootView.findViewById(R.id.count_down);
        cameraTipsText = (TextView) rootView.findViewById(R.id.camera_tips);
        recordTipsText = (TextView) rootView.findViewById(R.id.record_tips);
        bottomPanel = (LinearLayout) rootView.findViewById(R.id.bottom_pannel);
        filterButton = (ImageView) rootView.findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(clickListener);
        themeButton = (ImageView) rootView.findViewById(R.id.btn_theme);
        themeButton.setOnClickListener(clickListener);
        recordButton = (RecordButton) rootView.findViewById(R.id.btn_camera);
        // A 30-second limit overrides the button's 60-second default. It must be set before
        // recording starts, because startRecording reads it.
        recordButton.setMaxDuration(30 * 1000L);
        recordButton.setRecordUIInterface(recordUiListener);
        recordButton.setOnTouchListener(recordTouchListener);
        filterView = (FilterView) rootView.findViewById(R.id.filter_view);
        filterView.setAnimationStateListener(filterToolListener);
        themeView = (ThemeView) rootView.findViewById(R.id.theme_view);
        themeView.setAnimationStateListener(themeToolListener);
        // The icon starts from the stored beauty preference, while toggleBeauty later follows the
        // camera's mirrored state.
        updateBeautyIcon(CameraPrefs.isBeautyEnabled());
        // This also steps the current flash mode once each time the views are built; for example,
        // OFF becomes AUTO.
        cycleFlashMode();
    }

    /**
     * Steps torch to off, off to auto, and auto to torch; an empty or other mode leaves it
     * unchanged. The button is hidden for the front camera (the preference names it before the
     * camera is open).
     */
    private void cycleFlashMode() {
        if (CameraPrefs.isFrontCamera()) {
            flashButton.setVisibility(View.INVISIBLE);
        } else {
            flashButton.setVisibility(View.VISIBLE);
            String mode = CameraManager.getFlashMode();
            if (!TextUtils.isEmpty(mode)) {
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                    CameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashButton.setImageResource(R.drawable.camera_btn_flash_off);
                } else if (Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                    CameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    flashButton.setImageResource(R.drawable.camera_btn_flash_auto);
                } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
                    CameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashButton.setImageResource(R.drawable.camera_btn_flash_on);
                }
            }
        }
    }

    private void toggleBeauty() {
        CameraManager.setMirrored(!CameraManager.isMirrored());
        // RecordFragment sets its toolbar listener at field initialisation and never reassigns it,
        // so this check passes and onRecordStop is always sent on a toggle.
        if (recordFragment.getToolbarListener() != null)
            recordFragment.getToolbarListener().onRecordStop();
        updateBeautyIcon(CameraManager.isMirrored());
    }

    private void updateBeautyIcon(boolean mirrored) {
        if (mirrored)
            beautyButton.setImageResource(R.drawable.camera_btn_beauty_on);
        else
            beautyButton.setImageResource(R.drawable.camera_btn_beauty_off);
    }

    private void showFilterPanel(CommonBottomToolView toolView) {
        recordButton.setLargeMode(true);
        AnimationUtils.slideOut(bottomPanel, null);
        // Lifts the button by the filter view's height even when toolView is the theme view, over
        // 200 ms. hideFilterPanel moves it back by the same distance.
        ObjectAnimator recordAnimator = ObjectAnimator.ofFloat(recordButton, "translationY", 0, -filterView.getHeight());
        recordAnimator.setDuration(200);
        recordAnimator.start();

        // Focus lets the key listener set next receive key events.
        toolView.setFocusableInTouchMode(true);
        toolView.requestFocus();
        toolView.setOnKeyListener(new ToolbarKeyListener(this, toolView));
    }

    private void hideFilterPanel(View toolView) {
        recordButton.setLargeMode(false);
        AnimationUtils.slideIn(bottomPanel, null);
        ObjectAnimator recordAnimator = ObjectAnimator.ofFloat(recordButton, "translationY", -filterView.getHeight(), 0);
        recordAnimator.setDuration(200);
        recordAnimator.start();

        // Removes focusability and the key listener, so key events no longer reach the hidden
        // panel.
        toolView.setFocusableInTouchMode(false);
        toolView.setOnKeyListener(null);
    }

    private void startTimer() {
        // Builds a fresh Timer and task when either one is missing. Scheduling the same task twice
        // throws IllegalStateException, so each startTimer needs a stopTimer before the next one.
        if (timer == null || timerTask == null) {
            timer = new Timer();
            timerTask = new RecordTimerTask(this);
        }
        // Runs at once and then every 50 ms, which is about 20 ticks per second.
        timer.schedule(timerTask, 0, 50);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void postCameraTips(int delay) {
        // Skipped only when the text is INVISIBLE; both VISIBLE and GONE still schedule the tip.
        if (cameraTipsText.getVisibility() != View.INVISIBLE) {
            TaskRunner.schedule(new ShowSlideTipCallback(this), 0, delay);
        }
    }

    private void postRecordTips(int delay) {
        String tips = getResources().getString(R.string.chat_slide_record_tip);
        // Schedules the hide only when the record tip is not already the slide-to-record text.
        if (!recordTipsText.getText().equals(tips)) {
            TaskRunner.schedule(new HideRecordTipCallback(this), 0, delay);
        }
    }

    private void postReleaseCancelTip() {
        String tips = getResources().getString(R.string.chat_release_cancel_tip);
        // Checked against the current text, so once the release-to-cancel tip shows, further calls
        // post nothing.
        if (!recordTipsText.getText().equals(tips)) {
            TaskRunner.post(new ShowReleaseCancelCallback(this));
        }
    }

    private void submitVideo() {
        // With no recorded path or no callback, the activity just finishes with no result. When
        // several paths exist, only the first is sent.
        if (!videoPaths.isEmpty() && callback != null) {
            ChatMessage.MediaContent content = new ChatMessage.MediaContent();
            content.path = videoPaths.get(0);
            // The duration is elapsedSeconds, which counts milliseconds despite its name.
            content.duration = elapsedSeconds;
            content.width = recordFragment.getVideoWidth();
            content.height = recordFragment.getVideoHeight();
            // File.length returns 0 when the file does not exist.
            content.size = new File(content.path).length();
            // The callback receives the JSON form of the content; RecordActivity registers a
            // RecordResultCallback here.
            callback.onResult(content.toJson());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Carries record start and stop events; RecordFragment supplies one implementation through
     * getToolbarListener.
     */
    public interface ToolbarListener {
        void onRecordStart();

        void onRecordStop();
    }

    // Accessors for the touch, timer, tip and panel companions in com.nordafen.im.

    public static RecordFragment getRecordFragment(ToolbarFragment toolbar) {
        return toolbar.recordFragment;
    }

    public static RecordButton getRecordButton(ToolbarFragment toolbar) {
        return toolbar.recordButton;
    }

    public static FilterView getFilterView(ToolbarFragment toolbar) {
        return toolbar.filterView;
    }

    public static ThemeView getThemeView(ToolbarFragment toolbar) {
        return toolbar.themeView;
    }

    public static TextView getCameraTipsText(ToolbarFragment toolbar) {
        return toolbar.cameraTipsText;
    }

    public static TextView getRecordTipsText(ToolbarFragment toolbar) {
        return toolbar.recordTipsText;
    }

    public static TextView getCountDownText(ToolbarFragment toolbar) {
        return toolbar.countDownText;
    }

    public static Handler getUiHandler(ToolbarFragment toolbar) {
        return toolbar.uiHandler;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers are what submitVideo
     * reads.
     */
    public static List<String> getVideoPaths(ToolbarFragment toolbar) {
        return toolbar.videoPaths;
    }

    public static int getElapsedSeconds(ToolbarFragment toolbar) {
        return toolbar.elapsedSeconds;
    }

    public static void setElapsedSeconds(ToolbarFragment toolbar, int elapsed) {
        toolbar.elapsedSeconds = elapsed;
    }

    public static long getStartTime(ToolbarFragment toolbar) {
        return toolbar.startTime;
    }

    public static void setStartTime(ToolbarFragment toolbar, long startTime) {
        toolbar.startTime = startTime;
    }

    /**
     * The touch-down Y of the record button, kept in selectedIndex.
     */
    public static int getSelectedIndex(ToolbarFragment toolbar) {
        return toolbar.selectedIndex;
    }

    public static void setSelectedIndex(ToolbarFragment toolbar, int downY) {
        toolbar.selectedIndex = downY;
    }

    public static boolean isCancelFlag(ToolbarFragment toolbar) {
        return toolbar.cancelFlag;
    }

    public static void setCancelFlag(ToolbarFragment toolbar, boolean cancel) {
        toolbar.cancelFlag = cancel;
    }

    public static boolean isRecordingActive(ToolbarFragment toolbar) {
        return toolbar.recordingActive;
    }

    public static void setRecordingActive(ToolbarFragment toolbar, boolean active) {
        toolbar.recordingActive = active;
    }

    /**
     * Subject to the same rule as startTimer: stopTimerFor must run between two calls.
     */
    public static void startTimerFor(ToolbarFragment toolbar) {
        toolbar.startTimer();
    }

    public static void stopTimerFor(ToolbarFragment toolbar) {
        toolbar.stopTimer();
    }

    public static void postCameraTipsFor(ToolbarFragment toolbar, int delay) {
        toolbar.postCameraTips(delay);
    }

    public static void postRecordTipsFor(ToolbarFragment toolbar, int delay) {
        toolbar.postRecordTips(delay);
    }

    public static void postReleaseCancelTipFor(ToolbarFragment toolbar) {
        toolbar.postReleaseCancelTip();
    }

    public static void submitVideoFor(ToolbarFragment toolbar) {
        toolbar.submitVideo();
    }

    public static void cycleFlashFor(ToolbarFragment toolbar) {
        toolbar.cycleFlashMode();
    }

    public static void toggleBeautyFor(ToolbarFragment toolbar) {
        toolbar.toggleBeauty();
    }

    public static void showFilterPanelFor(ToolbarFragment toolbar, CommonBottomToolView toolView) {
        toolbar.showFilterPanel(toolView);
    }

    public static void hideFilterPanelFor(ToolbarFragment toolbar, View toolView) {
        toolbar.hideFilterPanel(toolView);
    }
}
