package com.calverex.smart.commonbiz.relation;

import android.os.CountDownTimer;

/** A 5000 ms window; refreshing marks a connect that came while it ran. */
public abstract class CountDownTimerForUpdate extends CountDownTimer {
    public boolean refreshing = false;

    public CountDownTimerForUpdate() {
        super(5000, 2500);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
