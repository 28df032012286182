/*
 * Turns a network result of TransferStatus2 rows into the TransferStatus list that the callback
 * expects, merging the rows by key. The rows are grouped by key, and each group becomes one
 * TransferStatus whose status fields are picked by row type. The merged list goes to onSuccess. A
 * failure is logged and reported with code "10001".
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus2
import com.calverex.smart.earphone.enhance.utils.Logger
import java.util.ArrayList

class TaskStatusAtop2Listener : Business.ResultListener<ArrayList<TransferStatus2>> {

    /**
     * Must be assigned before the request completes, because an unset lateinit throws when a
     * result arrives.
     */
    lateinit var callback: IRecordCallBack<ArrayList<TransferStatus>?>

    override fun onFailure(
        bizResponse: BusinessResponse?,
        result: ArrayList<TransferStatus2>?,
        msg: String?
    ) {
        Logger.e(TAG, "getTransferStatus ${bizResponse?.errorMsg}")
        callback.onError("10001", msg)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        result: ArrayList<TransferStatus2>?,
        msg: String?
    ) {
        Logger.d(TAG, "getTransferStatus onSuccess $result")
        // For example, rows for key A typed "summary" with status 2, "translation" with status 1
        // and any other type with status 3 give TransferStatus(A, 3, 2) with translateStatus 1. A
        // type missing from a group leaves its field null, and a repeated type keeps the last
        // row's status. A null result falls through to onError with code "10001".
        result?.groupBy {
            it.key
        }?.map {
            var transferStatus: Int? = null
            var summaryStatus: Int? = null
            var translateStatus: Int? = null
            for (item in it.value) {
                // "summary" fills summaryStatus, "translation" fills translateStatus, and any
                // other type fills transferStatus.
                when (item.type) {
                    "summary" -> {
                        summaryStatus = item.status
                    }

                    "translation" -> {
                        translateStatus = item.status
                    }

                    else -> {
                        transferStatus = item.status
                    }
                }
            }
            TransferStatus(it.key, transferStatus, summaryStatus).apply {
                this.translateStatus = translateStatus
            }
        }?.run {
            // map yields a List, so it is copied into the ArrayList type that the callback
            // declares.
            callback.onSuccess(ArrayList(this))
        } ?: callback.onError("10001", msg)
    }

    companion object {
        private const val TAG = "earphone_enhance_TransferManager"
    }
}
