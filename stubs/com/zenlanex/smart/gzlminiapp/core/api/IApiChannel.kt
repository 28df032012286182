// Stand-in for the mini app engine: the channel a page's API calls and the plugins' events pass through.
package com.zenlanex.smart.gzlminiapp.core.api

import android.content.Intent
import com.calverex.android.universal.base.TUNIContext

interface IApiChannel<PARAM, RESULT> {
    fun invoke(param: PARAM, callback: (RESULT) -> Unit)

    fun onContainerPause(context: TUNIContext)

    fun onContainerResume(context: TUNIContext)

    fun onContainerDestroy(context: TUNIContext)

    fun onActivityResult(context: TUNIContext, requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(context: TUNIContext, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun destroy(context: TUNIContext)

    fun registerEventChannel()

    fun unregisterEvents()
}
