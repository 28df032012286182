/*
 * Completes the month-days query started by PlayBackPanelModel$17 with the device's answer. Both
 * outcomes resolve a PlayBackMonthDataBean built from the shared monthDataCache, the outer year
 * and month, and the cache entry under val$resokey; only success writes to the cache first.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.bean.MonthDays;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.panel.api.playback.bean.PlayBackMonthDataBean;

class PlayBackPanelModel$17$1 implements OperationDelegateCallBack {
    public final PlayBackPanelModel$17 this$1;

    /**
     * Key built by the caller from the year and zero-padded month, such as 202401; both callbacks
     * read the entry stored under it.
     */
    public final String val$resokey;

    public final Promise.Resolve val$resolve;

    public PlayBackPanelModel$17$1(PlayBackPanelModel$17 this$1, String resokey, Promise.Resolve resolve) {
        this.this$1 = this$1;
        this.val$resokey = resokey;
        this.val$resolve = resolve;
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        // Failure still resolves, so the promise never stays pending. The query only ran because
        // this key was missing, so the lookup yields null unless another write filled it
        // meanwhile.
        L.log(this.this$1.this$0.tag, "getPlayBackCalendarDataFromMonth: " + errCode);
        this.val$resolve.resolve(new PlayBackMonthDataBean(this.this$1.this$0.monthDataCache, PlayBackPanelModel.buildMonthData(this.this$1.this$0, this.this$1.val$year, this.this$1.val$month, this.this$1.this$0.monthDataCache.get(this.val$resokey))));
    }

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        MonthDays monthDays = JSON.parseObject(data, MonthDays.class);
        // A null parse skips the write. The entry is stored under the key from getQueryMonth,
        // while the read below uses val$resokey.
        if (monthDays != null)
            this.this$1.this$0.monthDataCache.put(PlayBackPanelModel.getQueryMonth(this.this$1.this$0).getMonthKey(), monthDays.getDataDays());
        this.val$resolve.resolve(new PlayBackMonthDataBean(this.this$1.this$0.monthDataCache, PlayBackPanelModel.buildMonthData(this.this$1.this$0, this.this$1.val$year, this.this$1.val$month, this.this$1.this$0.monthDataCache.get(this.val$resokey))));
    }
}
