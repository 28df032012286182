/*
 * Shows the large calories card. onViewCreated looks up the card's views, colours the detect
 * button from ThingTheme and, outside edit mode, makes the button open the "take_photo" route with
 * the card's link passed as forward_page. bindData only shows the icon from a CaloriesBean or
 * hides it, tapping the card opens the same link, and each time the card becomes visible the link
 * is passed to AbsMiniAppPreService for pre-download. The view fields stay null until
 * onViewCreated runs, so an earlier bindData has no effect.
 */
package com.calverex.smart.home.adv.card

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPreService
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.imageviewktx.load
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.CaloriesBean
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.core.extension.e
import com.calverex.smart.widget.ThingImageView

class HomeCaloriesLargeViewController(
    controller: ICardActionController, editMode: Boolean
) : BaseViewController(
    17, R.layout.home_adv_card_calories_large, controller, editMode
) {
    private var aiDetectButton: LinearLayout? = null
    private var ivIcon: ThingImageView? = null
    private var ivDetect: ImageView? = null
    private var tvDetect: TextView? = null

    override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
        // Data of any other type leaves the icon as it was.
        if (data is CaloriesBean) {
            if (data.iconUrl.isNullOrEmpty()) {
                ivIcon?.visibility = View.GONE
            } else {
                ivIcon?.visibility = View.VISIBLE
                ivIcon?.load(data.iconUrl)
            }
        }
    }

    override fun onCardClicked(view: View, cardData: HomeCardData): Boolean {
        // In edit mode the tap opens nothing but still returns true.
        if (!editMode) {
            val link = cardData.cardInfo.link
            UrlRouter.open(view.context, link)
        }
        return true
    }

    override fun onViewCreated(view: View) {
        aiDetectButton = view.findViewById(R.id.ai_detect_button)
        ivIcon = view.findViewById(R.id.iv_icon)
        ivDetect = view.findViewById(R.id.iv_detect)
        tvDetect = view.findViewById(R.id.tv_detect)

        // 设置按钮背景色
        ContextCompat.getDrawable(view.context, R.drawable.home_adv_calories_button_bg)?.let {
            // mutate() gives this drawable its own state, so setColor does not recolour other
            // users of the same drawable resource. The colour depends on ThingTheme.b3.e().
            if (it is GradientDrawable) {
                (it.mutate() as GradientDrawable).setColor(
                    if (ThingTheme.b3.e()) ThingTheme.B3().n7 else ThingTheme.b1
                )
            }
            // The background is set even when the drawable is not a GradientDrawable, in which
            // case it keeps its resource colour.
            aiDetectButton?.background = it
        }
        // 设置按钮文字和图标颜色
        with((if (ThingTheme.b3.e()) ThingTheme.B3() else ThingTheme.B1()).n1) {
            tvDetect?.setTextColor(this)
            ivDetect?.imageTintList = ColorStateList.valueOf(this)
            ivDetect?.imageTintMode = PorterDuff.Mode.SRC_IN
        }

        if (!editMode) {
            aiDetectButton?.setOnClickListener {
                // currentData is read at click time, so the link comes from the most recently
                // bound data.
                val link = currentData.cardInfo.link
                val bundle = Bundle().apply {
                    putBoolean("isLocalModel", false)
                    putBoolean("isShowScan", true)
                    putString("forward_page", link)
                }
                UrlRouter.execute(
                    UrlRouter.makeBuilder(
                        view.context,
                        "take_photo",
                        bundle
                    )
                )
            }
        }
    }

    override fun provideThemeTag(): String = "aiCalories"
    override fun provideThemeView(view: View) = view

    override fun onItemViewVisible(visible: Boolean) {
        if (visible) {
            // This runs on every change to visible, so the same link can be sent for pre-download
            // many times. A null cardInfo or link skips it.
            currentData.cardInfo?.link?.let { link ->
                logHome("HomeCaloriesLargeCard preDownloadMiniAppsByUrl link: $link")
                serviceOf<AbsMiniAppPreService>()?.preDownloadMiniAppsByUrl(listOf(link))
            }
        }
    }
}
