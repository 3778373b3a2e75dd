/*
 * Runs the camera preview for recording. It probes the microphone on creation, opens the camera on
 * resume and sizes the GL preview view from the camera's preview size and orientation. It releases
 * the camera on pause and on destroy. Photo and video capture go through the preview view, after
 * an analytics click event that carries the filter and theme names whenever either one is set.
 * Listeners in com.nordafen.im change filterType and themeType through static accessors. A static
 * AtomicBoolean shared by all instances is cleared on pause and read by isRecording.
 */
package com.nordafen.im.snap.record;

import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordafen.im.CallbackHolder;
import com.nordafen.im.CameraConfig;
import com.nordafen.im.CameraManager;
import com.nordafen.im.CameraPrefs;
import com.nordafen.im.CameraTheme;
import com.nordafen.im.CommonDialogFragment;
import com.nordafen.im.FilterAdapter;
import com.nordafen.im.FilterFactory;
import com.nordafen.im.FilterListAdapter;
import com.nordafen.im.FilterSelectListener;
import com.nordafen.im.PermissionSettingsDialog;
import com.nordafen.im.R;
import com.nordafen.im.RecordPreviewTask;
import com.nordafen.im.RecordToolbarListener;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.ThemeSelectListener;
import com.nordafen.im.UIAnalyticsGroup;
import com.nordafen.im.snap.base.BaseGLView;
import com.nordafen.im.snap.base.OESGLView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordFragment extends CallbackHolder {

    private FilterFactory.FilterType filterType = FilterFactory.FilterType.NONE;
    private CameraTheme.ThemeType themeType = CameraTheme.ThemeType.NONE;
    /**
     * Static, so one flag is shared by every instance of this class. onPause clears it, and
     * getRecordingFlag lets outside code set it.
     */
    private static AtomicBoolean recording = new AtomicBoolean(false);
    private OESGLView previewView;
    private Point screenSize;
    private FilterAdapter.OnFilterSelectedListener filterListener = new FilterSelectListener(this);
    private FilterListAdapter.OnSelectListener themeListener = new ThemeSelectListener(this);
    private ToolbarFragment.ToolbarListener toolbarListener = new RecordToolbarListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMicrophone();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // A false return shows the permission dialog but still falls through to
            // applyPreviewSize, which skips sizing when the camera config is null.
            if (!CameraManager.openCamera()) {
                showCameraPermissionDialog();
            }
            applyPreviewSize();

        }catch (RuntimeException ex){
            // A runtime exception while opening or sizing the camera is handled the same way as a
            // refused open.
            showCameraPermissionDialog();
        }

        // The preview task is posted 500 ms later whether or not the camera opened, and it runs
        // against this fragment.
        TaskRunner.postDelayed(new RecordPreviewTask(this), 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the preview stops, so isRecording reports false from here on.
        recording.set(false);
        CameraManager.stopPreview();
        CameraManager.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is released here as well as in onPause.
        CameraManager.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.snap_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPreview(view);
    }

    private void initPreview(View view) {
        previewView = (OESGLView) view.findViewById(R.id.record_preview);
        // Beauty level 3 when the beauty preference is on, else 0; read once, when the view is
        // created, before the camera is opened.
        previewView.setBeautyLevel(CameraPrefs.isBeautyEnabled() ? 3 : 0);
        updateScreenSize();
    }

    private void updateScreenSize() {
        screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Camera sizes are landscape (width over height), so the portrait screen's long side goes
        // over its short side, e.g. 1920/1080 = 1.78.
        CameraManager.setPreviewRatio((float) screenSize.y / screenSize.x);
    }

    /**
     * Does nothing when getCameraConfig returns null.
     */
    private void applyPreviewSize() {
        CameraConfig cameraConfig = CameraManager.getCameraConfig();
        if (cameraConfig != null) {
            int previewWidth, previewHeight;
            // Swaps the sizes for a camera mounted at 90 or 270 degrees. For example, a 1920x1080
            // preview becomes 1080x1920 for the portrait view.
            if (cameraConfig.orientation == 90 || cameraConfig.orientation == 270) {
                previewWidth = cameraConfig.previewHeight;
                previewHeight = cameraConfig.previewWidth;
            } else {
                previewWidth = cameraConfig.previewWidth;
                previewHeight = cameraConfig.previewHeight;
            }
            previewView.setScaleType(BaseGLView.ScaleType.CENTER_CROP);
            // A front camera gets 360 minus its orientation, so 270 becomes 90, and an orientation
            // of 0 gives 360.
            previewView.setRenderParams(previewWidth, previewHeight,
                    cameraConfig.frontFacing ? 360 - cameraConfig.orientation : cameraConfig.orientation, false, true);
        }
    }

    public void shootVideo(String outputPath) {
        // A plain event is sent when neither a filter nor a theme is set. Otherwise both names are
        // sent, and a type left at NONE is also looked up through its name resource.
        if (filterType == FilterFactory.FilterType.NONE && themeType == CameraTheme.ThemeType.NONE) {
            UIAnalyticsGroup.collectOnclick(getActivity(), "UF_RecordShootVideo");
        } else {
            // LinkedHashMap keeps "filter" ahead of "theme" in iteration order.
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("filter", getResources().getString(FilterFactory.getFilterNameRes(filterType)));
            map.put("theme", getResources().getString(CameraTheme.getNameRes(themeType)));
            UIAnalyticsGroup.collectOnclick(getActivity(), "UF_RecordShootFilterVideo", map);
        }

        // Logging comes first, so the event is sent even if preparing the recording then fails.
        previewView.prepareRecording(outputPath);
    }

    public void stopVideo() {
        // Stopping a video only releases the preview view's resources; nothing is returned here.
        previewView.releaseResources();
    }

    public void shootPhoto(String outputPath, OESGLView.PhotoCallback photoCallback) {
        if (filterType == FilterFactory.FilterType.NONE && themeType == CameraTheme.ThemeType.NONE) {
            UIAnalyticsGroup.collectOnclick(getActivity(), "UF_RecordShootPhoto");
        } else {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("filter", getResources().getString(FilterFactory.getFilterNameRes(filterType)));
            map.put("theme", getResources().getString(CameraTheme.getNameRes(themeType)));
            UIAnalyticsGroup.collectOnclick(getActivity(), "UF_RecordShootFilterPhoto", map);
        }
        // photoCallback is passed on as is; when it is called is up to OESGLView.
        previewView.requestPhoto(outputPath, photoCallback);
    }

    /**
     * These values come from the preview view. ToolbarFragment copies them into the submitted
     * video's width and height.
     */
    public int getVideoWidth() {
        return previewView.getVideoWidth();
    }

    public int getVideoHeight() {
        return previewView.getVideoHeight();
    }

    public boolean isRecording() {
        return recording.get();
    }

    public FilterAdapter.OnFilterSelectedListener getFilterListener() {
        return filterListener;
    }

    public FilterListAdapter.OnSelectListener getThemeListener() {
        return themeListener;
    }

    public ToolbarFragment.ToolbarListener getToolbarListener() {
        return toolbarListener;
    }


    /**
     * Builds and briefly starts a 44 100 Hz mono 16-bit PCM recorder only to probe the microphone.
     * Nothing is returned or stored, so success and failure look the same to the caller.
     */
    private void checkMicrophone() {
        AudioRecord audioRecord = null;
        int recordBufferSize;
        try {

            recordBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
        } catch (Exception e) {
            // If construction fails, there is no recorder to release, so the method simply
            // returns.
            return;
        }
        try {
            // A recorder that was built but failed to start is released before returning.
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null)
                audioRecord.release();
            return;
        }
        try {
            // Errors from stop and release are ignored. release runs only if stop succeeds.
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e) {
        }
    }

    /**
     * Two-button dialog whose OK text is the settings title; the dialog is given this fragment.
     */
    private void showCameraPermissionDialog() {
        Bundle args = new Bundle();
        args.putString("content", getResources().getString(R.string.common_tip_no_camera));
        args.putString("ok_text", getResources().getString(R.string.settings_tite));
        CommonDialogFragment dialog = new PermissionSettingsDialog(this);
        dialog.setButtonType(CommonDialogFragment.ButtonType.TWOBUTTON);
        dialog.setArguments(args);
        // Shown through the manager this fragment belongs to, under the tag "camera permission".
        dialog.show(getFragmentManager(), "camera permission");
    }

    // Accessors for the preview tasks and listeners in com.nordafen.im.

    public static OESGLView getPreviewView(RecordFragment fragment) {
        return fragment.previewView;
    }

    /**
     * The shared "preview running" flag.
     */
    public static AtomicBoolean getRecordingFlag() {
        // Returns the static instance itself, so a change made by a caller is seen by every
        // RecordFragment and by isRecording.
        return recording;
    }

    public static FilterFactory.FilterType getFilterType(RecordFragment fragment) {
        return fragment.filterType;
    }

    /**
     * Only stores the type; nothing is reapplied to the preview here. The next photo or video
     * reports the new name.
     */
    public static void setFilterType(RecordFragment fragment, FilterFactory.FilterType type) {
        fragment.filterType = type;
    }

    public static CameraTheme.ThemeType getThemeType(RecordFragment fragment) {
        return fragment.themeType;
    }

    public static void setThemeType(RecordFragment fragment, CameraTheme.ThemeType type) {
        fragment.themeType = type;
    }

    /**
     * Applies the (new) camera's preview size to the view, as after a camera switch.
     */
    public static void refreshPreview(RecordFragment fragment) {
        // Reruns the same sizing that onResume performs, reading the current camera config.
        fragment.applyPreviewSize();
    }
}
