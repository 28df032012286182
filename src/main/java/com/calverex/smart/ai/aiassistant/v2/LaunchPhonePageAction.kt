package com.calverex.smart.ai.aiassistant.v2

/** Launches the phone page; set up in `setUpView`. */
internal class LaunchPhonePageAction(
    private val activity: AIChatActivity,
) : () -> Unit {
    /**
     * Nothing runs at construction; the page opens only when invoked.
     */
    override fun invoke() {
        activity.launchPhonePage()
    }
}
