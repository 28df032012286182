/*
 * Drives the cloud tab's timebar view: it passes the day start, recording pieces, AI pieces and
 * play time to the view, and holds the select-mode flag. Times given to the view are in seconds,
 * and updatePlayTime converts from milliseconds. In select mode, the selection starts at the
 * view's play time and ends at the first piece ending at or after it, or else at the day's last
 * second.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.uiview.timerrulerview.CloudTimebarView;
import com.calverex.smart.ipc.camera.panel.ui.R;

import java.util.List;

/**
 * The timeline of the cloud tab. In select mode the span from the play position to the day's end
 * (or the next recording's end) is the selection.
 */
public class CloudTimeLineAssist {
    public final Activity activity;
    public final CloudTimebarView timebarView;
    public String devId;
    public boolean selectMode;
    public boolean portrait = true;
    /**
     * Kept here as well as in the view because getSelectEndTime needs it for its fallback.
     */
    public long dayStartTime;

    public CloudTimeLineAssist(Activity activity, View rootView) {
        this.activity = activity;
        this.timebarView = rootView.findViewById(R.id.ipc_storage_timebar);
    }

    public void init(String devId, boolean supportAov, CloudTimebarView.OnBarMoveListener listener) {
        this.devId = devId;
        timebarView.setOnBarMoveListener(listener);
    }

    public CloudTimebarView getTimebarView() {
        return timebarView;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public long getSelectStartTime() {
        return timebarView.getPlayTime();
    }

    public long getSelectEndTime() {
        long start = getSelectStartTime();
        // Pieces are scanned in the view's order, and the first one ending at or after the start
        // wins; a start of 1000 with pieces ending at 900 and 1500 gives 1500.
        for (TimePieceBean piece : timebarView.getTimePieces()) {
            if (piece.getEndTime() >= start) {
                return piece.getEndTime();
            }
        }
        // 86399 is one second less than a day, so the fallback is the day's last second; a day
        // start of 0 gives 86399.
        return dayStartTime + 86399;
    }

    public void setDayStartTime(long dayStartTime) {
        this.dayStartTime = dayStartTime;
        timebarView.setDayStartTime(dayStartTime);
    }

    public void setTimePieces(List<TimePieceBean> pieces, long currentDayStartTime) {
        // The day start is set before the pieces, so the view already has it when the pieces
        // arrive.
        setDayStartTime(currentDayStartTime);
        timebarView.setTimePieces(pieces);
    }

    public void setAITimePieces(List<AITimePieceBean> pieces) {
        timebarView.setAITimePieces(pieces);
    }

    /** The play time comes in milliseconds. */
    public void updatePlayTime(long playTimeMillis) {
        // Integer division drops the sub-second part: 12,345,678 ms becomes 12345 s.
        timebarView.setPlayTime(playTimeMillis / 1000L);
    }

    public void refreshTimeline() {
        timebarView.invalidate();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void onOrientationChanged(boolean animate, int orientation) {
        // Asks the timebar to measure and lay out again for the new orientation.
        timebarView.requestLayout();
    }
}
