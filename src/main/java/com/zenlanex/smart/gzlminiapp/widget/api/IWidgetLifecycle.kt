package com.zenlanex.smart.gzlminiapp.widget.api

/** A widget that follows its host's life. */
interface IWidgetLifecycle {

    fun onResume()

    fun onPause()

    fun onDestroy()
}
