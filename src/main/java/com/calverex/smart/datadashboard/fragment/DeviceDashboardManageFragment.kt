/*
 * Shows a device's chosen data points in a draggable list where the user can reorder, delete and
 * save them, all through a view model scoped to the activity. onViewCreated sets up the toolbar
 * and the list, then starts three collectors. The UI state loads the list: INIT triggers a Refresh
 * and a success state fills the adapter. A loading flow shows or hides a progress dialog, and
 * one-off effects show tips, log a deletion or close the page after a save. Reordering swaps items
 * in the adapter's own list, and saving sends that list's current order back to the view model.
 */
package com.calverex.smart.datadashboard.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.datadashboard.adapter.DeviceDashBoardManagerCallback
import com.calverex.smart.datadashboard.adapter.DeviceDashBoardManagerListAdapter
import com.calverex.smart.datadashboard.base.LoadUiEffect
import com.calverex.smart.datadashboard.model.DeviceDashBoardAction
import com.calverex.smart.datadashboard.model.DeviceDashBoardModel
import com.calverex.smart.datadashboard.model.DeviceDashBoardState
import com.calverex.smart.datadashboard.model.DeviceDashBoardViewEffect
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.home.adv.databinding.FragmentDeviceDashboardManagementBinding
import com.calverex.smart.home.adv.logHomeDashBoard
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemMoveListener
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.fragment.BaseFragment
import java.util.Collections
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 设备看板数据点管理页面
 * 1.展示已选的数据点列表
 * 2.删除、拖拽排序并保存
 *
 */
class DeviceDashboardManageFragment : BaseFragment(), OnItemMoveListener {

    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    lateinit var binding: FragmentDeviceDashboardManagementBinding
    /**
     * Stays null until setupRecyclerView runs, so every use goes through a safe call.
     */
    var adapter: DeviceDashBoardManagerListAdapter? = null
    /**
     * Holds the progress dialog that is currently showing, so it can be dismissed later by the
     * loading flow or by onDestroy.
     */
    private var loadingDialog: Dialog? = null

    /**
     * 获取activity级别的viewModel
     */
    private val viewModel by activityViewModels<DeviceDashBoardModel>()

    /**
     * The returned name also appears in the log line written when a deletion succeeds.
     */
    override fun getPageName(): String {
        return "DeviceDashboardManageFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDeviceDashboardManagementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress dialog still showing when the fragment is destroyed.
        dismissLoadingDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        // Collectors start after the adapter exists, because updateDpList and onItemMove reach it
        // through the adapter field.
        setData()
    }

