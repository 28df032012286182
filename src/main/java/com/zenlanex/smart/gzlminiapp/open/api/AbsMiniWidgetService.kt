package com.zenlanex.smart.gzlminiapp.open.api

import android.app.Dialog
import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppResultCallback
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder

/**
 * Shows mini app widgets in a dialog or in a host's view.
 */
abstract class AbsMiniWidgetService : MicroService() {

    /**
     * Opens the widget at the url in a dialog; a second open of the url showing now is ignored.
     */
    abstract fun showMiniWidgetDialog(context: Context?, url: String?, resultCallback: IMiniAppWidgetDialogCB?)

    /** Opens the widget at the url in a dialog and answers the dialog once it shows. */
    abstract fun showMiniWidgetDialog(context: Context?, url: String?, resultCallback: IMiniAppResultCallback<Dialog>?)

    /**
     * The widget's position now comes with the url (miniPosition top or bottom).
     */
    @Deprecated("Pass miniPosition in the url", ReplaceWith("showMiniWidgetDialog(context, url, null)"))
    abstract fun showMiniWidgetDialog(context: Context?, url: String?, showGravity: Int)

    /** Makes the widget that builder describes, or null when none of its pages can be shown. */
    abstract fun createMiniWidgetView(widgetCreatorBuilder: WidgetCreatorBuilder): IGZLMiniWidget?
}
