/*
 * Handles the camera's answer to a query for the days with recordings in one month. On success it
 * stores the parsed days in the model's month cache. On both success and failure it resolves the
 * pending promise with the cache and a day list for the requested year and month, so the caller
 * always gets an answer.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.bean.MonthDays;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.panel.api.playback.bean.PlayBackMonthDataBean;

class PlayBackPanelModel$18$1 implements OperationDelegateCallBack {
    public final PlayBackPanelModel$18 this$1;
    public final String val$key;
    public final Promise.Resolve val$resolve;

    public PlayBackPanelModel$18$1(PlayBackPanelModel$18 this$1, String str, Promise.Resolve resolve) {
        this.this$1 = this$1;
        this.val$key = str;
        this.val$resolve = resolve;
    }

    @Override
    public void onSuccess(int sessionId, int requestId, String bean) {
        MonthDays monthDays = JSON.parseObject(bean, MonthDays.class);
        // A null parse result skips the cache write, so the month stays uncached and the next
        // request for it asks the camera again.
        if (monthDays != null) {
            // The entry is stored under the playback time model's current month key, while the day
            // list below reads val$key, the yyyyMM key of the requested month.
            this.this$1.val$model.monthDaysCache.put(PlayBackPanelModel.getPlaybackTimeModel(this.this$1.val$model).getMonthKey(), monthDays.getDataDays());
        }
        this.val$resolve.resolve(new PlayBackMonthDataBean(this.this$1.val$model.monthDaysCache, PlayBackPanelModel.buildMonthDayList(this.this$1.val$model, this.this$1.val$year, this.this$1.val$month, this.this$1.val$model.monthDaysCache.get(this.val$key))));
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        L.log(this.this$1.val$model.tag, "getPlayBackCalendarDataFromMonth: " + errCode);
        // On failure the result is still built from whatever the cache holds for val$key, which
        // may be null.
        this.val$resolve.resolve(new PlayBackMonthDataBean(this.this$1.val$model.monthDaysCache, PlayBackPanelModel.buildMonthDayList(this.this$1.val$model, this.this$1.val$year, this.this$1.val$month, this.this$1.val$model.monthDaysCache.get(this.val$key))));
    }
}
