/*
 * Keeps the selected message id and list position, the media currently shown and a three-value
 * play state. A selection change resets the state to stopped and refreshes the previously selected
 * row. A play change refreshes the selected row, so that row can redraw its play icon from
 * getPlayState. Rows are refreshed only for positions inside the message adapter's count.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model;

import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.MessagePreviewAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.NewMessageCenterMessageAdapter;

/**
 * Which message is selected, which of its media is shown and whether it plays; the message row's
 * play icon follows the playing state.
 */
public class MediaViewStateManager {

    public enum VideoPlayState {
        PLAYING, PAUSED, STOPPED
    }

    private final NewMessageCenterMessageAdapter messageAdapter;
    private final MessagePreviewAdapter previewAdapter;
    private String selectedId;
    private int selectedPosition = -1;
    private CameraMessageBean shownMedia;
    private VideoPlayState playState = VideoPlayState.STOPPED;

    public MediaViewStateManager(NewMessageCenterMessageAdapter messageAdapter, MessagePreviewAdapter previewAdapter) {
        this.messageAdapter = messageAdapter;
        this.previewAdapter = previewAdapter;
    }

    /**
     * Only the old row is refreshed here; selecting the same position again resets the state
     * without any refresh.
     */
    public void updateSelection(String id, int position) {
        int oldPosition = selectedPosition;
        selectedId = id;
        selectedPosition = position;
        playState = VideoPlayState.STOPPED;
        if (messageAdapter != null && oldPosition >= 0 && oldPosition != position
                && oldPosition < messageAdapter.getMessageCount()) {
            messageAdapter.notifyItemChanged(oldPosition);
        }
    }

    public void onMediaShown(CameraMessageBean media) {
        shownMedia = media;
    }

    public void setPlaying(boolean playing) {
        // Stopping from PLAYING gives PAUSED and from any other state gives STOPPED, so two false
        // calls in a row go PLAYING, PAUSED, STOPPED.
        playState = playing ? VideoPlayState.PLAYING
                : (playState == VideoPlayState.PLAYING ? VideoPlayState.PAUSED : VideoPlayState.STOPPED);
        if (messageAdapter != null && selectedPosition >= 0 && selectedPosition < messageAdapter.getMessageCount()) {
            messageAdapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * The selection is kept and no row is refreshed.
     */
    public void reset() {
        shownMedia = null;
        playState = VideoPlayState.STOPPED;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public CameraMessageBean getShownMedia() {
        return shownMedia;
    }

    public VideoPlayState getPlayState() {
        return playState;
    }
}
