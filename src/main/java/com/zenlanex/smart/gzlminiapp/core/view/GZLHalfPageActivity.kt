/*
 * Shows the mini app as a half-height sheet. setupWindow rounds the card corners and sizes the
 * window to the screen height minus the status bar, over a transparent background, with the dim
 * removed when the half page manager disables it. wrapContentView reads the top offset from the
 * intent and lets the half page manager add a spacer of that height. It then stacks the content
 * view below the spacer in a vertical LinearLayout.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import com.calverex.smart.base.utils.ThingScreenUtils
import com.calverex.smart.base.utils.ThingSizeUtils

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
open class GZLHalfPageActivity: GZLActivity() {
    private val pageViews = mutableMapOf<Int, View>()
    private var topMargin = 0
    private var topMarginPercent = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; when getMiniApp returns null, the call receives a null
        // status bar config.
        StatusBarUtil.setStatusBar(this, getMiniApp()?.getStatusBarConfig());
        super.onCreate(savedInstanceState);
    }

    override fun setupWindow() {
        getCardView()?.radius = resources.getDimension(R.dimen.gzl_half_page_radius)
        //设置窗口大小
        val window = window ?: return
        with(window) {
            val params = attributes ?: WindowManager.LayoutParams()
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT

            // This replaces the MATCH_PARENT height set above, for example a 2400 px screen with
            // an 80 px status bar gives a 2320 px window.
            params.height = ThingScreenUtils.getScreenHeight() - StatusBarUtil.getStatusBarHeight(this@GZLHalfPageActivity)
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            getMiniApp()?.getHalfPageManager()?.let {
                // The dim flag is cleared only when the manager reports dim disabled; with no mini
                // app or no manager, the window flags stay as they are.
                if(it.isDimDisabled()) {
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
        }
    }

    override fun wrapContentView(contentView: View): View {
        // Both extras default to 0, which leaves layoutLp at 0, so the sheet has no top offset.
        topMargin = intent.getIntExtra("topMargin", 0)
        topMarginPercent = intent.getDoubleExtra("topMarginPercent", 0.0)

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL

        // On a pad, the content gets a fixed size from GZLPadUtil (index 0 is the width, index 1
        // the height) and is centred horizontally at the top; otherwise it fills the layout.
        var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        if(GZLWrapper.isPad(this)){
            val ddd = GZLPadUtil.getPadContentSize(this)
            lp = LinearLayout.LayoutParams(ddd[0], ddd[1])
        }
        if(GZLWrapper.isPad(this)){
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        var layoutLp = 0
        if (topMargin > 0) {
            layoutLp = ThingSizeUtils.dp2px(this,topMargin)
        }
        // A positive percent overrides the dp margin, for example a 2400 px display, an 80 px
        // status bar and 25 give (2320 * 25 / 100) = 580 px.
        if (this.topMarginPercent > 0) {
            layoutLp =
                ((resources.displayMetrics.heightPixels - StatusBarUtil.getStatusBarHeightPx(this)) * this.topMarginPercent / 100).toInt()
        }

        // The spacer is added before the content, so it sits above it in the vertical layout;
        // without a manager, no spacer is added.
        getMiniApp()?.getHalfPageManager()?.let {
            it.addTopSpace(this,layout, layoutLp)
        }
        layout.addView(contentView, lp)
        return layout
    }

    override fun isTitleBarHidden(): Boolean {
        return false
    }
}
