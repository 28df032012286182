/*
 * Keeps one current day and the active message-code and AI-tag filters. Every load turns that day
 * into a window of seconds, from the start of the day to 86,399 seconds later, and passes it with
 * the filters to the message-center model. The model answers by posting Messages to a SafeHandler
 * on the main looper, and handleMessage sends each code to the matching view callback. The
 * loadingMore flag is set before a request, and it tells the list reply whether to append a page
 * or replace the whole list.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.camera.base.utils.DeviceInfoUtils;
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.model.CameraMessageCenterModel;
import com.calverex.smart.ipc.messagecenter.model.ICameraMessageCenterModel;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcDateUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.INewMessageCenterView;
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Loads the camera's messages one day at a time through the message-center model and tells the
 * page what came back.
 */
public class NewMessageCenterPresenter implements INewMessageCenterPresenter {

    /**
     * 86,400 seconds, so a day's window ends at start + 86,399.
     */
    private static final int SECONDS_OF_DAY = 24 * 60 * 60;

    private final Context context;
    private final String devId;
    private final INewMessageCenterView view;
    private final ICameraMessageCenterModel model;
    /**
     * Starts at the moment of construction and is moved only by the load methods.
     */
    private final Calendar currentDay = Calendar.getInstance();
    private String[] msgCodes;
    private String[] aiTags;
    /**
     * True only between a loadMoreMessages request and its 2081 reply.
     */
    private boolean loadingMore;

    public NewMessageCenterPresenter(Context context, String devId, INewMessageCenterView view) {
        this.context = context;
        this.devId = devId;
        this.view = view;
        // Built before the model, which takes it and posts its replies to it.
        SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this::handleMessage);
        model = new CameraMessageCenterModel(context, devId, handler);
        model.setSelectMode(ICameraMessageCenterModel.SelectModeEnum.UN_EDIT);
        // The answer comes back as code 8100 and is passed to onClassifyTypesLoaded.
        model.queryNmcClassifyTypes(devId);
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2081:
                // The flag is read and cleared first, so a failed page does not leave the next
                // reply treated as a page.
                boolean more = loadingMore;
                loadingMore = false;
                // A nonzero arg1 only ends the loading state; the shown list is not touched.
                if (msg.arg1 != 0) {
                    view.onMessageLoadFinished();
                } else if (more) {
                    view.onMoreMessagesLoaded(pageOf(msg.obj));
                } else {
                    // A fresh load hands over a copy of the model's whole list, not msg.obj.
                    view.onMessageListLoaded(new ArrayList<>(model.getMessageList()));
                }
                return true;
            case 2085:
                // arg1 of 0 means the edit or delete succeeded.
                view.onEditOperationFinished(msg.arg1 == 0);
                return true;
            case 8000:
                view.onCalendarDataLoaded(model.getDaysByMonth());
                return true;
            case 8100:
                view.onClassifyTypesLoaded(new ArrayList<>(model.getNmcClassifyTypes()));
                return true;
            default:
                // Codes other than these four are reported as not handled.
                return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<CameraMessageBean> pageOf(Object obj) {
        // Anything that is not a List, null included, gives an empty page.
        return obj instanceof List ? new ArrayList<>((List<CameraMessageBean>) obj) : new ArrayList<>();
    }

    @Override
    public boolean checkCameraInit() {
        // Counts the camera as ready when a device bean exists for devId.
        return DeviceInfoUtils.getDeviceBean(devId) != null;
    }

    @Override
    public boolean isSimpleMode() {
        return false;
    }

    private void reloadCurrentDay() {
        // Millisecond start of the day divided by 1000 and cast to int; for example a start of
        // 1,700,000,000 gives the window 1,700,000,000 to 1,700,086,399.
        int start = (int) (NmcDateUtils.toStartOfDayMillis(currentDay.getTimeInMillis()) / 1000);
        // Cleared so the 2081 reply replaces the list instead of appending to it.
        loadingMore = false;
        model.reloadAlarmMessages(start, start + SECONDS_OF_DAY - 1, msgCodes, aiTags);
    }

    @Override
    public void loadTodayMessages() {
        currentDay.setTimeInMillis(System.currentTimeMillis());
        reloadCurrentDay();
    }

    @Override
    public void loadMessagesByDate(String date, boolean loadMore) {
        Calendar day = NmcDateUtils.parseDate(date);
        // An unparsable date makes no request and only ends the view's loading state.
        if (day == null) {
            view.onMessageLoadFinished();
            return;
        }
        currentDay.setTimeInMillis(day.getTimeInMillis());
        if (loadMore) {
            loadMoreMessages();
        } else {
            reloadCurrentDay();
        }
    }

