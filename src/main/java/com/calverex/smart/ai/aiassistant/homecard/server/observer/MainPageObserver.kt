/*
 * Ties recommendation syncs to the main page's lifecycle: the observer registers itself at
 * construction and asks the card view model to sync on every resume.
 */
package com.calverex.smart.ai.aiassistant.homecard.server.observer

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.ai.aiassistant.homecard.AiAssistantCardVM

/**
 * Brings the home cards' recommendations up to date each time the main page comes back.
 */
class MainPageObserver(activity: Activity) : DefaultLifecycleObserver {
    /**
     * Null when the activity is not a ComponentActivity, and then nothing is observed or synced.
     */
    private val page = activity as? ComponentActivity

    init {
        page?.lifecycle?.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        page?.viewModels<AiAssistantCardVM>()?.value?.syncRecommendData()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }
}
