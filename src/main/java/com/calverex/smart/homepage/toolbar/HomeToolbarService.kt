/*
 * Builds the home page toolbar by adding a title view, an optional custom menu, an optional round
 * avatar and the home menu items to a Toolbar, then binding the data source's observable values to
 * them. The title is either the data source's own view or a newly built UHomeNav. Title and avatar
 * clicks do no work themselves: they call executeBlock with a string key, and the block registered
 * under that key on the common logic service runs. VisibilityObserver shows either the title or
 * the avatar, never both, and switches family loading along with them. The scan for
 * HomeFamilyNameAdjustor runs last, since it only sees views already added to the toolbar.
 */
package com.calverex.smart.homepage.toolbar

import android.content.Context
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.findActivity
import com.calverex.smart.homepage.HomeFamilyNameAdjustor
import com.calverex.smart.homepage.IToolbarDataSource
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeCustomToolbarService
import com.calverex.smart.homepage.api.AbsHomeToolbarService
import com.calverex.smart.homepage.api.MenuClickProcessor
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.menu.item.AddMenuItem
import com.calverex.smart.homepage.toolbar.util.StatUtil
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.uibizcomponents.home.nav.UHomeNav
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer

@ThingService
internal class HomeToolbarService : AbsHomeToolbarService() {

    override fun initToolbar(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        toolbar: Toolbar,
        dataSource: IToolbarDataSource
    ) {
        // The `!!` throws if no common logic service is registered; every click route and block
        // registration below depends on it.
        val logicService = serviceOf(AbsHomeCommonLogicService::class)!!
        val existingTitle = dataSource.titleView()
        val titleView: View
        // With no title view from the data source, a UHomeNav is built and used as the title
        // instead.
        if (existingTitle == null) {
            val nav = UHomeNav(context)
            attachToToolbar(toolbar, nav)

            // unwrapDelegate throws IllegalStateException if the delegate is not a View, and the
            // cast throws if it is not an IHomeNavContainer.
            val container = nav.unwrapDelegate() as IHomeNavContainer

            // With no homeName source no observer is added; the statistic event fires only when
            // the name differs from the one shown, so a repeated equal value records nothing.
            dataSource.homeName()?.observe(lifecycleOwner) { name ->
                if (container.getHomeNav().getHomeName() != name) {
                    StatUtil.event("thing_WYbHBXLZn5zVg6cXjYG1xrTaa5GdFanN")
                }
                container.getHomeNav().setHomeName(name)
            }

            // The click listener and the GONE state go on the delegate view, not on the UHomeNav
            // wrapper that was attached.
            val navView = container as View
            navView.setOnClickListener { view -> onNavTitleClick(logicService, view) }

            // The cast throws if the context does not resolve to a FragmentActivity.
            val activity = context.findActivity() as FragmentActivity
            // The block's key matches the one that onNavTitleClick passes to executeBlock, so a
            // title click runs this block.
            logicService.registerBlock(ToolbarTitleClickBlock(activity, navView, lifecycleOwner))

            navView.visibility = View.GONE
            titleView = nav
        } else {
            existingTitle.setOnClickListener { view ->
                onExistingTitleClick(logicService, view)
            }

            val activity = context.findActivity() as FragmentActivity
            logicService.registerBlock(ToolbarTitleClickBlock(activity, existingTitle, lifecycleOwner))
            titleView = existingTitle
        }

        // For a new UHomeNav this does nothing, because it was attached above and attachToToolbar
        // skips views that already have a parent.
        attachToToolbar(toolbar, titleView)

        val customToolbarService =
            serviceOf(AbsHomeCustomToolbarService::class) as AbsHomeCustomToolbarService?

        var avatarView: SimpleDraweeView? = null
        // Without a custom toolbar service there is no custom menu and no avatar, so avatarView
        // stays null and VisibilityObserver only toggles the title.
        if (customToolbarService != null) {
            if (customToolbarService.hasMenu()) {
                // The empty anonymous object relies entirely on MenuClickProcessor's default
                // members.
                customToolbarService.setMenuClickProcessor(object : MenuClickProcessor {})
                toolbar.inflateMenu(customToolbarService.menuRes())
                toolbar.setOnMenuItemClickListener { item ->
                    onToolbarMenuItemClick(customToolbarService, item)
                }
            }

            if (!customToolbarService.hideAvatar()) {
                // The avatar is 34dp square with a left margin from the theme dimension "P4";
                // index 0 places it before all other toolbar children.
                val avatar = SimpleDraweeView(context)
                val avatarSize = ThingThemeUtil.dp2px(context, 34f)
                val params = Toolbar.LayoutParams(avatarSize, avatarSize).apply {
                    leftMargin = ThingThemeUtil.dp2px(context, ThingTheme.getDimen("P4"))
                }
                avatar.layoutParams = params
                avatar.hierarchy.roundingParams = RoundingParams.asCircle()
                toolbar.addView(avatar, 0)

                // The current URL is set right away, and the observer below applies later changes.
                avatar.setImageURI(dataSource.avatarUrl()?.value)
                logicService.registerBlock(ToolbarAvatarClickBlock(context, lifecycleOwner))
                avatar.setOnClickListener { view -> onAvatarClick(logicService, view) }
                dataSource.avatarUrl()?.observe(lifecycleOwner) { imageUrl ->
                    avatar.setImageURI(imageUrl)
                }
                // The avatar starts hidden; VisibilityObserver shows it only when titleVisible
                // emits false.
                avatarView = avatar.apply { visibility = View.GONE }
            }
        }

        // With no titleVisible source, the title and the avatar keep their initial visibility.
        dataSource.titleVisible()?.observe(
            lifecycleOwner,
            VisibilityObserver(titleView, avatarView)
        )

        val menuService = serviceOf(AbsHomeMenuService::class) as AbsHomeMenuService?
        if (menuService != null) {
            // The add item is created only when an icon is supplied; its tag defaults to
            // "homepage_add" and is also stored on the toolbar.
            dataSource.addMenuIcon()?.let { addDrawable ->
                val tag = dataSource.addMenuTag() ?: "homepage_add"
                toolbar.tag = tag
                menuService.addMenuItem(AddMenuItem(addDrawable, tag))
            }
            menuService.bindToolbar(context, lifecycleOwner, toolbar)
        }

        // Collect the home title and the icons beside it so the title width can be adjusted
        val siblings = mutableListOf<View>()
        var nav: View? = null
        for (index in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(index)
            // A child counts as the title if it is a nav container or the data source's title
            // view; if several match, the last one wins.
            if (child is IHomeNavContainer || child == dataSource.titleView()) {
                nav = child
            } else if (child is ImageView || child is ActionMenuView) {
                siblings.add(child)
            }
        }
        if (nav != null) {
            // The adjustor runs before each draw, so it sees measured widths of the title and its
            // siblings.
            toolbar.viewTreeObserver.addOnPreDrawListener(HomeFamilyNameAdjustor(nav, siblings))
        }

        serviceOf(AbsHomeMenuService::class)?.apply {
            onToolbarInitialized()
        }
    }

