/*
 * Hosts the video edit screen as the view half of an MVP pair. initData hands the home id, stock
 * id, video URL and entry time to the presenter. The presenter then calls back through the
 * IVideoEditView methods to show conversion and download progress, switch the playing video, and
 * set overlay audio. PlayVideoView reports playback progress to PlayVideoController, and the
 * controller sends drag events back to it. onPause pauses playback and records what was playing so
 * that onResume resumes only that. Entering and leaving the screen are each reported to the event
 * service when it is available.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
import com.calverex.smart.camera.base.utils.FamilyManagerUtils;
import com.calverex.smart.camera.base.utils.StatusBarCompat;
import com.calverex.smart.camera.panelimpl.base.panelbase.BaseCameraMVPActivity;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil;
import com.calverex.smart.camera.panelimpl.videoedit.presenter.VideoEditPresenter;
import com.calverex.smart.camera.utils.AIModelStatUtils;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.videoedit.dialog.ProgressDialog;
import com.calverex.smart.ipc.camera.panel.ui.videoedit.view.MarqueeText;
import com.calverex.smart.ipc.camera.panel.ui.videoedit.view.OverlayAudioListAssist;
import com.calverex.smart.ipc.camera.panel.ui.videoedit.view.PlayVideoController;
import com.calverex.smart.ipc.camera.panel.ui.videoedit.view.PlayVideoView;
import com.calverex.smart.ipc.camera.panel.ui.videoedit.view.VideoEditAssist;
import com.calverex.smart.ipc.panel.api.AbsCameraEventReportService;
import com.calverex.smart.ipc.panel.api.base.basemvp.IBasePresenter;
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder;
import com.calverex.smart.ipc.panel.api.dialog.IProgressDialog;
import com.calverex.smart.ipc.panel.api.videoedit.IVideoEditPresenter;
import com.calverex.smart.ipc.panel.api.videoedit.IVideoEditView;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEditBean;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEffectType;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频编辑 activity
 */
@ThingPageRoute
public class VideoEditingActivity extends BaseCameraMVPActivity<IVideoEditPresenter> implements IVideoEditView {

    // 标题
    public TextView titleText;

    // 视频主界面
    public PlayVideoView videoView;

    // 自定义播放控制界面
    public PlayVideoController videoController;
    public ImageView playButton;

    // 覆盖音频列表
    public OverlayAudioListAssist overlayAudioAssist;
    // 视频特效列表
    public VideoEditAssist videoEditAssist;

    // 转码进度
    public ProgressDialog editProgressDialog;
    // 下载进度
    public IProgressDialog downloadDialog;

    public View overlayAudioPanel;
    public MarqueeText overlayAudioText;
    public View controlsLayout;

    /**
     * Runs on the main looper and carries the delayed hide of the download toast. onDestroy
     * empties its queue so that no pending hide runs after the screen is gone.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 until initData runs, and is used for both the start event and the duration reported
     * in onDestroy.
     */
    public long pageStartTime = 0L;

    /**
     * Set by onPause only when something was actually playing, then consumed and cleared by
     * onResume.
     */
    public boolean wasVideoPlaying = false;
    public boolean wasOverlayAudioPlaying = false;

    @Override
    public int getThemeResId() {
        return CameraUIThemeUtils.getCurrentThemeResId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.i;
    }

    @Override
    public String getPageName() {
        return "VideoEditingActivity";
    }

    @Override
    @NonNull
    public IBasePresenter initPresenter() {
        return new VideoEditPresenter();
    }