    /**
     * 显示无数据页面，隐藏筛选区域
     */
    private fun showEmptyState() {
        // Hides the filter area and shows the empty view with its tip text.
        binding.layoutFilter.visibility = View.GONE
        binding.rlEmptyView.visibility = View.VISIBLE
        binding.noResultTip.text = getText(R.string.diyhome_device_dashboard_empty_list_tip)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(false)
        // No item animator is set, so updated and dragged rows redraw without default change
        // animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = DeviceDashBoardManagerListAdapter(
            requireContext(),
            binding.recyclerView,
            object : DeviceDashBoardManagerCallback {
                // The position argument is ignored; deletion identifies the item only by the bean
                // passed to deleteDpData.
                override fun onDelete(dp: DeviceDpDataCardBean, position: Int) {
                    deleteDpData(dp)
                }
            })
        binding.recyclerView.adapter = adapter
        // Drag moves are reported back to this fragment's onItemMove.
        binding.recyclerView.setOnItemMoveListener(this)
        binding.recyclerView.setOnItemStateChangedListener { viewHolder, newState ->
            applyDragAlpha(viewHolder, newState)
        }
    }

    /**
     * Dims the row to 0.9 while it is dragged and restores full opacity when it returns to idle;
     * other states leave alpha unchanged.
     */
    private fun applyDragAlpha(viewHolder: RecyclerView.ViewHolder?, newState: Int) {
        when (newState) {
            ItemTouchHelper.ACTION_STATE_DRAG -> viewHolder?.itemView?.alpha = 0.9f
            ItemTouchHelper.ACTION_STATE_IDLE -> viewHolder?.itemView?.alpha = 1f
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setTitleText(
            getString(R.string.diyhome_device_dashboard_list_home_title)
        )
        binding.tvSave.setOnClickListener {
            onSaveClicked(it)
        }
        activity.let {
            // Tints the system bar with the theme's b1 color, and the last argument chooses the
            // bar style from whether b1 is a light color.
            CommonUtil.setSystemBarColor(
                it,
                ThingTheme.b1,
                true,
                ThingTheme.isLightColor(ThingTheme.b1)
            )
        }
        initBackPressed()
    }

    private fun showLoadingDialog() {
        loadingDialog = ProgressUtils.showProgressDialog(context)
        // The dialog cannot be cancelled by the user, so it stays up until the loading flow
        // reports false or the fragment is destroyed.
        loadingDialog?.setCancelable(false)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun initBackPressed() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closePage()
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and a
        // back press while shown always routes to closePage.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * 保存当前排序后的数据点列表
     */
    private fun onSaveClicked(view: View) {
        // Reads the list in its current dragged order. Nothing is sent if the adapter has not been
        // created.
        val list: ArrayList<DeviceDpDataCardBean>? = adapter?.getDataList()
        if (list != null) {
            viewModel.sendAction(DeviceDashBoardAction.SaveDeviceChooseDpData(viewModel.deviceId, list))
        }
    }


    /**
     * 刷新列表，
     */
    fun refreshData() {
        if (isResumed) {
            // The guard means a refresh is requested only while the fragment is resumed.
            viewModel.sendAction(DeviceDashBoardAction.Refresh)
        }
    }

    /**
     * 显示 dp list 表单列表
     */
    fun updateDpList(tempData: ArrayList<DeviceDpDataCardBean>?) {
        // A null or empty list shows the empty view and clears the adapter's previous rows.
        if (tempData.isNullOrEmpty()) {
            adapter?.updateData(ArrayList())
            showEmptyState()
        } else {
            // A non-empty list replaces the adapter's rows.
            adapter?.updateData(tempData)
        }
    }
    /**
     * 关闭页面
     */
    fun closePage() {
        if (isResumed) {
            // Popping only while resumed keeps a late effect or back press from navigating a page
            // that is not in front.
            findNavController().popBackStack()
        }
    }

    /**
     * 监听viewModel
     */
    private fun setData() {
        lifecycleScope.launch {
            // Each collector restarts when the fragment resumes and is cancelled when it pauses,
            // so no UI work runs while the page is hidden.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiStateFlow.collect {
                    if (it == DeviceDashBoardState.INIT) {
                        refreshData()
                    } else if (it is DeviceDashBoardState.DASHBOARD_SUCCESS) {
                        // Copies the state's list into a new ArrayList before handing it to the
                        // adapter.
                        updateDpList(ArrayList(it.list))
                    }
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // distinctUntilChanged drops repeated equal loading values, so the same loading
                // state arriving twice does not open a second dialog.
                viewModel.loadIntentFlow.distinctUntilChanged().collectLatest {
                    if (it is LoadUiEffect.Loading) {
                        if (it.isLoading) {
                            showLoadingDialog()
                        } else {
                            dismissLoadingDialog()
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.effectFlow.collect {
                    if (it is DeviceDashBoardViewEffect.ShowTip) {
                        ThingToast.showToast(requireContext(), it.msg, Toast.LENGTH_SHORT)
                    } else if (it is DeviceDashBoardViewEffect.NetErrorTipUI) {
                        NetworkErrorHandler.showErrorTip(context, it.code, it.msg)
                    } else if (it is DeviceDashBoardViewEffect.DeleteDeviceChooseDpDataSucc) {
                        // Deletion success is only logged here; this collector does not touch the
                        // list.
                        logHomeDashBoard(" ${getPageName()},DeleteDeviceChooseDpDataSucc")
                    } else if (it is DeviceDashBoardViewEffect.SaveDeviceChooseDpDataSucc) {
                        // Closing happens only after the view model reports the save succeeded,
                        // not when Save is tapped.
                        closePage()
                    }
                }
            }
        }
    }

    /**
     * 监听拖拽
     */
    override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {

    }

    override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
        // A null holder falls back to position 0.
        val targetPosition = targetHolder?.adapterPosition ?: 0
        val srcPosition = srcHolder?.adapterPosition ?: 0
        // Each drag step swaps the source and target entries. For example, dragging row 2 onto row
        // 3 exchanges items 2 and 3 in the list that onSaveClicked later sends.
        Collections.swap(adapter?.getDataList(), srcPosition, targetPosition)
        // Tells the RecyclerView the row moved, so it shifts without rebinding the whole list.
        adapter?.notifyItemMoved(srcPosition, targetPosition)
        return true
    }


    /**
     * 确认后删除数据
     */
    fun deleteDpData(dp: DeviceDpDataCardBean) {
        // The dialog has a tip title, an empty message and confirm and cancel buttons, and nothing
        // is deleted until the user confirms.
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context,
            context?.getString(R.string.diyhome_device_dashboard_delete_tips),
            "",
            context?.getString(R.string.thing_confirm),
            context?.getString(R.string.thing_cancel),
            true,
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(data: Any?): Boolean {
                    dp?.run {
                        // Sends only the data point's id to the view model, which performs the
                        // deletion.
                        viewModel.sendAction(DeviceDashBoardAction.DeleteDeviceChooseDpData(this.id))
                    }
                    return true
                }

                override fun onCancel(data: Any?): Boolean = true

            })
    }

}
