/*
 * Binds a mixed list of security mode rows: tip rows show only a text, and device rows show a
 * name, icon, selection mark, warning icon and a nested list of sub-devices. Each item type is
 * tied to a layout in init, and convert picks its branch from the holder's view type. Clicks on
 * the row's S and d views and on nested sub-device views all reach one OnItemChildClickListener,
 * which the adapter keeps a copy of so nested clicks can be forwarded too.
 */
package com.calverex.security.arm.plugin.activity.setting.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.sdk.security.bean.setting.ModeSettingItemBean
import com.calverex.security.arm.R
import com.calverex.security.arm.plugin.base.adapter.BaseMultiItemQuickAdapter
import com.calverex.security.arm.plugin.base.adapter.BaseQuickAdapter
import com.calverex.security.arm.plugin.base.adapter.BaseViewHolder
import com.calverex.security.arm.plugin.bean.SecurityModeListMultiBean
import com.calverex.security.arm.plugin.util.tintDrawable
import com.calverex.security.arm.plugin.view.ModeDeviceListView

class SecurityModeDeviceListAdapter(data: List<SecurityModeListMultiBean<ModeSettingItemBean>>) :
    BaseMultiItemQuickAdapter<SecurityModeListMultiBean<ModeSettingItemBean>, BaseViewHolder>(data) {

    /**
     * Holds the same listener the base class gets, because the nested sub-device list's click
     * lambda has to call it directly.
     */
    private var itemChildClickListener: BaseQuickAdapter.OnItemChildClickListener? = null

    init {
        // The type ids must match ITEM_TYPE_TIPS and ITEM_TYPE_DEVICE below, since convert
        // switches on them.
        addItemType(ITEM_TYPE_TIPS, R.layout.o)
        addItemType(ITEM_TYPE_DEVICE, R.layout.n)
    }

    override fun setOnItemChildClickListener(listener: BaseQuickAdapter.OnItemChildClickListener?) {
        super.setOnItemChildClickListener(listener)
        this.itemChildClickListener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: SecurityModeListMultiBean<ModeSettingItemBean>) {
        // A null helper yields a null view type, which matches no branch, so nothing is bound.
        when(helper?.itemViewType) {
            ITEM_TYPE_TIPS -> {
                helper.setText(R.id.m0, item.tips)
            }
            ITEM_TYPE_DEVICE ->{
                helper.setVisible(R.id.H, false)
                helper.setVisible(R.id.I, false)
                // Cloud and IPC rows hide k regardless of sub-devices; other rows show k and show
                // q0 only when the sub-device list is non-null and non-empty.
                if(item.isCloud || item.isIpc) {
                    helper.setVisible(R.id.k, false)
                } else {
                    helper.setVisible(R.id.k, true)
                    val devices = item.data?.subDevices
                    if(devices.isNullOrEmpty()) {
                        helper.setVisible(R.id.q0, false)
                    } else {
                        helper.setVisible(R.id.q0, true)
                    }
                }

                // Registers S and d as child click targets, so taps on them reach the listener
                // with this row's position.
                helper.addOnClickListener(R.id.S, R.id.d)
                val nameTv = helper.getView<TextView>(R.id.O)
                bindName(item, nameTv)

                val avatarIv: SimpleDraweeView = helper.getView(R.id.M)
                bindAvatar(item, avatarIv)

                val chooseView: ImageView = helper.getView(R.id.N)
                bindCheckedState(item, chooseView)

                val warningIcon = helper.getView<ImageView>(R.id.d)
                bindWarningIcon(item, warningIcon)

                val devices = item.data?.subDevices
                // The name turns color m when there are no sub-devices and color o when there is
                // at least one, whatever the selection state.
                if(item.data == null || devices.isNullOrEmpty()) {
                    helper.setTextColor(R.id.O, ContextCompat.getColor(mContext, R.color.m))
                } else {
                    var isSubDevSelected = false
                    item.data?.subDevices?.forEach {
                        if(it.isSelectState) {
                            isSubDevSelected = true
                            return@forEach
                        }
                    }

                    if(isSubDevSelected) {
                        helper.setTextColor(R.id.O, ContextCompat.getColor(mContext, R.color.o))
                    } else {
                        helper.setTextColor(R.id.O, ContextCompat.getColor(mContext, R.color.o))
                    }
                }

                val recyclerView = helper.getView<ModeDeviceListView>(R.id.j)
                // Cloud or IPC rows put the nested list into its cloud/IPC mode and bold its
                // names; every other row turns both off.
                if(item.isCloud || item.isIpc) {
                    recyclerView.setCloudOrIpc(true)
                    recyclerView.setTextNameBold(true)
                } else {
                    recyclerView.setCloudOrIpc(false)
                    recyclerView.setTextNameBold(false)
                }
                recyclerView.setSubDevices(item.data?.subDevices) { pos, view ->
                    view.tag = pos
                    itemChildClickListener?.onItemChildClick(this@SecurityModeDeviceListAdapter, view, helper.adapterPosition)
                }


                val deviceList = item.data?.subDevices
                if(deviceList != null && deviceList.isNotEmpty()) {
                    // B is visible only when the row has at least one sub-device.
                    helper.setVisible(R.id.B, true)
                } else {
                    helper.setVisible(R.id.B, false)
                }
            }
        }
    }

    fun bindName(item: SecurityModeListMultiBean<ModeSettingItemBean>, nameTv: TextView) {
        nameTv.text = item.data?.name
        nameTv.typeface = Typeface.DEFAULT_BOLD
    }

    fun bindAvatar(item: SecurityModeListMultiBean<ModeSettingItemBean>, avatarIv: SimpleDraweeView) {
        avatarIv.setImageURI(item.data?.icon)
    }

    /**
     * With null data nothing is changed, so a recycled view keeps the visibility and image it had
     * before.
     */
    fun bindCheckedState(item: SecurityModeListMultiBean<ModeSettingItemBean>, chooseView: ImageView) {
        item.data?.run {
            if (isAllowSelect) {
                chooseView.visibility = View.VISIBLE
            } else {
                chooseView.visibility = View.GONE
            }
            if (isSelectState) {
                // Selected rows show drawable j tinted with color s; unselected ones show drawable
                // k tinted with color n.
                chooseView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.j)?.run {
                    tintDrawable(this, mContext, R.color.s)
                })
            } else {
                chooseView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.k)?.run {
                    tintDrawable(this, mContext, R.color.n)
                })
            }
        }
    }


    fun bindWarningIcon(item: SecurityModeListMultiBean<ModeSettingItemBean>, warningIcon:ImageView) {
        // The rule comes as a string, so only the exact value "1" shows the icon; null data or any
        // other value hides it.
        if(item.data?.configAlarmRule == "1") {
            warningIcon.visibility = View.VISIBLE
        } else {
            warningIcon.visibility = View.GONE
        }
    }

    private companion object {
        const val ITEM_TYPE_TIPS = 3
        const val ITEM_TYPE_DEVICE = 0
    }
}
