/*
 * Extends the shared visibility base for the cloud tab. The constructor looks up the status text,
 * play time, select bar and more menu, lets the base set up its views and quick-play control, and
 * binds the select-confirm, download and delete buttons to click actions. Later calls from the
 * page toggle those views or store state flags. The status text's visibility follows a numeric
 * kind, and the select-confirm action depends on downloadMode at the moment of the click.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.smart.camera.middleware.cloud.bean.AIDetectConfigBean;
import com.calverex.smart.camera.uiview.view.VideoTrialBannerView;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.IStorageListener;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.assist.ViewVisibilityAssistBase;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.smart.ipc.panel.api.playback.banner.CameraCloudBannerBean;

/**
 * What the cloud tab shows around the video: the play state and its status text, the play,
 * record, select and more controls, and the banners.
 */
public class CloudViewVisibilityAssist extends ViewVisibilityAssistBase {
    public final ICameraCloudPresenter presenter;
    public final TextView statusText;
    public final TextView playTimeText;
    public final View selectBar;
    public final View moreMenu;
    public boolean recording;
    public boolean downloadMode;
    /**
     * Tracks the requested select-bar state even when the bar is absent from the layout, so
     * isInEditMode still answers.
     */
    public boolean selectBarVisible;
    public boolean removedDevice;
    public boolean supportPickup;
    public boolean osdCenter;
    public boolean firstFrameShown;
    /**
     * Stays -1 until setCloudStatus is first called.
     */
    public int cloudStatus = -1;
    public CameraCloudBannerBean bannerInfo;
    public AIDetectConfigBean aiDetectConfig;

    public CloudViewVisibilityAssist(Activity activity, View rootView, IStorageListener storageListener,
                                     ViewClickListener listener, ICameraCloudPresenter presenter) {
        super(activity, rootView, storageListener, listener, "Cloud");
        this.presenter = presenter;
        statusText = rootView.findViewById(R.id.ipc_storage_status_text);
        playTimeText = rootView.findViewById(R.id.ipc_storage_play_time);
        selectBar = rootView.findViewById(R.id.ipc_storage_select_bar);
        moreMenu = rootView.findViewById(R.id.ipc_storage_more_menu);
        // Base setup runs after the views above are found and before the buttons are bound.
        initViews();
        initQuickPlay(false);
        // A null action here is resolved at click time in bindAction, not now.
        bindAction(R.id.ipc_storage_select_confirm, null);
        bindAction(R.id.ipc_storage_more_download, ViewClickAction.ACTION_DOWNLOAD);
        bindAction(R.id.ipc_storage_more_delete, ViewClickAction.ACTION_DELETE);
    }

    private void bindAction(int id, ViewClickAction action) {
        View view = rootView.findViewById(id);
        // Buttons absent from the layout are skipped.
        if (view == null) {
            return;
        }
        // A fixed action is sent as is; with null, downloadMode picks the download check when true
        // and delete select when false, so one confirm button serves both flows.
        view.setOnClickListener(v -> clickListener.onViewClick(action != null ? action
                : downloadMode ? ViewClickAction.ACTION_DOWNLOAD_CHECK : ViewClickAction.ACTION_DELETE_SELECT));
    }

    @Override
    public boolean hasFullScreenButton() {
        return true;
    }

    @Override
    public boolean hasPortraitFullScreenButton() {
        return false;
    }

    @Override
    public void onToolBarShownChanged(boolean isShowing) {
    }

    public void initSmartQualityBanner(String devId, SmartImageQualityScene scene) {
        bindTrialBanner(devId, scene);
    }

    public void setOnBuyClickListener(VideoTrialBannerView.OnActivateClickListener listener) {
        setTrialActivateListener(listener);
    }

    /** kind: 1 loading, 2 playing, 3 an error, 4 nothing to play. */
    public void showStatusRes(int kind, int resId) {
        showStatusText(kind, activity.getString(resId));
    }

    public void showStatusText(int kind, String text) {
        if (statusText == null) {
            return;
        }
        // Kind 2 hides the text and every other kind shows it; the kind is kept as the view's tag.
        statusText.setTag(kind);
        statusText.setText(text);
        statusText.setVisibility(kind == 2 ? View.GONE : View.VISIBLE);
    }

