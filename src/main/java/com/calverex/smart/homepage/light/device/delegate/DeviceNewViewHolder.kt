/*
 * Binds one home-list item to a device card on the light home page and routes taps on it. The
 * holder takes the card from the first child of the inflated root, and on bindData it stores the
 * room and item, fills the card through the converter and then restyles it. In light UI mode the
 * root is made focusable, D-pad center and Enter act as clicks, and refreshCardStyle installs a
 * focus listener that swaps the card background. Outside light mode the card gets a plain rounded
 * background and that listener is cleared. Click handling reads whatever item bindData stored
 * last.
 */
package com.calverex.smart.homepage.light.device.delegate

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.ui.IDataToDeviceCardConvert
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.light.device.LightDataToDeviceCardConvert
import com.calverex.smart.homepage.light.device.LightDeviceListController
import com.calverex.smart.homepage.light.device.LightGroupCheck
import com.calverex.smart.homepage.light.util.isCommonDevice
import com.calverex.smart.homepage.light.util.LightUiModeHelper
import com.calverex.smart.homepage.light.view.LightShortCutDialogUtil
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot
import com.calverex.smart.uibizcomponents.home.devicecard.initComponentRoot
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCard
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.ViewUtil

class DeviceNewViewHolder(rootView: ViewGroup, cardConvert: IDataToDeviceCardConvert?, controller: IDeviceListController?) : RecyclerView.ViewHolder(rootView) {
    /**
     * The root's first child must implement IHomeDeviceCard, or this cast throws
     * ClassCastException during construction.
     */
    val card: IHomeDeviceCard = rootView.getChildAt(0) as IHomeDeviceCard
    private val groupCheck: LightGroupCheck = LightGroupCheck(rootView.context)
    private val cardConvert: IDataToDeviceCardConvert? = cardConvert
    private val controller: IDeviceListController? = controller

    /**
     * Stays null until bindData runs, and bindData with a null item resets it; onCardClick then
     * returns without doing anything.
     */
    @JvmField
    var item : HomeItemUIBean? = null
    var roomId: Long = 0