    @Override
    public void initData() {
        L.e("[VideoEdit]VideoEditingActivity", "initData" + getIntent().getExtras());
        String homeId = FamilyManagerUtils.getCurrentHomeId() + "";
        String spaceIdString = getIntent().getStringExtra("stockId");
        long spaceId = 0L;
        // The stock id arrives as a string extra. A missing, empty or non-numeric value leaves
        // spaceId at 0, so "42" gives 42 and "abc" gives 0.
        if (null != spaceIdString && !TextUtils.isEmpty(spaceIdString)) {
            try {
                spaceId = Long.parseLong(spaceIdString);
            } catch (NumberFormatException ex) {
                // 解析失败时保持为 0
            }

        }

        pageStartTime = System.currentTimeMillis();
        String videoPath = getIntent().getStringExtra("videoUrl");
        L.e("[VideoEdit]VideoEditingActivity", "initData, homeId=" + homeId + ",stockId=" + spaceId + ",videoUrl=" + videoPath);
        // The presenter receives its state before the audio list fetch and video playback below.
        mPresenter.setHomeId(homeId);
        mPresenter.setStockId(spaceId);
        mPresenter.setOriginVideoData(videoPath);
        mPresenter.setEnterPageTimestamp(pageStartTime);

        // overlayAudioAssist and videoView are created in initView, so this method depends on
        // initView having run first.
        overlayAudioAssist.fetchAudioList();
        videoView.setVideoData(videoPath);
        // The lookup can return null, and then no start event is reported.
        AbsCameraEventReportService cameraEventReportService = (AbsCameraEventReportService) MicroServiceManager.getInstance().findServiceByName(AbsCameraEventReportService.class.getName());
        if (cameraEventReportService != null) {
            HashMap<String, String> values = new HashMap<>();
            values.put("operation", "start_video_edit");
            values.put("start_timeStamp", pageStartTime + "");
            // Reads the video metadata synchronously on this thread, and reports 0 if it cannot be
            // read.
            values.put("video_duration", getVideoDurationMs(this, videoPath) + "");
            cameraEventReportService.sendWonderfulTimeEvent(values);
        }
        AIModelStatUtils.statVideoEditEnter(spaceId);

    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        titleText = findViewById(R.id.Y3);
        titleText.setText(R.string.D2);

        setDisplayHomeAsUpEnabled(R.drawable.j0, null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initVideoView();
        initPlayController();

        controlsLayout = findViewById(R.id.V);

        playButton = findViewById(R.id.o1);
        // Listeners are bound with method references to the handlers defined further down.
        playButton.setOnClickListener(this::togglePlayback);

        findViewById(R.id.i5).setOnClickListener(this::startVideoDownload);

        findViewById(R.id.p).setOnClickListener(this::onHelpClick);

        overlayAudioPanel = findViewById(R.id.B2);
        overlayAudioPanel.setOnClickListener(this::onInfoClick);

        overlayAudioText = findViewById(R.id.Z4);
        findViewById(R.id.P1).setOnClickListener(this::onOverlayAudioRemoveClick);
        findViewById(R.id.W1).setOnClickListener(this::onEffectsCloseClick);

        // The cache directory is created before the assists that use the presenter are built.
        mPresenter.createCacheDir(this);

        // Lets the assist ask the presenter whether the source video has its own audio track.
        overlayAudioAssist = new OverlayAudioListAssist(this, mPresenter, new OverlayAudioListAssist.OnAudioSetListener() {
            @Override
            public boolean hasOriginAudio() {
                return mPresenter.hasOriginAudio();
            }
        });
        videoEditAssist = new VideoEditAssist(this, (RecyclerView) findViewById(R.id.q5), mPresenter);
    }

    public final void initVideoView() {
        videoView = findViewById(R.id.u5);
        videoView.setOnAlbumVideoViewListener(new PlayVideoView.OnAlbumVideoViewListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // 播放状态
                if (!isPlaying) {
                    // The paused icon is shown when playback stops, and the playing icon
                    // otherwise.
                    playButton.setImageDrawable(ContextCompat.getDrawable(VideoEditingActivity.this, R.drawable.l0));
                } else {
                    playButton.setImageDrawable(ContextCompat.getDrawable(VideoEditingActivity.this, R.drawable.k0));
                }
            }

            @Override
            public void onPlayFinish() {
                // 播放完成
                videoController.onPlayFinish();
            }

            @Override
            public void onReadyToPlay() {
                // 开始播放
                videoView.startVideo();
            }

            @Override
            public void onProgress(int sec, int bytes) {
                // 进度改变
                videoController.setProgressMax(bytes);
                videoController.setPlayTime(sec, 0);
                videoController.setProgress(sec, bytes);
            }
        });
    }

    public final void initPlayController() {
        videoController = findViewById(R.id.s5);
        videoController.setMediaControl(new PlayVideoController.MediaPlayerControlImpl() {

            @Override
            public void onProgressState(PlayVideoController.VideoProgressState type, int time) {
                // 进度条状态
                if (type == PlayVideoController.VideoProgressState.START) {
                    // 拖动开始
                    videoView.onStartTrackingTouch();
                } else if (type == PlayVideoController.VideoProgressState.SLIDING) {
                    // 正在拖动
                    videoView.onProgressChanged(time);
                } else if (type == PlayVideoController.VideoProgressState.END) {
                    // 拖动停止
                    videoView.onStopTrackingTouch();
                }
            }
        });
    }

    public final void startVideoDownload(View view) {
        String path = IPCCameraUtils.DOWNLOAD_PATH;

        // The millisecond timestamp keeps names distinct, in the form transform-<millis>.mp4.
        String fileName = "transform-" + System.currentTimeMillis() + ".mp4";

        // Progress and the result come back through the onViewShowDownloadDialog,
        // onViewDownloadProgress and onViewDownload* callbacks.
        mPresenter.downloadVideo(this, path, fileName);
    }

    public final void onHelpClick(View view) {
        showAudioGuide();
    }

    public final void onInfoClick(View view) {
        showAudioGuide();
    }

    public final void onOverlayAudioRemoveClick(View view) {
        // Removing overlay audio hides its panel, clears the list selection and stops the audio.
        overlayAudioPanel.setVisibility(View.GONE);
        overlayAudioAssist.clearSelection();
        videoView.stopOverlayAudio();
    }

    public final void onEffectsCloseClick(View view) {
        // Hides the main controls while the effect list is open. onTouchEvent and
        // onViewRemoveVideoEffect make them visible again.
        controlsLayout.setVisibility(View.GONE);
        videoEditAssist.showEffectList();
    }

    public final void showAudioGuide() {
        // The guide is anchored to the window's content root.
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        overlayAudioAssist.showGuide(this, rootView);
    }

    private void togglePlayback(View view) {
        // Video and overlay audio are each toggled according to their own current state.
        if (videoView.isVideoPlaying()) {
            videoView.pauseVideo();
        } else {
            videoView.resumeVideo();
        }

        if (videoView.isOverlayAudioPlaying()) {
            videoView.pauseOverlayAudio();
        } else {
            videoView.resumeOverlayAudio();
        }
    }


    @Override
    public void checkDevId() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e("[VideoEdit]VideoEditingActivity", "onCreate");
        // The toolbar is set up after super.onCreate, once the layout is in place.
        initToolbar();
    }

    @Override
    public void onDestroy() {
        // The end event is sent before super.onDestroy. Its duration is now minus pageStartTime,
        // so entering at 10000 and leaving at 70000 reports 60000 ms.
        AbsCameraEventReportService cameraEventReportService = (AbsCameraEventReportService) MicroServiceManager.getInstance().findServiceByName(AbsCameraEventReportService.class.getName());
        if (cameraEventReportService != null) {
            HashMap<String, String> values = new HashMap<>();
            values.put("operation", "end_video_edit");

            long pageDuration = (System.currentTimeMillis() - pageStartTime);
            values.put("end_timeStamp", System.currentTimeMillis() + "");
            values.put("video_operation_duration", pageDuration + "");
            cameraEventReportService.sendWonderfulTimeEvent(values);
        }
        super.onDestroy();
        L.e("[VideoEdit]VideoEditingActivity", "onDestroy");
        // Drops any pending hideView of the download toast.
        handler.removeCallbacksAndMessages(null);
        if (videoEditAssist != null) {
            videoEditAssist.hideEffectList();
        }
        // The marquee is stopped only if it is still running.
        if (!overlayAudioText.isStopped()) {
            overlayAudioText.stopScroll();
        }
        videoView.releaseOverlayAudioPlayer();
        dismissConvertDialog();
        dismissDownloadDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only what onPause paused, and only if it is not already playing. Both flags are
        // then cleared so that a later resume does not restart playback the user had paused.
        if (wasVideoPlaying && !videoView.isVideoPlaying()) {
            videoView.resumeVideo();
        }
        if (wasOverlayAudioPlaying && !videoView.isOverlayAudioPlaying()) {
            videoView.resumeOverlayAudio();
        }
        wasOverlayAudioPlaying = false;
        wasVideoPlaying = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isVideoPlaying()) {
            videoView.pauseVideo();
            wasVideoPlaying = true;
        }
        if (videoView.isOverlayAudioPlaying()) {
            videoView.pauseOverlayAudio();
            wasOverlayAudioPlaying = true;
        }

        // Leaving the screen during a download cancels the presenter's job and closes its dialog.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            L.e("[VideoEdit]VideoEditingActivity", "onPause, cancel download");
            mPresenter.cancelEditVideo();
            dismissDownloadDialog();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, meaning one not consumed by a child view, closes
        // the effect list and brings the controls back.
        if (videoEditAssist != null) {
            videoEditAssist.hideEffectList();
            controlsLayout.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    public final long getVideoDurationMs(Context context, String videoPath) {
        // Returns the duration metadata in milliseconds, or 0 when the key is absent or any
        // exception is thrown.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long durationMs = 0L;
        try {
            retriever.setDataSource(context, Uri.parse(videoPath));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                durationMs = Long.parseLong(duration);
            }
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationMs;
    }

    // =========================================================================
    // IVideoEditView 接口

    @Override
    public void onViewConvertProgress(float progress) {
        // Converts a 0 to 1 fraction into a truncated percentage, so 0.456 becomes 45.
        int percentage = (int) (progress * 100.0F);
        updateConvertProgress(percentage);
    }

    @Override
    public void onViewShowConvertDialog() {
        showConvertDialog();
    }

    @Override
    public void onViewHideConvertDialog() {
        dismissConvertDialog();
    }

    @Override
    public void onViewConvertFail() {
        // Shows the same message as a failed download.
        CameraToastUtil.showToast(this, R.string.w);
    }

    @Override
    public void onViewFetchOverlayAudioList(ArrayList<VideoEditBean> data) {
        overlayAudioAssist.setAudioList(data);
    }

    @Override
    public void onViewFetchOverlayAudioListFail() {
        overlayAudioAssist.showFetchFail();
    }

    @Override
    public void onViewSetOriginAudioVolume(float volume) {
        // The same volume is applied to both the left and right channels.
        videoView.setVideoVolume(volume, volume);
    }

    @Override
    public void onViewSetOverlayAudioVolume(float volume) {
        videoView.setOverlayAudioVolume(volume, volume);
    }

    @Override
    public void onViewSetOverlayAudioPath(String path, String name) {
        videoView.startOverlayAudioWithUrl(path);
        overlayAudioPanel.setVisibility(View.VISIBLE);
        // Any running scroll is stopped before the new name is set, and the overflow check is
        // posted afterwards.
        if (!overlayAudioText.isStopped()) {
            overlayAudioText.stopScroll();
        }
        overlayAudioText.setText(name);
        postMarqueeCheck(overlayAudioText);
    }

    @Override
    public void onViewEnableOverlayAudio(boolean enable) {
        // Only disabling acts here. The panel is shown again by onViewSetOverlayAudioPath.
        if (!enable) {
            videoView.stopOverlayAudio();
            overlayAudioPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDownloadProgress(float progress) {
        int percentage = (int) (progress * 100.0F);
        showDownloadProgress(percentage);
    }

    @Override
    public void onViewShowDownloadDialog() {
        showDownloadDialog();
    }

    @Override
    public void onViewHideDownloadDialog() {
        dismissDownloadDialog();
    }

    @Override
    public void onViewDownloadFail() {
        // 下载失败
        CameraToastUtil.showToast(this, R.string.w);
    }

    @Override
    public void onViewDownloadSuccess() {
        // 下载成功
        View downloadToast = findViewById(R.id.A2);
        downloadToast.setVisibility(View.VISIBLE);

        // The success toast is hidden after 1 second through the handler.
        handler.postDelayed(() -> hideView(downloadToast), 1000L);
    }

    @Override
    public void onViewStartPlayEffectVideo(String path) {
        videoView.startVideoWithUrl(path);
    }

    @Override
    public void onViewCancelVideoEffect(String path, VideoEffectType effectType) {
        // Playback restarts with the given path, and the assist is told which effect was
        // cancelled.
        videoView.startVideoWithUrl(path);
        videoEditAssist.onEffectCanceled(effectType);
    }

    @Override
    public void onViewRemoveVideoEffect(String path) {
        videoView.startVideoWithUrl(path);
        videoEditAssist.hideEffectList();
        controlsLayout.setVisibility(View.VISIBLE);
    }

    // =========================================================================

    public final void postMarqueeCheck(MarqueeText view) {
        // Posting defers the check until the view has been laid out, so getWidth returns its
        // measured width.
        view.post(() -> startMarqueeIfOverflow(view));
    }

    // 文字宽度超出可用宽度时才开始滚动
    public static void startMarqueeIfOverflow(MarqueeText view) {
        // Scrolls only when the text is wider than the space left. Example: width 300 with padding
        // 10 and 10 leaves 280, and a 24-wide start drawable plus 8 padding leaves 248. Text of
        // 200 then stays still, while text of 260 scrolls.
        float textWidth = view.getTextLength();
        int availableWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable start = drawables[0];
        int usedByDrawable = (start != null ? start.getIntrinsicWidth() : 0) + view.getCompoundDrawablePadding();
        if (textWidth <= availableWidth - usedByDrawable) {
            return;
        }
        view.startScroll();
    }

    public final void showConvertDialog() {
        // Does nothing while a dialog is already showing, so repeated calls never stack dialogs.
        if (editProgressDialog != null && editProgressDialog.isShowing()) {
            return;
        }
        // The dialog cannot be closed by back or an outside touch, so its cancel button is the
        // user's only way out, and it also cancels the presenter's edit.
        editProgressDialog = new ProgressDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.cancelEditVideo();
                editProgressDialog.dismiss();
            }
        });
        editProgressDialog.setCancelable(false);
        editProgressDialog.setCanceledOnTouchOutside(false);
        editProgressDialog.show();
    }

    public final void dismissConvertDialog() {
        // The field is cleared only when the dialog is showing. A dialog closed by its own cancel
        // button stays referenced until the next showConvertDialog replaces it.
        if (editProgressDialog != null && editProgressDialog.isShowing()) {
            editProgressDialog.dismiss();
            editProgressDialog = null;
        }
    }

    public final void updateConvertProgress(int percentage) {
        // Progress is ignored when no conversion dialog exists.
        if (editProgressDialog != null) {
            editProgressDialog.setProgress(percentage);
        }
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    private void showDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }

        // Cancelling the dialog cancels the presenter's job. Returning true is the same for every
        // button.
        downloadDialog = CameraDialogUtil.getDialogFactory().getProgressDialog(this, getString(R.string.b), false, false, true, new DialogBuilder.DialogClick() {
            @Override
            public boolean onClick(DialogBuilder dialog, DialogBuilder.CLICK btn) {
                if (btn == DialogBuilder.CLICK.TYPE_CANCEL) {
                    mPresenter.cancelEditVideo();
                }
                return true;
            }
        });
        downloadDialog.show();
    }

    private void showDownloadProgress(int percentage) {
        // Requires showDownloadDialog to have run first, because downloadDialog is used without a
        // null check.
        downloadDialog.setProgress(percentage, "");
    }

    public static void hideView(View view) {
        // Used as the delayed action that hides the download success toast.
        view.setVisibility(View.GONE);
    }
}
