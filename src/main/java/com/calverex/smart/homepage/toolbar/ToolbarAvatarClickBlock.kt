/*
 * Logic block registered under the toolbar avatar click key; when run, it routes to the personal
 * info page and ignores the bundle it receives.
 */
package com.calverex.smart.homepage.toolbar

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * Opens the user's personal info page.
 */
internal class ToolbarAvatarClickBlock(
    private val context: Context,
    lifecycleOwner: LifecycleOwner
) : BaseLogicBlock(lifecycleOwner, "home_toolbar_avatar_click") {

    override fun run(bundle: Bundle?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "personal_info"))
    }
}