    @Override
    public void loadMessagesByFilter(List<String> msgTypeCodes, List<String> sourceIds, Long timestamp) {
        // A null or empty list clears the message-code filter; the AI-tag filter stays as it was.
        msgCodes = msgTypeCodes == null || msgTypeCodes.isEmpty() ? null : msgTypeCodes.toArray(new String[0]);
        // A null, zero or negative timestamp falls back to today.
        if (timestamp != null && timestamp > 0) {
            currentDay.setTimeInMillis(timestamp);
        } else {
            currentDay.setTimeInMillis(System.currentTimeMillis());
        }
        reloadCurrentDay();
    }

    @Override
    public void loadPreviousDay() {
        // Calendar.add rolls over months and years, so March 1 steps back to the last day of
        // February.
        currentDay.add(Calendar.DAY_OF_MONTH, -1);
        reloadCurrentDay();
    }

    @Override
    public void loadNextDay() {
        currentDay.add(Calendar.DAY_OF_MONTH, 1);
        reloadCurrentDay();
    }

    @Override
    public void loadMoreMessages() {
        int start = (int) (NmcDateUtils.toStartOfDayMillis(currentDay.getTimeInMillis()) / 1000);
        loadingMore = true;
        // When the model returns false, the flag is cleared and the view is told at once that
        // loading finished.
        if (!model.loadAlarmMessages(start, start + SECONDS_OF_DAY - 1, msgCodes, aiTags)) {
            loadingMore = false;
            view.onMessageLoadFinished();
        }
    }

    @Override
    public void applyClassifyFilter(List<String> codes, List<String> aiTagCodes) {
        // Unlike loadMessagesByFilter, an empty list here stays an empty array rather than null.
        msgCodes = codes == null ? null : codes.toArray(new String[0]);
        aiTags = aiTagCodes == null ? null : aiTagCodes.toArray(new String[0]);
        reloadCurrentDay();
    }

    @Override
    public Map<String, List<String>> getCalendarData() {
        // Returns the model's map as it stands; new data arrives through the 8000 reply after
        // loadCalendarData.
        return model.getDaysByMonth();
    }

    @Override
    public void loadCalendarData(int year, int month) {
        model.queryDaysByMonth(year, month);
    }

    @Override
    public List<CameraMessageBean> getMessageList() {
        return model.getMessageList();
    }

    @Override
    public ICameraMessageCenterModel.SelectModeEnum getSelectMode() {
        return model.getSelectMode();
    }

    @Override
    public void setSelectMode(ICameraMessageCenterModel.SelectModeEnum mode) {
        model.setSelectMode(mode);
        // SELECT_ALL selects every message, SELECT_NONE and UN_EDIT clear the selection, and any
        // other mode keeps it.
        if (mode == ICameraMessageCenterModel.SelectModeEnum.SELECT_ALL) {
            model.selectAll();
        } else if (mode == ICameraMessageCenterModel.SelectModeEnum.SELECT_NONE
                || mode == ICameraMessageCenterModel.SelectModeEnum.UN_EDIT) {
            model.clearSelection();
        }
    }

    @Override
    public void toggleMessageSelection(CameraMessageBean bean) {
        model.toggleSelection(bean);
    }

    @Override
    public void deleteSelectedMessages() {
        // Nothing is sent when no message is selected; otherwise the result arrives as code 2085.
        if (model.getSelectedCount() > 0) {
            model.deleteSelectedMessages();
        }
    }

    @Override
    public void showDeleteConfirmDialog(String title, Runnable onConfirm) {
        CameraDialogUtil.getDialogFactory().getConfirmAndCancelDialog(context, title, null,
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel), true, true,
                (dialog, btn) -> {
                    // Only the confirm button runs the action; every click returns true.
                    if (btn == DialogBuilder.CLICK.TYPE_CONFIRM) {
                        onConfirm.run();
                    }
                    return true;
                }).show();
    }

    @Override
    public void openMessage(CameraMessageBean bean) {
        model.openMessage(bean);
    }

    @Override
    public void fetchCloudVideoDataForMessage(CameraMessageBean bean, LoadCallback callback) {
        // No cloud video stands behind the messages: the fetch ends without one.
        callback.onResult(false);
    }

    @Override
    public void fetchMultiFragmentsVideoData(CameraMessageBean bean, LoadCallback callback) {
        // Reports failure at once, like the cloud video fetch.
        callback.onResult(false);
    }

    @Override
    public String getMediaConfig() {
        return null;
    }

    @Override
    public void onDestroy() {
        // The model is released here; the SafeHandler it was given is not cleared.
        model.onDestroy();
    }
}
