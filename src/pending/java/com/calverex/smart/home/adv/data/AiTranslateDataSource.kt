/*
 * Feeds a home card with translate content from the AiThirdBudsVM type, scoped to the given
 * fragment, plus a new DeviceHomeDiyCardStyle on every style query.
 */
package com.calverex.smart.home.adv.data

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.bean.DeviceHomeDiyCardStyle
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.card.buds.AiThirdBudsVM

class AiTranslateDataSource(private val fragment: Fragment?): BaseCardDataSource() {

    /**
     * For the same fragment, ViewModelProvider returns the instance that AiThirdBudsDataSource
     * gets, since both use the default key for this class.
     */
    private val viewModel by lazy {
        fragment?.let {
            ViewModelProvider(it).get(AiThirdBudsVM::class.java)
        }
    }

    override fun queryContentData(data: HomeCardData): HomeCardDataDiff? {
        return viewModel?.getAiTranslateData(data)
    }

    override fun queryStyleChangeData(card: HomeCardData): HomeDiyCardStyle? {
        return DeviceHomeDiyCardStyle()
    }
}
