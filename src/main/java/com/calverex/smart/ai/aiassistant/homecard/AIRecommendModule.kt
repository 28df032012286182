/*
 * Adds two AI recommendation cards to a home screen and keeps them in step with pushed data
 * changes. Nothing happens until invokeEvent receives "home_card_custom_initialized". That event
 * looks up the home card and homepage trigger services and registers a lifecycle observer with the
 * card service and a home listener with the trigger service. When the observed fragment is
 * created, the observer builds both cards, adds them, and starts collecting an MQTT change flow
 * that asks the activity's card view model to resync. When the fragment is destroyed, the cards
 * are removed again.
 */
package com.calverex.smart.ai.aiassistant.homecard

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calverex.smart.ai.aiassistant.business.MqttSubscribe
import com.calverex.smart.ai.aiassistant.homecard.server.l.AIRecommendCard
import com.calverex.smart.ai.aiassistant.homecard.server.m.AIRecommendMediumCard
import com.calverex.smart.ai.aiassistant.homecard.server.observer.MainPageObserver
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.calverex.smart.homepage.trigger.api.impl.DefaultLifecycleListener
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AIRecommendModule : ModuleApp() {

    /**
     * One observer instance is shared by every registration made in invokeEvent, so its card
     * fields hold whatever the latest onCreate built.
     */
    private val lifecycleListener = LifecycleListener()

    /**
     * This listener unregisters itself in onHomeDestroyed, so it handles a single home create and
     * destroy cycle after each registration.
     */
    private val homeLifecycleListener = object : DefaultLifecycleListener() {
        override fun onHomeCreated(activity: Activity, fragment: Fragment) {
            DeviceController.prepareActivity(activity)
        }

        override fun onHomeDestroyed(activity: Activity, fragment: Fragment) {
            DeviceController.doNothing()
            homepageTriggerService?.unregisterHomeLifecycleListener(this)
        }
    }

    /**
     * Both service fields stay null until the initialization event arrives, so every getter call
     * before that returns null and its chained call is skipped.
     */
    private var homeAdvCardService: AbsHomeAdvCardService? = null
    private var homepageTriggerService: AbsHomepageTriggerService? = null

    inner class LifecycleListener : DefaultLifecycleObserver {
        private var _recommendCard: AIRecommendCard? = null
        private var _mediumRecommendCard: AIRecommendMediumCard? = null

        /**
         * The lookup runs lazily on the first fetchRelationId call and is cached afterwards,
         * including a null result.
         */
        private val _relationService: AbsRelationService? by lazy { MicroContext.findServiceByName(AbsRelationService::class.java.name) as AbsRelationService? }

        private fun getRelationService(): AbsRelationService? = _relationService

        /**
         * This falls back to 0 when no relation service is found, so only a message whose rId is
         * "0" would then match.
         */
        private fun fetchRelationId(): Long = getRelationService()?.getCurrentRelationId() ?: 0L

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            // The owner must be a Fragment, or this cast throws. After it, owner is smart-cast,
            // which the later requireActivity calls depend on.
            _recommendCard = AIRecommendCard((owner as Fragment).requireActivity(), owner)
            _mediumRecommendCard = AIRecommendMediumCard(owner.requireActivity(), owner)
            // The non-null assertions hold because both cards were assigned just above. If the
            // card service is missing, the cards are built but never added.
            getHomeAdvCardService()?.addUiCard(_recommendCard!!)
            getHomeAdvCardService()?.addUiCard(_mediumRecommendCard!!)
            MainPageObserver(owner.requireActivity())
            subscribeAIRecommendDataUpdate(owner.requireActivity(), owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        /**
         * onDestroy is called only on the standard card before it is removed, while the medium
         * card is only removed. Neither step runs when the card service is null.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            getHomeAdvCardService()?.let { cardService ->
                _recommendCard?.apply {
                    onDestroy(owner)
                    cardService.removeUiCard(this)
                }
                _mediumRecommendCard?.let {
                    cardService.removeUiCard(it)
                }
            }
        }

        // Refreshes the card view model when a data change arrives for the current relation.
        private fun subscribeAIRecommendDataUpdate(
            activity: Activity,
            owner: LifecycleOwner,
        ) {
            owner.lifecycleScope.launch {
                // With CREATED, the block starts once and is cancelled at DESTROYED, which is
                // final. If catch ends the flow, collection does not restart for this owner.
                owner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    MqttSubscribe.aiRecommendDataChangeFlow()
                        .catch { t ->
                            L.e("AI_LOG", "AIRecommendModule AIRecommendDataChangeFlow cancelled: $t")
                        }
                        .collect {
                            L.i("AI_LOG", "AIRecommendModule AI recommend data update on collect.")
                            // The comparison is done on strings. For example, relation id 42
                            // becomes "42", which must equal rId exactly. Messages for any other
                            // relation are ignored.
                            if (fetchRelationId().toString() == it.rId) {
                                // The view model is looked up through the activity, so it is
                                // scoped to the activity, not the fragment. If the activity is not
                                // a ComponentActivity, the sync is skipped.
                                if (isActive) {
                                    L.i("AI_LOG", "AIRecommendModule relationId: ${it.rId} AI recommend data syncing...")
                                    (activity as? ComponentActivity)?.viewModels<AiAssistantCardVM>()?.value?.syncRecommendData()
                                } else {
                                    L.w("AI_LOG", "AIRecommendModule AIRecommendDataChangeFlow is not active.")
                                }
                            }
                        }
                }
            }
        }
    }

    private fun getHomeAdvCardService(): AbsHomeAdvCardService? = homeAdvCardService

    private fun getHomepageTriggerService(): AbsHomepageTriggerService? = homepageTriggerService

    override fun route(
        context: Context?,
        target: String?,
        bundle: Bundle?,
        requestCode: Int,
    ) {

    }

    override fun invokeEvent(
        eventName: String?,
        bundle: Bundle?,
    ) {
        // Each matching event repeats the service lookup and both registrations. Any other event
        // name is ignored.
        if (TextUtils.equals("home_card_custom_initialized", eventName)) {
            homeAdvCardService = MicroContext.findServiceByName(AbsHomeAdvCardService::class.java.name) as AbsHomeAdvCardService?
            homepageTriggerService = MicroContext.findServiceByName(AbsHomepageTriggerService::class.java.name) as AbsHomepageTriggerService?
            getHomeAdvCardService()?.registerLifecycleListener(lifecycleListener)
            getHomepageTriggerService()?.registerHomeLifecycleListener(homeLifecycleListener)
        }
    }
}
