/*
 * The contract between the message center page and its presenter. It covers loading a day's
 * messages, by date, by filter, by paging or by stepping a day back or forward, plus calendar
 * data, edit-mode selection and deletion, opening a message and fetching its video data. The
 * fetches report back only through a LoadCallback success flag.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter;

import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.model.ICameraMessageCenterModel;

import java.util.List;
import java.util.Map;

public interface INewMessageCenterPresenter {

    /**
     * Carries only whether the fetch succeeded; NewMessageCenterPresenter answers false at once
     * for both video fetches.
     */
    interface LoadCallback {
        void onResult(boolean success);
    }

    boolean checkCameraInit();

    boolean isSimpleMode();

    void loadTodayMessages();

    /**
     * With loadMore true the next page of that day is appended; otherwise the day's list is
     * reloaded.
     */
    void loadMessagesByDate(String date, boolean loadMore);

    void loadMessagesByFilter(List<String> msgTypeCodes, List<String> sourceIds, Long timestamp);

    void loadPreviousDay();

    void loadNextDay();

    void loadMoreMessages();

    void applyClassifyFilter(List<String> msgCodes, List<String> aiTagCodes);

    Map<String, List<String>> getCalendarData();

    void loadCalendarData(int year, int month);

    List<CameraMessageBean> getMessageList();

    ICameraMessageCenterModel.SelectModeEnum getSelectMode();

    void setSelectMode(ICameraMessageCenterModel.SelectModeEnum mode);

    void toggleMessageSelection(CameraMessageBean bean);

    void deleteSelectedMessages();

    void showDeleteConfirmDialog(String title, Runnable onConfirm);

    void openMessage(CameraMessageBean bean);

    void fetchCloudVideoDataForMessage(CameraMessageBean bean, LoadCallback callback);

    void fetchMultiFragmentsVideoData(CameraMessageBean bean, LoadCallback callback);

    String getMediaConfig();

    void onDestroy();
}