    init {
        // This is a safe cast, so initComponentRoot runs only when the first child is a
        // ComponentBaseRoot.
        val componentRoot = rootView.getChildAt(0) as? ComponentBaseRoot<*>
        if (componentRoot != null) {
            initComponentRoot(componentRoot)
        }
        val context = rootView.context
        if (isLightUiMode(context)) {
            rootView.isFocusable = true
            rootView.isFocusableInTouchMode = true
            rootView.isClickable = true
            // Blocking descendant focus makes the whole card one focus target, so the focus
            // listener set on itemView in refreshCardStyle sees every focus change.
            rootView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Only key-up of center or Enter is consumed, so one press gives one performClick; the
            // matching key-down and every other key return false and go on to default handling.
            rootView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    rootView.performClick()
                    true
                } else {
                    false
                }
            }
        }
        // The holder itself is passed so the companion handler can read the current item,
        // groupCheck and controller.
        ViewUtil.setOnClickListener(rootView) {
            onCardClick(this, it)
        }
        // onCardLongClick returns true, so a long press is consumed and does nothing else.
        rootView.setOnLongClickListener {
            onCardLongClick(it)
        }
    }

    private fun isLightUiMode(context: Context): Boolean {
        return LightUiModeHelper.isLightUiMode(context)
    }

    companion object {
        /**
         * Each default is wrapped in its light variant; a null default gives a null converter or
         * controller on the new holder.
         */
        fun createHolder(itemView: ViewGroup, defaultCardConvert: IDataToDeviceCardConvert ?, defaultDeviceListController : IDeviceListController ?): DeviceNewViewHolder {
            var cardConvert : IDataToDeviceCardConvert ?  = null
            cardConvert = if (defaultCardConvert != null) {
                LightDataToDeviceCardConvert.create(defaultCardConvert)
            } else {
                null
            }
            var controller : IDeviceListController ?  = null
            if (defaultDeviceListController != null) {
                controller  = LightDeviceListController.create(itemView.context, defaultDeviceListController)
            }
            return DeviceNewViewHolder(itemView, cardConvert, controller)
        }

        private fun onCardClick(holder: DeviceNewViewHolder, view: View) {
            val d = holder.item ?: return
            // When this pack flag is on, which it is not by default, any click sends
            // home_device_click with the item id and stops, skipping the group check and both
            // dialogs.
            if (PackConfig.getBoolean("is_light_open_panel_direct", false)) {
                serviceOf(AbsHomeCommonLogicService::class)?.let {
                    val bundle = Bundle()
                    bundle.putString("id", d.id)
                    it.sendEvent("home_device_click", bundle)
                }
                return
            }

            // 群组下没有设备时，交由 LightGroupCheck 处理
            val id = d.id!!
            // Ids starting with "group-" are resolved to a group id. If the group bean exists but
            // its device list is null or empty, groupCheck handles it and the click ends there. A
            // missing bean falls through to the checks below.
            if (id.startsWith("group-")
            ) {
                val groupId = ConfigUtil.getGroupId(id)
                val groupBean = BusinessInjectManager.getInstance().getDeviceProvider().getGroupBean(groupId)
                val subGroups = BusinessInjectManager.getInstance().getDeviceProvider().getGroupDeviceList(groupId)
                if (groupBean != null && (subGroups == null || subGroups.isEmpty())) {
                    holder.groupCheck.handleEmptyGroup(groupBean)
                    return
                }
            }

            // 离线、升级中或非常用设备时弹出快捷操作弹窗
            val offline = !d.isGroup && !d.isOnline
            val upgrading = !d.isGroup && d.isUpdating
            val isNotCommonDev = !isCommonDevice(d)
            if (offline || upgrading || isNotCommonDev) {
                LightShortCutDialogUtil.buildShortCutDialog(view.context, d, object : BooleanConfirmAndCancelListener {
                    // Confirm sends the same event as the direct-panel path, and both callbacks
                    // return true.
                    override fun onConfirm(t: Any?): Boolean {
                        serviceOf(AbsHomeCommonLogicService::class)?.let {
                            val bundle = Bundle()
                            bundle.putString("id", d.id)
                            it.sendEvent("home_device_click", bundle)
                        }
                        return true
                    }
                    override fun onCancel(t: Any?): Boolean {
                        return true
                    }
                })
            } else {
                // With no controller, nothing happens for this click.
                holder.controller?.onDeviceShortcutsBottomDialog(d)
            }
        }

        private fun onCardLongClick(view: View): Boolean {
            return true
        }

        /**
         * The root takes the drawable itself, and the card gets a new mutated drawable built from
         * its constant state, so the two views never share one Drawable object and its per-view
         * bounds. A null background clears both.
         */
        private fun applyFocusBackground(
            focusedDrawable: GradientDrawable,
            normalBackground: android.graphics.drawable.Drawable?,
            holder: DeviceNewViewHolder,
            cardView: View,
            hasFocus: Boolean
        ) {
            val background: android.graphics.drawable.Drawable? = if (hasFocus) focusedDrawable else normalBackground
            holder.itemView.background = background
            cardView.background = background?.constantState?.newDrawable()?.mutate()
        }

        // 焦点变化监听回调
        private fun applyFocusBackgroundChange(
            focusedDrawable: GradientDrawable,
            normalBackground: android.graphics.drawable.Drawable?,
            holder: DeviceNewViewHolder,
            cardView: View,
            focusedView: View,
            hasFocus: Boolean
        ) {
            applyFocusBackground(focusedDrawable, normalBackground, holder, cardView, hasFocus)
        }
    }

    /**
     * roomId and item are stored before the null check. A null item therefore clears the old one,
     * while the card keeps its previous content and style. Payloads reach the converter as its
     * data.
     */
    fun bindData(roomId: Long, devItem: HomeItemUIBean?, data: List<Any>?) {
        this.roomId = roomId
        this.item = devItem
        if (devItem == null) {
            return
        }
        cardConvert?.setDataToDeviceCardUIBean(devItem, card.uiConfig, data, controller);
        refreshCardStyle()
    }

    /**
     * The radius scales with density, so at density 2.0 the 16f gives 32 px.
     */
    private fun applyDefaultCardBackground(cardView: View, context: Context) {
        cardView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.displayMetrics.density * 16f
            setColor(ContextCompat.getColor(context, com.calverex.smart.theme.R.color.t))
        }
        // This removes any focus listener that an earlier light-mode refresh installed on this
        // holder.
        itemView.onFocusChangeListener = null
    }

    private fun setViewTextColor(view: View?, color: Int) {
        (view as? TextView)?.setTextColor(color)
    }

    /**
     * The walk is depth-first; TextView subclasses are recolored and all other leaf views are
     * ignored.
     */
    private fun setTextColorRecursive(view: View?, color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is ViewGroup -> {
                for (index in 0 until view.childCount) {
                    setTextColorRecursive(view.getChildAt(index), color)
                }
            }
        }
    }

    private fun refreshCardStyle() {
        // If the card is not a View, no styling is applied.
        val cardView = card as? View ?: return
        val context = cardView.context
        if (!isLightUiMode(context)) {
            applyDefaultCardBackground(cardView, context)
            return
        }

        val textColor = ContextCompat.getColor(context, android.R.color.white)
        val normalBackground: android.graphics.drawable.Drawable? =
            ContextCompat.getDrawable(context, com.calverex.smart.home.ui.light.R.drawable.light_home_tv_device_card_bg)
        val focusedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // At density 3.0 this radius is 54 px, slightly rounder than the 16f default
            // background.
            cornerRadius = context.resources.displayMetrics.density * 18f
            setColor(
                ContextCompat.getColor(
                    context,
                    com.calverex.smart.home.ui.light.R.color.light_tv_home_card_focus_bg
                )
            )
        }


        // 按当前焦点状态设置背景
        applyFocusBackground(focusedDrawable, normalBackground, this, cardView, itemView.isFocused)

        // The offline text color is set only while the offline view is shown.
        card.uiConfig.setSwitchViewTextColor(textColor)
        if (card.uiConfig.offlineViewVisible == View.VISIBLE) {
            card.uiConfig.setOfflineViewTextColor(textColor)
        }

        // Views are reached both through card codes and by resource name, and each one is
        // recolored only if it is a TextView.
        setViewTextColor(card.getViewByCode("B"), textColor)
        setViewTextColor(findViewByIdName(cardView, "offlineView"), textColor)
        setViewTextColor(card.getViewByCode("C"), textColor)
        setTextColorRecursive(card.getViewByCode("E"), textColor)

        // For groups the name view is set again from the item title after conversion.
        if (item?.isGroup == true) {
            item?.title?.let { card.uiConfig.setDeviceNameViewText(it) }
        }

        // The group icon is hidden both through uiConfig and by its resource name; tintGroupIcon
        // then acts only if the view it finds is still visible.
        card.uiConfig.setGroupIconViewVisible(View.GONE)
        hideViewByIdName(cardView, "groupIcon")
        tintGroupIcon(card, textColor)

        // Each refresh replaces the previous listener with one that captures this refresh's
        // drawables.
        itemView.setOnFocusChangeListener { focusedView, hasFocus ->
            applyFocusBackgroundChange(
                focusedDrawable, normalBackground,
                this, cardView, focusedView, hasFocus
            )
        }
    }

    private fun tintGroupIcon(card: IHomeDeviceCard, color: Int) {
        val cardView  = card.getViewByCode("N")
        val icon = cardView as? ImageView ?: return
        if (icon.visibility == View.VISIBLE) {
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color))
            // SRC_IN replaces the icon's colors with the tint and keeps its alpha shape.
            icon.imageTintMode = android.graphics.PorterDuff.Mode.SRC_IN
        }
    }

    private fun findViewByIdName(cardView: View, idName: String): View? {
        // getIdentifier resolves the name at runtime and returns 0 when the app package has no
        // such id, which makes the lookup return null.
        val viewId = cardView.resources.getIdentifier(idName, "id", cardView.context.packageName)
        return if (viewId != 0) cardView.findViewById<View>(viewId) else null
    }

    private fun hideViewByIdName(cardView: View, idName: String) {
        findViewByIdName(cardView, idName)?.visibility = View.GONE
    }
}
