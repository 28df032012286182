/*
 * Shared base for the launcher managers. It builds the Intent that opens the record-note page from
 * a launcher entry. buildNoteIntent chooses the Intent form by login state, then attaches a router
 * URL and a Bundle from buildNoteBundle. Both methods are open, so a subclass can change the
 * extras.
 */
package com.calverex.smart.ai.audio.widget.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.api.launcher.ILauncherManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import java.util.Locale

internal abstract class AbsLauncherManager : ILauncherManager {

    open fun buildNoteBundle(
        from: String,
        recordId: String?
    ): Bundle {
        return Bundle().apply {
            putString("uniqueCode", RecordBusinessType.NOTE.uniqueCode)
            putString("from",from)
            putInt("businessType",RecordBusinessType.NOTE.type)
            // The recordId key is written only when the value is non-null, so a missing id leaves
            // the key absent instead of storing null.
            recordId?.let {
                putString("recordId",it)
            }
        }
    }

    open fun buildNoteIntent(
        context: Context,
        isLogin: Boolean = ThingHomeSdk.getUserInstance().isLogin,
        from: String,
        recordId: String? = null
    ): Intent {
        // When logged in, an explicit router action is used. When logged out, an ACTION_VIEW on
        // the bare lowercased scheme opens the app through its scheme handler. The default isLogin
        // is read when this method is called, not when the user later taps the entry.
        val intent: Intent = if (isLogin) {
            Intent("com.calverex.smart.action.router")
        } else {
            // 未登录时通过 scheme 唤起 App
            val scheme = UrlRouter.getScheme().lowercase(Locale.getDefault())
            Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://"))
        }

        val params = buildNoteBundle(from, recordId)
        // The url uses the scheme exactly as returned, without lowercasing, unlike the data URI
        // built above.
        val url = "${UrlRouter.getScheme()}://OpenRecordNote"

        // setPackage limits resolution to this app. FLAG_ACTIVITY_NEW_TASK lets the intent start
        // from a launcher or a non-Activity context.
        intent.setPackage(context.packageName)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        intent.putExtra(
            "url",
            url
        )
        intent.putExtra(
            "params",
            params
        )
        return intent
    }
}
