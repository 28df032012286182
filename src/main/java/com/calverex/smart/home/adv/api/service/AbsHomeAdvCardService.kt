package com.calverex.smart.home.adv.api.service

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.base.BaseUiCard
import com.calverex.smart.home.adv.api.ui.HomeCardData

/**
 * The home page's card registry: which card types exist, their data sources and styles.
 */
abstract class AbsHomeAdvCardService : MicroService() {

    abstract fun isValidCardType(cardType: Int): Boolean

    /**
     * The data source of a card type in a view style, or null when none is registered.
     */
    abstract fun getDataSource(cardType: Int, viewStyle: Int): BaseCardDataSource?

    /**
     * The style a card starts with, or null to keep its own.
     */
    abstract fun getDefaultCardStyle(card: HomeCardData): Int?

    /**
     * Follows the lifecycle of the home page that shows the cards.
     */
    abstract fun registerLifecycleListener(listener: DefaultLifecycleObserver)

    abstract fun addUiCard(card: BaseUiCard)

    abstract fun removeUiCard(card: BaseUiCard)

    /**
     * The cards modules added, for the home page that shows them.
     */
    abstract fun getUiCards(): List<BaseUiCard>

    /**
     * The home page that shows the cards: the lifecycle listeners follow its lifecycle.
     */
    abstract fun attachHomePage(owner: LifecycleOwner)
}
