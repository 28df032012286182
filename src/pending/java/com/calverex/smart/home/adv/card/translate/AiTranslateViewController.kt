/*
 * Drives a large translate card that adds a swipeable pager of quick widgets beside the icon, name
 * and description. onViewCreated caches the views, attaches the lazily built adapter to the
 * ViewPager2 and keeps the indicator's index in step with page changes. bindData then fills the
 * header, feeds quickWidgets to the adapter and sizes the indicator. Taps on the card or a pager
 * tap go to the bean's homeUrl unless the card is in edit mode, long presses go to onLongClick,
 * and a widget's own link opens its linkUrl.
 */
package com.calverex.smart.home.adv.card.translate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.imageviewktx.loadImage
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.AiThirdBudsDataBean
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.card.buds.AiThirdBudsQuickPagerAdapter
import com.calverex.smart.home.adv.widget.IndicatorView

open class AiTranslateViewController(
    controller: ICardActionController,
    editMode: Boolean
) : BaseViewController(
    18,
    R.layout.home_adv_card_ai_third_buds_l,
    controller,
    editMode
) {
    private val TAG = "AiTranslateCard"
    private var tvName: TextView? = null
    private var tvDes: TextView? = null
    private var ivIcon: ImageView? = null

    private var viewPager: ViewPager2? = null
    private var indicatorView: IndicatorView? = null

    private fun pagerChildCount() = 2

    /**
     * Built on first access, normally in onViewCreated. The editMode argument is read once at that
     * moment, while the click callback reads editMode again each time it fires.
     */
    private val pagerAdapter by lazy {
        AiThirdBudsQuickPagerAdapter(
            TAG,
            editMode,
            pagerChildCount(),
            clickCallback = {
                turn2panel(editMode)
            },
            longClickCallback = {
                onLongClick(it)
            },
            gotoLinkFunc = {
                UrlRouter.open(view?.context, it.linkUrl)
            }
        )
    }

    private fun turn2panel(editMode: Boolean) {
        if (!editMode) {
            val data = (this.currentData.data as? AiThirdBudsDataBean) ?: return
            UrlRouter.open(view?.context, data.homeUrl)

        }
    }

    override fun bindData(
        view: View,
        data: HomeCardDataDiff?,
        cardValid: Boolean
    ) {
        if (data is AiThirdBudsDataBean) {
            // Unlike the medium cards, a null or empty cardName is shown as it is, with no
            // fallback title.
            tvName?.text = data.cardName
            tvDes?.text = data.cardDes
            ivIcon?.loadImage(data.cardIcon)

            // The adapter is updated before the indicator is sized, so the itemCount reads below
            // reflect the new quickWidgets.
            pagerAdapter.update(data.quickWidgets)
            indicatorView?.let {
                // With 3 items the indicator is visible, gets itemCount 3 and is set to the
                // current page. With 1 item it is hidden. A missing ViewPager gives index 0.
                it.visibility = if (pagerAdapter.itemCount > 1) View.VISIBLE else View.GONE
                it.itemCount = pagerAdapter.itemCount
                it.index = viewPager?.currentItem ?: 0
            }
        }
    }

    override fun canEnlarge(): Boolean = false

    override fun canReduce(): Boolean = true



    override fun onCardClicked(
        view: View,
        cardData: HomeCardData
    ): Boolean {
        turn2panel(editMode)
        return true
    }

    override fun onViewCreated(view: View) {
        this.tvName = view.findViewById(R.id.tvName)
        this.tvDes = view.findViewById(R.id.tvDes)
        this.ivIcon = view.findViewById(R.id.ivIcon)

        this.viewPager = view.findViewById(R.id.viewPager)
        this.indicatorView = view.findViewById(R.id.indicator)
        // The callback mirrors every page selection into the indicator, so swipes keep it current
        // between binds.
        viewPager?.also { vp2 ->
            vp2.adapter = pagerAdapter
            vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    indicatorView?.index = position
                }
            })
        }
    }

    override fun provideThemeTag(): String = "aiTranslateLarge"

    override fun provideThemeView(view: View): View = view

    override fun reset(view: View) {
    }
}