    public void setPlayControlVisible(boolean visible) {
        if (quickPlayView != null) {
            quickPlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showPlayControl(boolean show, int permission) {
        setPlayControlVisible(show);
        // Download and delete are enabled only when permission is 1; any other value disables
        // them.
        setDownloadAndDeleteEnabled(permission == 1);
    }

    public void setRecordControlVisible(boolean visible) {
        View record = videoController.getChildView(R.id.X0);
        if (record != null) {
            record.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updatePauseView(boolean paused) {
        setQuickPlayState(!paused);
        // When paused, the paused text shows with kind 1; when playing, kind 2 is passed, which
        // hides it, so the same string serves both cases.
        showStatusRes(paused ? 1 : 2, R.string.ipc_storage_paused);
    }

    public void updatePlayView(boolean paused, int permission) {
        updatePauseView(paused);
        // Always shows the play control, unlike updatePlayStatusLayout, which hides it unless
        // playing or paused.
        showPlayControl(true, permission);
    }

    public void updatePlayStatusLayout(CloudVideoPlayStatus.PlayStatus status, boolean portrait) {
        isPortrait = portrait;
        // Any status other than PLAYING or PLAY_PAUSE hides the play control.
        setPlayControlVisible(status == CloudVideoPlayStatus.PlayStatus.PLAYING
                || status == CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE);
    }

    public void setPlayTimeText(String text) {
        if (playTimeText != null) {
            playTimeText.setText(text);
        }
    }

    public void onFirstFrame() {
        firstFrameShown = true;
        // Hides the status text whatever its kind, and marks the view ready for isPlayViewReady.
        statusText.setVisibility(View.GONE);
    }

    public void onStopPlay() {
        firstFrameShown = false;
        // Clearing firstFrameShown makes isPlayViewReady false until the next first frame.
        setPlayControlVisible(false);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecordingMode() {
        return recording;
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setSelectBarVisible(boolean visible) {
        selectBarVisible = visible;
        if (selectBar != null) {
            selectBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isInEditMode() {
        return selectBarVisible;
    }

    public void setControlBarEnabled(boolean enabled) {
        setViewsEnabled(enabled, prevDayButton, nextDayButton, calendarButton, aiEventButton);
    }

    /** Whether the play controls, the settings and the speed can be used. */
    public void setControlsState(boolean canPlay, boolean setting, boolean speed) {
        if (quickPlayView != null) {
            quickPlayView.setEnabled(canPlay);
        }
        // Only the quick-play control's enabled state and the speed text are changed here.
        setViewsEnabled(speed, speedText);
    }

    public void setMoreMenuVisible(boolean visible) {
        if (moreMenu != null) {
            moreMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSpeedViewVisible(boolean visible) {
        setViewsVisible(visible, speedText);
    }

    public void updateSpeed(boolean success, int speed) {
        if (success && speedText != null) {
            // Speed codes map to labels: 1 gives "1X", 3 gives "2X", 7 gives "4X", and any other
            // code shows itself, so 5 gives "5X"; a failed change keeps the old label.
            speedText.setText(speed == 1 ? "1X" : speed == 3 ? "2X" : speed == 7 ? "4X" : speed + "X");
        }
    }

    public void showSnapshotResult(boolean isVertical, String path) {
        Toast.makeText(activity, path, Toast.LENGTH_SHORT).show();
    }

    public void setCloudStatus(int status) {
        cloudStatus = status;
        // Both 10002 and 0 show the no-recordings status as kind 4; other values are only stored.
        if (status == 10002 || status == 0) {
            showStatusRes(4, R.string.ipc_storage_no_event);
        }
    }

    public void setBannerInfo(CameraCloudBannerBean bean) {
        bannerInfo = bean;
    }

    public void setAIDetectConfig(AIDetectConfigBean bean) {
        aiDetectConfig = bean;
    }

    public void setSmartEventSwitch(boolean on) {
        if (extraIcon != null) {
            extraIcon.setSelected(on);
        }
    }

    public void setRemovedDevice(boolean removedDevice) {
        this.removedDevice = removedDevice;
    }

    public void setSupportPickup(boolean supportPickup) {
        this.supportPickup = supportPickup;
        // Mute visibility is refreshed at once so it follows the new pickup support.
        updateMuteVisibility();
    }

    public void setOsdCenter(boolean osdCenter) {
        this.osdCenter = osdCenter;
    }

    public boolean isLandscapeMode() {
        // Follows isPortrait, which updatePlayStatusLayout and updateOrientation set.
        return !isPortrait;
    }

    public boolean isVerticalFullScreenMode() {
        return isVerticalFullScreen();
    }

    public boolean isPlayViewReady() {
        return firstFrameShown;
    }

    public void updateOrientation(boolean portrait, boolean hasAnimation) {
        isPortrait = portrait;
        // Passes true when landscape, hence the inversion of portrait.
        requestVideoLayout(!portrait, hasAnimation);
    }
}
