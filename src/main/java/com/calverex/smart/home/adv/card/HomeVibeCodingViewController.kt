/*
 * Shows one card with an optional icon, a title and a content line taken from a VibeCodingBean,
 * and opens the card's link through UrlRouter when tapped outside edit mode. onViewCreated must
 * run before bindData because it looks up the three views, and every later write goes through a
 * safe call. Each time the card becomes visible, it asks the mini-app pre-download service to
 * fetch the card's link ahead of a tap.
 */
package com.calverex.smart.home.adv.card

import android.view.View
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPreService
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.imageviewktx.load
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.bean.VibeCodingBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.widget.ThingImageView

/**
 * AI编程卡片
 */
class HomeVibeCodingViewController(controller: ICardActionController, editMode: Boolean) :
  BaseViewController(20, R.layout.home_adv_card_vibe_coding, controller, editMode) {

  private var ivIcon: ThingImageView? = null
  private var tvTitle: TextView? = null
  private var tvContent: TextView? = null


  override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
    // Any other data type is ignored, so the views keep whatever they showed before.
    if (data !is VibeCodingBean) return
    // A null or empty icon URL hides the icon view instead of loading nothing into it.
    if (data.iconUrl.isNullOrEmpty()) {
      ivIcon?.visibility = View.GONE
    } else {
      ivIcon?.visibility = View.VISIBLE
      ivIcon?.load(data.iconUrl)
    }
    tvTitle?.text = data.name
    tvContent?.text = data.contentName
  }

  override fun onCardClicked(view: View, cardData: HomeCardData): Boolean {
    if (!editMode) {
      UrlRouter.open(view.context, cardData.cardInfo.link)
    }
    // Returns true in both modes; only the navigation depends on edit mode.
    return true
  }

  override fun onItemViewVisible(visible: Boolean) {
    if (!visible) return
    // Stops quietly when the current data has no card info or no link.
    val link = currentData.cardInfo?.link ?: return
    logHome("HomeVibeCodingCard preDownloadMiniAppsByUrl link: $link")
    // If no pre-download service is registered, the call is skipped through the safe call.
    serviceOf(AbsMiniAppPreService::class)?.preDownloadMiniAppsByUrl(listOf(link))
  }

  override fun onViewCreated(view: View) {
    ivIcon = view.findViewById(R.id.iv_icon)
    tvTitle = view.findViewById(R.id.ai_vibe_title)
    tvContent = view.findViewById(R.id.ai_vibe_content)
  }

  override fun provideThemeView(view: View): View = view

  override fun provideThemeTag(): String = "aiVibeCoding"
}
