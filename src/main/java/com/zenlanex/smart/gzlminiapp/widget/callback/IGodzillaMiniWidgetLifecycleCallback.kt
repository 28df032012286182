package com.zenlanex.smart.gzlminiapp.widget.callback

/** The steps of a mini app widget's life, as the widget reports them. */
interface IGodzillaMiniWidgetLifecycleCallback {

    fun onCreate()

    fun onWillAppear()

    fun onRender()

    fun onDidAppear()

    /** The widget's content is drawn and ready. */
    fun onAllReady()

    /** The widget can't run on this device. */
    fun onUnSupport()

    fun onDestroy()
}
