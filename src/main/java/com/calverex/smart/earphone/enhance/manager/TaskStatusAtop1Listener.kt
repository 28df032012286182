/*
 * Turns a network result for a list of TransferStatus into an IRecordCallBack reply: a failure is
 * logged and reported with code "10001" and the message, and a success is logged and passed on
 * unchanged.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus
import com.calverex.smart.earphone.enhance.utils.Logger
import java.util.ArrayList

class TaskStatusAtop1Listener : Business.ResultListener<ArrayList<TransferStatus>> {

    /**
     * Must be assigned before the request completes, because both result methods read it and an
     * unset lateinit throws.
     */
    lateinit var callback: IRecordCallBack<ArrayList<TransferStatus>?>

    override fun onFailure(
        bizResponse: BusinessResponse?,
        result: ArrayList<TransferStatus>?,
        msg: String?
    ) {
        Logger.e(TAG, "getTransferStatus ${bizResponse?.errorMsg}")
        callback.onError("10001", msg)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        result: ArrayList<TransferStatus>?,
        msg: String?
    ) {
        Logger.d(TAG, "getTransferStatus onSuccess $result")
        // A null success result is only logged, so the callback gets no reply.
        if (result != null) {
            callback.onSuccess(result)
        }
    }

    companion object {
        private const val TAG = "earphone_enhance_TransferManager"
    }
}
