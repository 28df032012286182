/*
 * Loads the days with recordings for one year and month. It answers from monthDataCache when that
 * already holds the month; otherwise it asks the camera player, and PlayBackPanelModel$17$1 fills
 * the cache and resolves.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.asynclib.rx.Attaches.Promise;
import com.calverex.smart.ipc.panel.api.playback.bean.PlayBackMonthDataBean;

class PlayBackPanelModel$17 extends Promise<PlayBackMonthDataBean> {
    public final PlayBackPanelModel this$0;

    public final int val$year;

    public final int val$month;

    public PlayBackPanelModel$17(PlayBackPanelModel this$0, int year, int month) {
        this.this$0 = this$0;
        this.val$year = year;
        this.val$month = month;
    }

    @Override
    public void execute(Promise.Resolve<PlayBackMonthDataBean> resolve) {
        String str = String.valueOf(this.val$year);
        // 月份补零拼成缓存键，如 202401
        if (this.val$month < 10) {
            str = str + "0" + this.val$month;
        } else {
            str = str + String.valueOf(this.val$month);
        }
        // A hit resolves at once with no device request, so a month is requested again only while
        // its key is missing.
        if (this.this$0.monthDataCache.containsKey(str)) {
            resolve.resolve(new PlayBackMonthDataBean(this.this$0.monthDataCache, PlayBackPanelModel.buildMonthData(this.this$0, this.val$year, this.val$month, this.this$0.monthDataCache.get(str))));
        } else {
            // The key and resolve travel with the callback so it reads the same cache entry.
            PlayBackPanelModel.getCameraPlayer(this.this$0).queryRecordDaysByMonth(this.val$year, this.val$month, new PlayBackPanelModel$17$1(this, str, resolve));
        }
    }
}
