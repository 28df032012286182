/*
 * Drives a large home card with a name, description, icon and a swipeable pager of quick widgets,
 * plus a page indicator. onViewCreated finds the child views and attaches the shared pager adapter
 * and a page-change callback. bindData then fills them from an AiThirdBudsDataBean and refreshes
 * the adapter and indicator. Card taps open the bean's device link, and quick-widget taps open
 * that widget's own link.
 */
package com.calverex.smart.home.adv.card.buds.l

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.android.common.utils.L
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

class AiThirdBudsLargeViewController(
    controller: ICardActionController,
    editMode: Boolean
) : BaseViewController(
    14,
    R.layout.home_adv_card_ai_third_buds_l,
    controller,
    editMode
) {

    private val TAG = "AiThirdBudsCard"

    /**
     * Opens nothing in edit mode, or when the current data is not an AiThirdBudsDataBean.
     */
    private fun turn2panel(editMode: Boolean) {
        if (!editMode) {
            (currentData.data as? AiThirdBudsDataBean)?.let {
                UrlRouter.open(view?.context, it.haveDeviceLinkUrl)
            }
        }
    }

    private var tvName: TextView? = null
    private var tvDes: TextView? = null
    private var ivIcon: ImageView? = null
    private var viewPager: ViewPager2? = null
    private var indicatorView: IndicatorView? = null

    override fun canReduce(): Boolean {
        return true
    }

    override fun canEnlarge(): Boolean {
        return false
    }

    override fun reset(view: View) {
    }

    override fun provideThemeTag(): String {
        return "aiThirdBudsLarge"
    }

    override fun provideThemeView(view: View): View {
        return view
    }

    private fun pagerChildCount(): Int {
        return 2
    }

    /**
     * Built lazily on first use by onViewCreated or bindData, so both share one instance and the
     * editMode value read at that moment. Tap routes to turn2panel, long press to onLongClick, and
     * a widget item to its own linkUrl.
     */
    private val pagerAdapter by lazy {
        AiThirdBudsQuickPagerAdapter(TAG, editMode, pagerChildCount(),
            { turn2panel(editMode) },
            { onLongClick(it) },
            { dataBean ->
                UrlRouter.open(view?.context, dataBean.linkUrl)
            }
        )
    }

    /**
     * If onViewCreated has not run yet, the view fields are null and the safe calls skip them,
     * while the adapter still receives the widgets.
     */
    override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
        (data as? AiThirdBudsDataBean)?.let {
            // An empty or null cardName falls back to the string resource, so "" shows the default
            // title.
            tvName?.text =
                it.cardName.takeIf { cardName -> cardName.isNullOrEmpty().not() } ?: view.context.resources.getString(
                    R.string.diyhome_adv_card_ai_buds_title
                )
            tvDes?.text = it.cardDes
            ivIcon?.loadImage(it.cardIcon)
            pagerAdapter.update(it.quickWidgets)
            // With one page or none, itemCount is at most 1 and the indicator is hidden. The index
            // falls back to 0 when there is no pager.
            indicatorView?.let { indicator ->
                indicator.visibility = if (pagerAdapter.itemCount > 1) View.VISIBLE else View.GONE
                indicator.setItemCount(pagerAdapter.itemCount)
                indicator.setIndex(viewPager?.currentItem ?: 0)
            }
        }
    }

    /**
     * Navigation goes through turn2panel, so in edit mode nothing opens but true is still
     * returned.
     */
    override fun onCardClicked(view: View, cardData: HomeCardData): Boolean {
        L.i(TAG, "onCardClicked")
        turn2panel(editMode)
        return true
    }

    override fun onViewCreated(view: View) {
        tvName = view.findViewById(R.id.tvName)
        tvDes = view.findViewById(R.id.tvDes)
        ivIcon = view.findViewById(R.id.ivIcon)
        viewPager = view.findViewById(R.id.viewPager)
        indicatorView = view.findViewById(R.id.indicator)
        viewPager?.apply {
            adapter = pagerAdapter
            // Keeps the indicator in step with swipes, since bindData only sets the index when
            // data is rebound.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    indicatorView?.setIndex(position)
                }
            })
        }
    }
}
