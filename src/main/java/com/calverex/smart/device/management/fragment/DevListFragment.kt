package com.calverex.smart.device.management.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.device.management.viewmodel.DevManagerViewModel
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.stencil.base.fragment.BaseFragment

/**
 * 设备管理列表：展示当前家庭的设备和群组，可多选后移除或添加到首页
 */
class DevListFragment : BaseFragment() {

    private val viewModel: DevManagerViewModel by activityViewModels()
    private val adapter = DevListAdapter()
    private lateinit var tipView: TextView
    private lateinit var addCardButton: Button
    private lateinit var removeButton: Button

    override fun getPageName(): String = "DevListFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_devicelist_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipView = view.findViewById(R.id.devlistTip)
        addCardButton = view.findViewById(R.id.devlistAddCard)
        removeButton = view.findViewById(R.id.devlistRemove)
        view.findViewById<RecyclerView>(R.id.devlistRecycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DevListFragment.adapter
        }
        addCardButton.setOnClickListener { viewModel.addDeviceCardToHome(selected()) }
        removeButton.setOnClickListener {
            val devices = selected()
            viewModel.checkAndRemoveDevices(requireContext(), devices) {
                viewModel.removeDevices(devices)
            }
        }
        observe()
        viewModel.loadAllDevices()
    }

    private fun observe() {
        viewModel.deviceListData.observe(viewLifecycleOwner) {
            tipView.visibility = View.GONE
            adapter.setItems(it)
            updateActions()
        }
        viewModel.emptyListData.observe(viewLifecycleOwner) {
            adapter.setItems(emptyList())
            showTip(getString(R.string.devicelist_manage_empty))
        }
        viewModel.emptyResultData.observe(viewLifecycleOwner) {
            showTip(getString(R.string.devicelist_manage_empty))
        }
        viewModel.searchErrorData.observe(viewLifecycleOwner) { showTip(it.second) }
        viewModel.operationErrorData.observe(viewLifecycleOwner) { showToast(it.second) }
        viewModel.addCardMessageData.observe(viewLifecycleOwner) { showToast(it) }
        viewModel.successNamesData.observe(viewLifecycleOwner) { it?.let { names -> showToast(names) } }
        viewModel.removedDevicesData.observe(viewLifecycleOwner) {
            showToast(getString(R.string.devicelist_manage_removed))
            viewModel.loadAllDevices()
        }
        viewModel.refreshNeededData.observe(viewLifecycleOwner) { viewModel.loadAllDevices() }
    }

    private fun showTip(text: String) {
        tipView.text = text
        tipView.visibility = View.VISIBLE
        updateActions()
    }

    private fun selected(): ArrayList<DeviceItemUIBean> = ArrayList(adapter.items.filter { it.isSelect })

    private fun updateActions() {
        val any = adapter.items.any { it.isSelect }
        addCardButton.isEnabled = any
        removeButton.isEnabled = any
    }

    private inner class DevListAdapter : RecyclerView.Adapter<DevListAdapter.Holder>() {
        val items = ArrayList<DeviceItemUIBean>()

        fun setItems(list: List<DeviceItemUIBean>) {
            val selectedIds = items.filter { it.isSelect }.map { it.id }.toSet()
            items.clear()
            items.addAll(list)
            items.forEach { it.isSelect = it.id in selectedIds }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.device_list_ui_item, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.deviceName).text = item.name
            val room = if (item.isShare) getString(R.string.home_adv_device_share_hint) else item.room.orEmpty()
            view.findViewById<TextView>(R.id.roomName).text = room
            val offline = !item.isGroup && !item.isOnline
            view.findViewById<TextView>(R.id.statusView).apply {
                text = if (offline) getString(R.string.devicelist_offline_remind) else ""
                visibility = if (offline) View.VISIBLE else View.GONE
            }
            view.findViewById<View>(R.id.dividerView).visibility =
                if (offline && room.isNotEmpty()) View.VISIBLE else View.GONE
            view.findViewById<CheckBox>(R.id.checkBox).isChecked = item.isSelect
            view.setOnClickListener {
                item.isSelect = !item.isSelect
                notifyItemChanged(holder.adapterPosition)
                updateActions()
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view)
    }
}
