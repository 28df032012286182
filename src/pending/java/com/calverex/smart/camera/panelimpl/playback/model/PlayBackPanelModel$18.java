/*
 * Resolves the recording-day data for one year and month. It answers straight from the model's
 * month cache when that cache has the yyyyMM key, and otherwise queries the camera, whose callback
 * fills the cache and resolves.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.ipc.panel.api.playback.bean.PlayBackMonthDataBean;

class PlayBackPanelModel$18 extends Promise<PlayBackMonthDataBean> {
    public final PlayBackPanelModel val$model;
    public final int val$year;
    public final int val$month;

    public PlayBackPanelModel$18(PlayBackPanelModel playBackPanelModel, int i, int i2) {
        this.val$model = playBackPanelModel;
        this.val$year = i;
        this.val$month = i2;
    }

    @Override
    public void execute(Resolve<PlayBackMonthDataBean> resolve) {
        String str;
        String str2 = this.val$year + "";
        // month key is yyyyMM, month zero-padded to two digits
        if (this.val$month < 10) {
            // For example, month 3 appends "03", while month 11 appends "11" below.
            str = str2 + "0" + this.val$month;
        } else {
            str = str2 + this.val$month;
        }
        // On a cache hit the promise resolves at once, without a device request.
        if (this.val$model.monthDaysCache.containsKey(str)) {
            resolve.resolve(new PlayBackMonthDataBean(this.val$model.monthDaysCache, PlayBackPanelModel.buildMonthDayList(this.val$model, this.val$year, this.val$month, this.val$model.monthDaysCache.get(str))));
        } else {
            PlayBackPanelModel.getCamera(this.val$model).queryRecordDaysByMonth(this.val$year, this.val$month, new PlayBackPanelModel$18$1(this, str, resolve));
        }
    }
}
