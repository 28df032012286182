/*
 * Supplies the large style of the assistant's card: its style source, a view controller that shows
 * the first recommended action, and a data source that reads the page's card view model.
 */
package com.calverex.smart.ai.aiassistant.homecard.server.l

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.ai.aiassistant.homecard.server.AIRecommendDataSource
import com.calverex.smart.ai.aiassistant.homecard.server.AIRecommendViewController
import com.calverex.smart.home.adv.api.base.BaseCardStyle
import com.calverex.smart.home.adv.api.base.BaseUiCard
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.datasource.ICardDataSource
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.api.ui.ICardStyle

/**
 * The assistant's large home card.
 */
class AIRecommendCard(
    private val context: Activity,
    private val lifecycleOwner: LifecycleOwner
) : BaseUiCard(AIRecommendViewController.AI_CARD_TYPE, STYLE), DefaultLifecycleObserver {

    override fun createCardStyleSource(): ICardStyle = object : BaseCardStyle(cardType, cardStyle) {}

    override fun createController(controller: ICardActionController, editMode: Boolean): BaseViewController =
        AIRecommendViewController(cardType, controller, editMode)

    /**
     * The activity must be a ComponentActivity, because the data source reaches the view model
     * through it; any other activity makes this cast throw ClassCastException.
     */
    override fun createDataSource(): ICardDataSource = AIRecommendDataSource(context as ComponentActivity)

    private companion object {
        // Only this style value separates the card from AIRecommendMediumCard; both use the same
        // card type and controller.
        const val STYLE = 8
    }
}
