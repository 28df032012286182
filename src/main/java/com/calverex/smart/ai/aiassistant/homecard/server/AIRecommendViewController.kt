/*
 * Binds the assistant home card's view to the first recommended action, and runs that action when
 * the card is tapped, using the card data the data source built.
 */
package com.calverex.smart.ai.aiassistant.homecard.server

import android.view.View
import android.widget.TextView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController

/**
 * Shows the first recommended action; a tap runs it.
 */
class AIRecommendViewController(cardType: Int, controller: ICardActionController, editMode: Boolean) :
    BaseViewController(cardType, R.layout.ai_recommend_home_card, controller, editMode) {

    override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
        val action = (data as? AIRecommendCardData)?.actions?.firstOrNull()
        // The text falls back in order: the action's description, then its first parameter's name,
        // then the empty-card string when there is no action at all.
        view.findViewById<TextView>(R.id.ai_recommend_card_text).text =
            action?.actionDesc ?: action?.param?.firstOrNull()?.name ?: view.context.getString(R.string.ai_recommend_card_empty)
    }

    override fun onCardClicked(view: View, cardData: HomeCardData): Boolean {
        // With no card data or no actions, the click is reported as unhandled (false).
        val action = (cardData.data as? AIRecommendCardData)?.actions?.firstOrNull() ?: return false
        DeviceController.handleRecommendAction(action, BIZ_SOURCE_HOME_CARD)
        return true
    }

    companion object {
        const val AI_CARD_TYPE = 20
        /**
         * Passed as the business source whenever a card tap runs an action.
         */
        const val BIZ_SOURCE_HOME_CARD = 1
    }
}
