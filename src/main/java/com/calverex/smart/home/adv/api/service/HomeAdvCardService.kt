/*
 * Keeps a registry of UI cards and lifecycle listeners in copy-on-write lists, so reads can run
 * while cards are added or removed. Card queries match on cardType and, for data sources, also on
 * cardStyle. Listeners registered before a page is attached are added to it by attachHomePage;
 * those registered after go straight to the current page.
 */
package com.calverex.smart.home.adv.api.service

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.base.BaseUiCard
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the cards that modules add while a home page is shown, and the listeners that follow that
 * page's lifecycle.
 */
@ThingService
class HomeAdvCardService : AbsHomeAdvCardService() {

    private val cards = CopyOnWriteArrayList<BaseUiCard>()
    private val listeners = CopyOnWriteArrayList<DefaultLifecycleObserver>()
    private var homePage: LifecycleOwner? = null

    override fun isValidCardType(cardType: Int): Boolean = cards.any { it.cardType == cardType }

    override fun getDataSource(cardType: Int, viewStyle: Int): BaseCardDataSource? =
        cards.firstOrNull { it.cardType == cardType && it.cardStyle == viewStyle }?.dataSource as? BaseCardDataSource

    /**
     * Asks each matching card's style source, highest priority first, and returns the first
     * non-null style; for example, sources with priorities 5, 3 and 1 answering null, 4 and 2 give
     * 4.
     */
    override fun getDefaultCardStyle(card: HomeCardData): Int? =
        cards.filter { it.cardType == card.cardType }
            .map { it.cardStyleSource }
            .sortedByDescending { it.priority() }
            .firstNotNullOfOrNull { it.getDefaultCardStyle(card) }

    override fun registerLifecycleListener(listener: DefaultLifecycleObserver) {
        if (listeners.addIfAbsent(listener)) {
            homePage?.lifecycle?.addObserver(listener)
        }
    }

    override fun addUiCard(card: BaseUiCard) {
        cards.addIfAbsent(card)
    }

    override fun removeUiCard(card: BaseUiCard) {
        cards.remove(card)
    }

    override fun getUiCards(): List<BaseUiCard> = cards.toList()

    override fun attachHomePage(owner: LifecycleOwner) {
        homePage?.let { old -> listeners.forEach { old.lifecycle.removeObserver(it) } }
        homePage = owner
        listeners.forEach { owner.lifecycle.addObserver(it) }
        // Drops the page on destroy, but only if it is still the attached one, so a newer page is
        // not cleared.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (homePage === owner) {
                    homePage = null
                }
            }
        })
    }
}
