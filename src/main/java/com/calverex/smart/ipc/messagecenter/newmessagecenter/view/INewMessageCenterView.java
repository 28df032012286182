/*
 * Callbacks for the message list page: the first page and further pages of messages, edit results,
 * the calendar's marked days, load completion and classification types.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.view;

import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;

import java.util.List;
import java.util.Map;

public interface INewMessageCenterView {

    void onMessageListLoaded(List<CameraMessageBean> list);

    void onMoreMessagesLoaded(List<CameraMessageBean> list);

    void onEditOperationFinished(boolean success);

    /**
     * This map has the same type that ThingSmartCalendarView.setMarkedDates accepts.
     */
    void onCalendarDataLoaded(Map<String, List<String>> calendarData);

    void onMessageLoadFinished();

    void onClassifyTypesLoaded(List<NmcClassifyTypeBean> list);
}
