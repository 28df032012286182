/*
 * Opens the service message list from any Context. When the context is not an Activity, such as
 * the application context, it adds FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an
 * activity from outside an activity.
 */
package com.calverex.security.vas.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.calverex.security.vas.message.api.VasMessageService
import com.calverex.security.vas.message.ui.ServiceMessageListActivity
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Opens the current home's service messages.
 */
@ThingService
class VasMessageServiceImpl : VasMessageService() {
    override fun launch(context: Context) {
        val intent = Intent(context, ServiceMessageListActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
