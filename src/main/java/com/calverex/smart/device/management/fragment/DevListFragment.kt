/*
 * Shows a multi-select device list in a RecyclerView and acts as the IDevListFragment view of a
 * DevListPresenter, which it builds in onViewCreated with the activity-scoped DevManagerViewModel.
 * The presenter holds the devices and the selection. Row clicks and long clicks become
 * toggleSelection. The add button sends the selected devices to the view model, and removal goes
 * through the presenter's confirm dialog. Status reaches the user through a tip text, a progress
 * dialog and the two buttons' enabled state, and onResume reloads through handleArguments each
 * time the page shows.
 */
package com.calverex.smart.device.management.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.management.adapter.DeviceListUIItemView
import com.calverex.smart.device.management.adapter.ItemClickListener
import com.calverex.smart.device.management.adapter.ItemLongClickListener
import com.calverex.smart.device.management.presenter.DevListPresenter
import com.calverex.smart.device.management.viewmodel.DevManagerViewModel
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.stencil.base.fragment.BaseFragment

/**
 * 设备管理列表：展示当前家庭的设备和群组，可多选后移除或添加到首页
 */
class DevListFragment : BaseFragment(), IDevListFragment, ItemClickListener, ItemLongClickListener {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it gets the
     * same instance.
     */
    private val viewModel: DevManagerViewModel by activityViewModels()
    /**
     * Inflates and binds every row of the adapter, with this fragment as its click and long-click
     * listener.
     */
    private val itemView = DeviceListUIItemView(this, this)
    private val adapter = DevListAdapter()
    /**
     * Set in onViewCreated, before any of the callbacks or clicks that use it.
     */
    private lateinit var presenter: DevListPresenter
    private lateinit var tipView: TextView
    private lateinit var addCardButton: Button
    private lateinit var removeButton: Button
    /**
     * Set by updateShareLocalState; while it is true, setActionsEnabled keeps the add-card button
     * off.
     */
    private var allShareOrLocal = false
    private var loadingDialog: ProgressDialog? = null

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
            // The fragment's field is named explicitly because inside apply the bare name adapter
            // means the RecyclerView's own property.
            adapter = this@DevListFragment.adapter
        }
        // Built after the views are found, so a view call it makes does not meet an unset lateinit
        // field.
        presenter = DevListPresenter(requireActivity(), this, viewModel)
        addCardButton.setOnClickListener {
            // Keeps the order of presenter.devices: with [a, b, c] and b and c selected, it sends
            // [b, c].
            viewModel.addDeviceCardToHome(ArrayList(presenter.devices.filter { presenter.isSelected(it) }))
        }
        removeButton.setOnClickListener { presenter.showDeleteConfirmDialog() }
    }

    override fun onResume() {
        super.onResume()
        // 回到列表时按当前条件重新加载，别处的改名、移除随之显示
        presenter.handleArguments(arguments)
    }

    override fun onDestroyView() {
        // Dismissed before the presenter is released, so no dialog outlives the list's view.
        hideLoadingDialog()
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showLoading() = showTip(getString(R.string.devicelist_manage_loading))

    override fun hideLoading() {
        tipView.visibility = View.GONE
    }

    override fun showDeviceList() {
        tipView.visibility = View.GONE
    }

    /**
     * Empties the presenter's devices and has it notify, then shows the empty tip.
     */
    override fun showEmptyView() {
        presenter.setDevices(ArrayList())
        presenter.notifyItemsChanged()
        showTip(getString(R.string.devicelist_manage_empty))
    }

    override fun showLoadFailedView() = showEmptyView()

    /**
     * An empty message falls back to the code, so code "500" with an empty message formats the
     * string with "500".
     */
    override fun showError(code: String, message: String) =
        showTip(getString(R.string.devicelist_manage_load_failed, message.ifEmpty { code }))

    override fun showLoadingDialog() {
        // A null dialog counts as not showing, so the first call always creates one.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = ProgressDialog.show(requireContext(), null, getString(R.string.devicelist_manage_loading))
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showOperationError(names: String?) {
        names?.let { showToast(getString(R.string.devicelist_manage_remove_failed, it)) }
    }

    override fun showOperationTip(names: String?) {
        names?.let { showToast(it) }
    }

    override fun onOperationSuccess() = presenter.reloadDevices()

    override fun setFilterCount(count: Int) {
    }

    override fun setHasSelection(hasSelection: Boolean) {
    }

    override fun setActionsEnabled(enabled: Boolean) {
        removeButton.isEnabled = enabled
        // Add-card also needs allShareOrLocal to be false: enabled true with allShareOrLocal true
        // turns on only the remove button.
        addCardButton.isEnabled = enabled && !allShareOrLocal
    }

    override fun updateShareLocalState(hasShareOrLocal: Boolean, allShareOrLocal: Boolean) {
        // 共享和本地设备不能加到首页卡片
        this.allShareOrLocal = hasShareOrLocal && allShareOrLocal
        // Follows the remove button's state, as the last setActionsEnabled left it.
        addCardButton.isEnabled = removeButton.isEnabled && !this.allShareOrLocal
    }

    override fun updateDevices(devices: List<DeviceItemUIBean>, notifyChanged: Boolean, canSelectMore: Boolean) {
        adapter.items.clear()
        adapter.items.addAll(devices)
        // With notifyChanged false, the items change without a redraw until a later notify, such
        // as the single-row one onLongClick sends.
        if (notifyChanged) adapter.notifyDataSetChanged()
    }

    override fun onItemClick(bean: DeviceItemUIBean, uiBean: HomeItemUIBean?): Boolean = toggleSelection(bean)

    override fun toggleSelection(bean: DeviceItemUIBean): Boolean {
        presenter.toggleSelection(bean)
        presenter.notifyItemsChanged(false)
        // Read after the toggle, so an unselected bean returns true.
        return presenter.isSelected(bean)
    }

    override fun onLongClick(view: View, bean: DeviceItemUIBean) {
        toggleSelection(bean)
        // Redraws only the toggled row, found by its index in the adapter's items.
        adapter.notifyItemChanged(adapter.items.indexOf(bean))
    }

    private fun showTip(text: String) {
        tipView.text = text
        tipView.visibility = View.VISIBLE
    }

    private inner class DevListAdapter : RecyclerView.Adapter<DevListAdapter.Holder>() {
        val items = ArrayList<DeviceItemUIBean>()

        /**
         * itemView prepares each inflated row before the holder wraps it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(itemView.getLayout(), parent, false).also { itemView.viewInflated(it) })

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) = itemView.setData(holder.itemView, items[position])

        inner class Holder(view: View) : RecyclerView.ViewHolder(view)
    }
}
