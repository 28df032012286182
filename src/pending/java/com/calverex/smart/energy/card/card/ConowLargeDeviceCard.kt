package com.calverex.smart.energy.card.card

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.energy.card.card.datasource.HomeProConowDataSource
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.home.adv.api.base.BaseUiCard
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.datasource.ICardDataSource
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.api.ui.ICardStyle

/**
 * Large energy device card.
 */
class ConowLargeDeviceCard(
    private val context: Activity,
    private val lifecycleOwner: LifecycleOwner
) : BaseUiCard(7, 8) {

    /**
     * Each call builds a new style source. It keeps no per-card state and reads only the shared
     * memory and disk caches.
     */
    override fun createCardStyleSource(): ICardStyle = ConowLargeCardStyleSource()

    override fun createController(controller: ICardActionController, editMode: Boolean): BaseViewController {
        return ConowLargeDeviceViewController(context, controller, editMode)
    }

    /**
     * The data source shares this card's Activity and lifecycleOwner. The controller receives the
     * same Activity, with editMode passed through unchanged.
     */
    override fun createDataSource(): ICardDataSource {
        return HomeProConowDataSource(context, lifecycleOwner)
    }

    private companion object {
        private val logTag = logTagOf(ConowLargeDeviceCard::class.java)
    }
}
