/*
 * Drives a medium translate card that reuses the buds medium layout and AiThirdBudsDataBean.
 * onViewCreated caches the icon, name and description views, and bindData fills them. A card click
 * opens the bean's homeUrl through UrlRouter unless the card is in edit mode. The view fields are
 * nullable and written with safe calls, so binding before onViewCreated changes nothing. The card
 * reports that it can be reduced but not enlarged.
 */
package com.calverex.smart.home.adv.card.translate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.imageviewktx.loadImage
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.AiThirdBudsDataBean
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController

class AiTranslateMediumViewController(
    controller: ICardActionController,
    editMode: Boolean
) : BaseViewController(
    18,
    R.layout.home_adv_card_ai_third_buds_m,
    controller,
    editMode
) {
    private val TAG = "AiTranslateMediumCard"
    private var ivIcon: ImageView? = null
    private var tvName: TextView? = null
    private var tvDes: TextView? = null

    private fun turn2panel(editMode: Boolean) {
        if (!editMode) {
            // A null current payload, or one of another type, makes the click a no-op.
            val data = (this.currentData.data as? AiThirdBudsDataBean) ?: return
            UrlRouter.open(view?.context, data.homeUrl)

        }
    }

    override fun bindData(
        view: View,
        data: HomeCardDataDiff?,
        cardValid: Boolean
    ) {
        // Non-matching data leaves the previous content on screen.
        if (data is AiThirdBudsDataBean) {
            // A null or empty cardName shows the shared buds title resource instead; for example,
            // null gives the resource string, while "Talk" stays "Talk".
            val cardName = data.cardName.let { if (it.isNullOrEmpty()) view.context.resources.getString(R.string.diyhome_adv_card_ai_buds_title) else data.cardName }
            tvName?.text = cardName
            tvDes?.text = data.cardDes
            ivIcon?.loadImage(data.cardIcon)
        }
    }

    override fun canEnlarge(): Boolean = false

    override fun canReduce(): Boolean = true


    override fun onCardClicked(
        view: View,
        cardData: HomeCardData
    ): Boolean {
        turn2panel(editMode)
        // Reports the click as handled even in edit mode, when nothing is opened.
        return true
    }

    override fun onViewCreated(view: View) {
        this.ivIcon = view.findViewById(R.id.ivIcon)
        this.tvName = view.findViewById(R.id.tvName)
        this.tvDes = view.findViewById(R.id.tvDes)
    }

    override fun provideThemeTag(): String = "aiTranslateMedium"

    override fun provideThemeView(view: View): View = view

    override fun reset(view: View) {

    }
}
