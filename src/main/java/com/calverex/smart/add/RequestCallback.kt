/*
 * Adapts a request's success and failure into function callbacks bound to the tab the request was
 * made for. The interceptor runs first, on the calling thread, and receives the raw result. The
 * result callback and the error callback are posted to the main looper, so they can set LiveData
 * values directly.
 */
package com.calverex.smart.add

import android.os.Handler
import android.os.Looper
import com.calverex.smart.home.adv.SimpleCallbackImpl
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean

internal class RequestCallback(
    val tab: Int,
    val interceptor: (ArrayList<AddEntryBean>, Int) -> Unit,
    val callback: (Int, ArrayList<AddEntryBean>) -> Unit,
    val errcallback: (errCode: String?, errMsg: String?) -> Unit
) : SimpleCallbackImpl<ArrayList<AddEntryBean>>() {
    override fun onSuccess(result: ArrayList<AddEntryBean>) {
        interceptor(result, tab)

        // The callback receives the tab captured at construction, which lets showResults discard
        // answers for a tab the user has already left.
        Handler(Looper.getMainLooper()).post {
            callback(tab, result)
        }
    }

    override fun onFailure(errCode: String?, errMsg: String?) {
        Handler(Looper.getMainLooper()).post {
            errcallback(errCode, errMsg)
        }
    }
}
