/*
 * Feeds one home card: content comes from the AiThirdBudsVM scoped to the given fragment, while
 * styling is a new DeviceHomeDiyCardStyle on every call.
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

class AiThirdBudsDataSource(val fragment: Fragment?): BaseCardDataSource() {

    /**
     * Resolved on first query, not at construction; a null fragment leaves it null, so
     * queryContentData then returns null.
     */
    private val viewModel by lazy {
        fragment?.let {
            ViewModelProvider(it).get(AiThirdBudsVM::class.java)
        }
    }

    override fun queryContentData(data: HomeCardData): HomeCardDataDiff? {
        return viewModel?.getAiThirdBudsData(data)
    }

    override fun queryStyleChangeData(card: HomeCardData): HomeDiyCardStyle? {
        return DeviceHomeDiyCardStyle()
    }
}
