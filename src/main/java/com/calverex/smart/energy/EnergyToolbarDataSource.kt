/*
 * Feeds the energy page toolbar with the home name, avatar, title visibility and an add-menu
 * entry, all read from the shared home data API. bindToolbar hands this source to the toolbar
 * service, which places the title view, and then sets horizontal margins on that view. The title
 * view is the caller's custom select view when one is given. Otherwise it is a lazily built,
 * tinted home icon, and the same instance is returned on every call.
 */
package com.calverex.smart.energy

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.IToolbarDataSource
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.homepage.api.AbsHomeToolbarService
import com.calverex.smart.homepage.api.IHomeDataApi
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.uispecs.component.util.DrawableUtils
import com.calverex.smart.home.adv.R as AdvR
import com.calverex.smart.theme.R as ThemeR

/**
 * 能量页 Toolbar 数据源，实现 IToolbarDataSource 接口供 AbsHomeToolbarService 使用。
 * 复用 homepage 暴露的 [IHomeDataApi] 获取家庭数据。
 */
class EnergyToolbarDataSource(
    private val context: Context,
    private val customSelect: View?,
    private val addMenuName: String?
) : IToolbarDataSource {

    /**
     * Resolved on first use, and it throws if the home data service is not registered. None of the
     * LiveData getters may run before that service exists.
     */
    private val homeDataApi by lazy { serviceOf<AbsHomeDataService>()!!.homeDataApi() }

    /**
     * Built only when no custom select view is given, then reused so that titleView and the margin
     * step in bindToolbar act on one view.
     */
    private val defaultImageView: ImageView by lazy {
        ImageView(context).apply {
            setColorFilter(ContextCompat.getColor(context, ThemeR.color.icon_tint))
            setImageResource(AdvR.drawable.ics_adv_home)
        }
    }

    override fun homeName(): LiveData<String> = homeDataApi.familyNameLiveData()

    override fun avatarUrl(): LiveData<String> = homeDataApi.headPicLiveData()

    override fun titleView(): View = customSelect ?: defaultImageView

    override fun titleVisible(): LiveData<Boolean> = homeDataApi.familyStateLiveData()

    override fun addMenuTag(): String? = addMenuName

    override fun addMenuIcon(): Drawable? {
        // Loaded fresh on each call, and the non-null assertion throws if the drawable cannot be
        // resolved.
        val drawable = ContextCompat.getDrawable(context, AdvR.drawable.ics_adv_add)!!
        return DrawableUtils.tint(drawable, ContextCompat.getColor(context, ThemeR.color.icon_tint))
    }

    /**
     * 绑定业务数据并设置选择视图的左右边距。
     */
    fun bindToolbar(lifecycleOwner: LifecycleOwner, context: Context, toolbar: Toolbar) {
        // A missing toolbar service skips setup here, and the margins below are then skipped too.
        serviceOf<AbsHomeToolbarService>()?.initToolbar(context, lifecycleOwner, toolbar, this)
        // layoutParams is null until the view is added to a parent, and no margins are applied
        // then, so this must follow setupToolbar.
        val marginView = customSelect ?: defaultImageView
        (marginView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            leftMargin = dimenToPx(ThemeR.dimen.toolbar_item_margin)
            rightMargin = dimenToPx(ThemeR.dimen.toolbar_item_margin)
        }
    }
}
