/*
 * Adapts the plugin's lifecycle callbacks to ApiManager with String type arguments. It passes each
 * lifecycle event, with the same context and arguments, straight on to TUNIApiManager. Its only
 * logic of its own is the error text. That text is built lazily on first access and then returned
 * unchanged by getErrorMessage.
 */
package com.calverex.android.universal.apimanager

import android.content.Intent
import com.calverex.android.universal.base.TUNIContext

/**
 * UNI 插件接口
 */
@Suppress("unused")
class TUNIApiManagerV1 : ApiManager<String, String, String> {

    val defaultError by lazy {
        "module or function not found."
    }
    override fun onDestroy(context: TUNIContext) {
        TUNIApiManager.onDestroy(context)
    }

    override fun onRequestPermissionsResult(
        context: TUNIContext,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        TUNIApiManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(context: TUNIContext, requestCode: Int, resultCode: Int, data: Intent?) {
        TUNIApiManager.onActivityResult(context, requestCode, resultCode, data)
    }

    override fun onPause(context: TUNIContext) {
        TUNIApiManager.onPause(context)
    }

    override fun onCreate(context: TUNIContext) {
        TUNIApiManager.onCreate(context)
    }

    override fun onResume(context: TUNIContext) {
        TUNIApiManager.onResume(context)
    }

    /**
     * Every call returns the same fixed text, whichever module or function was not found.
     */
    override fun getErrorMessage(): String = defaultError
}
