// Stand-in for the log uploader SDK's service (uploads the app's logs to the maker's server).
package com.calverex.loguploader.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

abstract class LogUploaderService : MicroService() {
    abstract fun uploadLog(context: Context, callback: LogUploadCallback)
}
