// Stands in for the maker's MVP presenter base: its handler delivers the model's results to handleMessage.
package com.calverex.smart.android.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.calverex.smart.android.common.utils.SafeHandler;

public class BasePresenter implements Handler.Callback {
    protected SafeHandler mHandler = new SafeHandler(Looper.getMainLooper(), this);

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Drops the results still waiting for delivery. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
