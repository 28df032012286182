/*
 * Binds one device or group row of the device list. setData fills the icon, name, room, status and
 * checkbox from a DeviceItemUIBean and wires every click. viewInflated sets the fixed icon-font
 * glyphs. Each click path stores the ItemClickListener's returned selection on the bean, then
 * redraws the checkbox. Selection mode decides whether the checkbox shows and whether a long press
 * selects or goes to the ItemLongClickListener. It is read from the device list service on each
 * access.
 */
package com.calverex.smart.device.management.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.bean.DeviceCardClickInfo
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.ui.IDeviceUIItemView
import com.calverex.smart.home.theme.api.isDarkMode
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.uibizcomponents.iconfonts.applyIconfont
import com.calverex.smart.uispecs.component.CheckBoxWithAnim
import com.calverex.smart.uispecs.component.imagetext.CenteredImageSpan
import com.calverex.smart.uispecs.component.util.DrawableUtils
import com.calverex.smart.widget.ThingTextView

/**
 * Keeps no per-row fields, so each row's state lives only in its view and its bean.
 */
class DeviceListUIItemView(
    private val longclick: ItemLongClickListener,
    private val clickListener: ItemClickListener
) : IDeviceUIItemView {

    override fun supportAnimation(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.device_list_ui_item
    }

    /**
     * Rebinds every listener and visible part on each call, so a reused view keeps nothing from
     * its previous bean.
     */
    override fun setData(view: View, data: DeviceItemUIBean) {
        // Key of the item in the UI data container map
        val id = if (data.isGroup) "group-${data.id}" else "dev-${data.id}"
        // Null when the data service, its container or the entry is missing. Item clicks then
        // receive null, and the name is bound by bindDeviceName.
        val ui = dataApi?.getUIDataContainer()?.map?.get(id)
        // Returning true consumes the long press, so no click follows it.
        view.setOnLongClickListener {
            onItemLongClick(view, data, it)
            true
        }
        view.setOnClickListener { onItemClick(view, data, ui, it) }
        // Outside selection mode both views are GONE and take no space.
        setViewVisibility(view, R.id.flCheck, isRelationEnabled)
        setViewVisibility(view, R.id.checkBox, isRelationEnabled)
        view.findViewById<View>(R.id.flCheck).setOnClickListener { onFlCheckClick(view, data, it) }
        view.findViewById<View>(R.id.checkBox)
            .setOnClickListener { onCheckBoxClick(view, data, it) }
        // A null icon is bound as an empty link rather than passed on as null.
        setIcon(view, data.icon ?: "")
        // The share hint wins over the local hint, and both win over the room. For example, a
        // shared device in a named room shows the share hint.
        val room = when {
            data.isShare -> view.context.getString(R.string.home_adv_device_share_hint)
            data.isLocal -> view.context.getString(R.string.home_adv_device_local_hint)
            else -> {
                data.room ?: ""
            }
        }
        setRoomName(view, room)
        setStatus(
            view,
            data.isOnline,
            data.isBluetooth,
            data.isUpdating
        )
        setSelection(view, data.isSelect)
        // Shows only when a room and a status line are both visible. For example, a device that is
        // online and not updating never shows it.
        setViewVisibility(
            view,
            R.id.dividerView,
            room.isNotEmpty() && (data.isUpdating || !data.isOnline)
        )
        // A card hint puts the inactive-device icon before the name
        ui?.deviceCardHint?.hint.let {
            if (!it.isNullOrEmpty()) {
                val dm = isDarkMode()
                // The two leading spaces give the icon span a character to replace at index 0,
                // plus a gap before the name.
                val spannableString = SpannableStringBuilder("  ${data.name}")
                val unActiveIcon = ContextCompat.getDrawable(
                    view.context,
                    if (dm) R.drawable.icon_device_unactive_dark else R.drawable.icon_device_unactive
                )
                // If the drawable is null, the name text is not set in this branch.
                unActiveIcon?.let {
                    applyIconSpan(view.context, it, spannableString, dm)
                    view.findViewById<ThingTextView>(R.id.deviceName)
                        .setText(spannableString)
                }
                // Here a tap on the name reports a card icon click instead of a row click.
                view.findViewById<ThingTextView>(R.id.deviceName).setOnClickListener {
                    onDeviceCardIconClick(ui, it)
                }
            } else {
                bindDeviceName(view, data.name ?: "", data.isGroup)
            }
        }

        view.findViewById<ThingTextView>(R.id.deviceName).setOnLongClickListener {
            onDeviceNameLongClick(view, it)
        }
    }

    /**
     * In selection mode a long press toggles selection like the checkbox. Otherwise it goes to the
     * long-click listener, with the row view as v.
     */
    private fun onItemLongClick(view: View, bean: DeviceItemUIBean, v: View) {
        if (isRelationEnabled) {
            bean.isSelect = clickListener.toggleSelection(bean)
            setSelection(view, bean.isSelect)
        } else {
            longclick.onLongClick(v, bean)
        }
    }

    /**
     * The listener returns the new selection state; bean2 is the container entry, or null.
     */
    private fun onItemClick(view: View, bean: DeviceItemUIBean, bean2: HomeItemUIBean?, v: View) {
        bean.isSelect = clickListener.onItemClick(bean, bean2)
        setSelection(view, bean.isSelect)
    }

    private fun onFlCheckClick(view: View, bean: DeviceItemUIBean, v: View) {
        bean.isSelect = clickListener.toggleSelection(bean)
        setSelection(view, bean.isSelect)
    }

    private fun onCheckBoxClick(view: View, bean: DeviceItemUIBean, v: View) {
        bean.isSelect = clickListener.toggleSelection(bean)
        setSelection(view, bean.isSelect)
    }

    /**
     * Sends the name view's parent, the container entry and the tapped name view. Nothing is sent
     * if the service is not found.
     */
    private fun onDeviceCardIconClick(bean2: HomeItemUIBean?, v: View) {
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(
            "device_card_group_icon_click",
            DeviceCardClickInfo(v.parent as View, bean2, v)
        )
    }

    /**
     * Forwards a long press on the name to the row, so the name acts like the rest of the row.
     * Returning true consumes the original press.
     */
    private fun onDeviceNameLongClick(view: View, v: View): Boolean {
        view.performLongClick()
        return true
    }

    private fun onDeviceNameClick(view: View, v: View) {
        view.performClick()
    }

    /**
     * Looked up on first access and then kept, including a null result.
     */
    private val dataApi by lazy<IDeviceDataApi?> {
        (serviceOf<AbsDeviceDataService>())?.getDeviceDataApi()
    }

    private val deviceListService by lazy {
        serviceOf<AbsDeviceListService>()
    }

    /**
     * Read afresh on each access, so a change of mode takes effect at the next bind or click. A
     * null anywhere in the chain counts as not selecting.
     */
    private val isRelationEnabled: Boolean
        get() = (deviceListService?.getDeviceListConfig()?.relationManager?.isSelectionMode()) ?: false

    /**
     * A group gets an icon span before its name; a device gets the bare name. Either way, a tap on
     * the name is forwarded to the row as a click.
     */
    fun bindDeviceName(view: View, deviceName: String, isGroup: Boolean) {
        if (isGroup) {
            val dm = isDarkMode()
            val spannableString = SpannableStringBuilder("  ${deviceName}")
            val groupIcon = ContextCompat.getDrawable(
                view.context,
                if (dm) R.drawable.icon_group_dark else R.drawable.icon_group
            )
            groupIcon?.let {
                applyIconSpan(view.context, it, spannableString, dm)
                view.findViewById<ThingTextView>(R.id.deviceName)
                    .setText(spannableString)
            }
        } else {
            view.findViewById<ThingTextView>(R.id.deviceName).setText(deviceName)
        }
        view.findViewById<ThingTextView>(R.id.deviceName).setOnClickListener { onDeviceNameClick(view, it) }
    }

    private fun setIcon(view: View, link: String) {
        setIconImage(view, R.id.iconView, Uri.parse(link))
    }

    private fun setRoomName(el: View, name: String) {
        el.setText2(R.id.roomName, name)
        setViewVisibility(el, R.id.roomName, name.isNotEmpty())
    }

    /**
     * Draws the drawable, centred, over the first character of text, so the caller's text must
     * begin with a placeholder.
     */
    private fun applyIconSpan(
        context: Context,
        drawable: Drawable,
        text: SpannableStringBuilder,
        isDarkMode: Boolean
    ) {
        // Light mode passes the drawable through DrawableUtils.tint with a theme color. Dark mode
        // uses the dark variant as loaded.
        val drawable = if (isDarkMode) drawable else DrawableUtils.tint(
            drawable,
            ContextCompat.getColor(context, com.calverex.smart.theme.R.color.z)
        )
        // The span needs bounds to draw, and the intrinsic size keeps the drawable at its natural
        // dimensions.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // The range 0 to 1 covers only the first placeholder space.
        text.setSpan(CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * Upgrading wins over connectivity. Otherwise an offline BLE device shows tvBleOffline, other
     * offline devices show statusView, and an online device shows neither.
     */
    private fun setStatus(el: View, isOnline: Boolean, isBLE: Boolean, isUpgrading: Boolean) {
        if (isUpgrading) {
            setViewVisibility(el, R.id.tvBleOffline, false)
            setViewVisibility(el, R.id.statusView, true)
            el.findViewById<TextView>(R.id.statusView).text =
                el.context.getString(R.string.sl_homepage_upgrading)
        } else {
            setViewVisibility(
                el,
                R.id.tvBleOffline,
                isBLE && !isOnline
            )
            setViewVisibility(
                el,
                R.id.statusView,
                !isBLE && !isOnline
            )
            // Resets the text, so a reused row does not keep an upgrading label.
            el.findViewById<TextView>(R.id.statusView).text =
                el.context.getString(R.string.devicelist_offline_remind)
        }
    }

    private fun setSelection(el: View, selected: Boolean) {
        setViewSelection(el, R.id.checkBox, selected)
    }

    private fun View.setText2(resId: Int, text: String) {
        findViewById<TextView>(resId).text = text
    }

    private fun setIconImage(view: View, resId: Int, uri: Uri) {
        view.findViewById<ImageView>(resId).setImageURI(uri)
    }

    private fun setViewVisibility(view: View, resId: Int, visible: Boolean) {
        view.findViewById<View>(resId).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Assigns isChecked only on a change, so rebinding with the same state doesn't run the setter
     * again.
     */
    private fun setViewSelection(view: View, resId: Int, selected: Boolean) {
        val el = view.findViewById<CheckBoxWithAnim>(resId)
        if (el.isChecked != selected) {
            el.isChecked = selected
        }
        // The checkbox size and the equal four-sided padding of the check area both switch with
        // selection. Reassigning layoutParams requests a new layout.
        el.layoutParams.let {
            val size = if (selected) dimenToPx(com.calverex.smart.base.R.dimen.w) else dimenToPx(com.calverex.smart.base.R.dimen.l)
            it.width = size
            it.height = size
            el.layoutParams = it
            view.findViewById<View>(R.id.flCheck).setPadding(
                if (selected) dimenToPx(com.calverex.smart.base.R.dimen.M) else dimenToPx(com.calverex.smart.base.R.dimen.d),
                if (selected) dimenToPx(com.calverex.smart.base.R.dimen.M) else dimenToPx(com.calverex.smart.base.R.dimen.d),
                if (selected) dimenToPx(com.calverex.smart.base.R.dimen.M) else dimenToPx(com.calverex.smart.base.R.dimen.d),
                if (selected) dimenToPx(com.calverex.smart.base.R.dimen.M) else dimenToPx(com.calverex.smart.base.R.dimen.d),
            )
        }
    }

    private fun setIconFont(view: View, resId: Int, iconGlyph: String) {
        applyIconfont(view.findViewById<TextView>(resId), "default_iconfont", iconGlyph)
    }

    /**
     * setData never sets glyphs on these three views, so they keep the ones set here.
     */
    override fun viewInflated(view: View) {
        setIconFont(view, R.id.dividerView, "home_card_line_IC1_N6")
        setIconFont(view, R.id.groupIcon, "home_card_group_IC1_N6")
        setIconFont(view, R.id.devActivatorIcon, "home_card_exclamation")
    }
}
