// Stands in for the maker's MVP model base: reports results to its presenter's handler.
package com.calverex.smart.android.mvp.model;

import android.content.Context;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.bean.Result;

public class BaseModel {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BaseModel() {
    }

    public BaseModel(Context context) {
        this(context, null);
    }

    public BaseModel(Context context, SafeHandler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /** Sends message what with a Result holding result; nothing when the model has no handler. */
    public void resultSuccess(int what, Object result) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, new Result(result)));
        }
    }

    /** Sends message what with a Result holding the error. */
    public void resultError(int what, String errorCode, String error) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, new Result(errorCode, error)));
        }
    }

    public void onDestroy() {
    }
}
