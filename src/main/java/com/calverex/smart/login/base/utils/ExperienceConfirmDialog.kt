/*
 * Collects dialog parts and flags in a Builder, which is only obtained through Builder.create()
 * and whose setters each return the same builder for chaining. show then turns these into a
 * FamilyDialog. The title, content and footer managers pass through unchanged and any of them may
 * be null. fullScreen is inverted into the default-style switch, so a full-screen dialog drops the
 * default style.
 */
package com.calverex.smart.login.base.utils

import android.app.Activity
import com.calverex.smart.uispecs.component.dialog.FamilyDialog

/**
 * The dialog that asks before an anonymous experience starts: title, notice and one confirm button.
 */
class ExperienceConfirmDialog private constructor(private val builder: Builder) {

    fun show(activity: Activity) {
        // The auto-dismiss flag lives on the footer, so it is pushed there on every show. Without
        // a footer the flag has no effect.
        builder.footerManager?.setConfirmAutoDismiss(builder.dismissOnConfirm)
        val dialog = FamilyDialog.Builder.newBuilder()
            .setTitleManager(builder.titleManager)
            .setContentManager(builder.contentManager)
            .setFooterManager(builder.footerManager)
            .setCancelable(builder.cancelable)
            .setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
            .setDefaultStyle(!builder.fullScreen)
            .build()
        dialog.show(activity)
    }

    class Builder private constructor() {
        var titleManager: TitleManager? = null
        var contentManager: ContentManager? = null
        var footerManager: FooterConfirmManager? = null
        var cancelable = true
        var canceledOnTouchOutside = true
        var fullScreen = false
        var dismissOnConfirm = true

        fun titleManager(manager: TitleManager?) = apply { titleManager = manager }
        fun contentManager(manager: ContentManager?) = apply { contentManager = manager }
        fun footerManager(manager: FooterConfirmManager?) = apply { footerManager = manager }
        fun cancelable(value: Boolean) = apply { cancelable = value }
        fun canceledOnTouchOutside(value: Boolean) = apply { canceledOnTouchOutside = value }
        fun fullScreen(value: Boolean) = apply { fullScreen = value }
        fun dismissOnConfirm(value: Boolean) = apply { dismissOnConfirm = value }
        fun build() = ExperienceConfirmDialog(this)

        companion object {
            @JvmStatic
            fun create() = Builder()
        }
    }
}