    companion object {
        /**
         * Title click handlers only dispatch by key; the ToolbarTitleClickBlock registered in
         * initToolbar does the work.
         */
        private fun onNavTitleClick(
            logicService: AbsHomeCommonLogicService,
            view: View
        ) {
            logicService.executeBlock("home_toolbar_title_click")
        }

        private fun onExistingTitleClick(
            logicService: AbsHomeCommonLogicService,
            view: View
        ) {
            logicService.executeBlock("home_toolbar_title_click")
        }

        private fun onToolbarMenuItemClick(
            customToolbarService: AbsHomeCustomToolbarService,
            item: MenuItem
        ): Boolean {
            customToolbarService.onMenuItemClick(item)
            // Returning true marks every menu item click as handled, whatever the custom service
            // does with it.
            return true
        }

        private fun onAvatarClick(
            logicService: AbsHomeCommonLogicService,
            view: View
        ) {
            // Runs whatever block is registered under the avatar key, which is the
            // ToolbarAvatarClickBlock registered in initToolbar.
            logicService.executeBlock("home_toolbar_avatar_click")
        }

    }

    /**
     * Adds the view only if it has no parent, with wrap_content size and gravity set to vertically
     * centered and left.
     */
    fun attachToToolbar(toolbar: Toolbar, childView: View) {
        if (childView.parent == null) {
            toolbar.addView(
                childView,
                Toolbar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
                ).apply { gravity = (Gravity.CENTER_VERTICAL or Gravity.LEFT) }
            )
        }
    }
}

/**
 * Shows one view and hides the other: true shows trueVisibleView, hides trueGoneView and enables
 * family loading; false does the reverse. Either view may be null.
 */
private class VisibilityObserver(
    private val trueVisibleView: View?,
    private val trueGoneView: View?
) : Observer<Boolean> {

    private fun updateVisibility(visible: Boolean) {
        if (visible) {
            serviceOf(AbsFamilyService::class)?.setLoadingEnabled(true)
            trueVisibleView?.visibility = View.VISIBLE
            trueGoneView?.visibility = View.GONE
        } else {
            serviceOf(AbsFamilyService::class)?.setLoadingEnabled(false)
            trueVisibleView?.visibility = View.GONE
            trueGoneView?.visibility = View.VISIBLE
        }
    }

    override fun onChanged(value: Boolean) {
        updateVisibility(value)
    }
}
