/*
 * Defines what the message center screen needs from its model: getters over cached data, queries
 * that answer later through the handler, paged alarm loading, selection and deletion of messages,
 * opening a message, and the edit mode state.
 */
package com.calverex.smart.ipc.messagecenter.model;

import com.calverex.smart.camera.base.model.IPanelModel;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;

import java.util.List;
import java.util.Map;

public interface ICameraMessageCenterModel extends IPanelModel {

    Map<String, List<String>> getDaysByMonth();

    boolean isFloatOsdSupported();

    boolean isShieldViewPathSupported();

    List<AITagBean> getAITagList();

    SelectModeEnum getSelectMode();

    List<CameraMessageBean> getMessageList();

    List<CameraMessageClassifyBean> getClassifyListItems();

    List<NmcClassifyTypeBean> getNmcClassifyTypes();

    int getSelectedCount();

    boolean loadAlarmMessages(int startTime, int endTime, String[] msgCode, String[] tags);

    void reloadAlarmMessages(int startTime, int endTime, String[] msgCode, String[] tags);

    void queryDaysByMonth(int year, int month);

    void queryClassifyList(String devId);
    void queryAITags(String devId, boolean lastState);
    void queryNmcClassifyTypes(String devId);

    void toggleSelection(CameraMessageBean item);

    void selectAll();

    void clearSelection();

    void deleteSelectedMessages();

    void openMessage(CameraMessageBean item);

    void setSelectMode(SelectModeEnum mode);

    void setPageSize(int size);

    /**
     * Lists the selection modes of the message list. Each one carries a fixed integer from 0 to 3,
     * which getState returns.
     */
    enum SelectModeEnum {
        UN_EDIT(0),
        EDIT(1),
        SELECT_ALL(2),
        SELECT_NONE(3);

        private int state;

        SelectModeEnum(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
