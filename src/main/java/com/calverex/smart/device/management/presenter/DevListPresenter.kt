/*
 * Presenter for the device management list. It feeds the view model's LiveData and flow results
 * into the fragment, and keeps a multi-selection of at most nine devices that drives the action
 * bar state. Through registered service listeners, it reloads the list when a device name or
 * position changes. Delete and move act on the current selection; each shows a loading dialog that
 * an observer hides once the result arrives. The fragment and lifecycle owner are held weakly, so
 * every view call is skipped once they are gone.
 */
package com.calverex.smart.device.management.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.calverex.device.base.info.api.AbsDevBaseInfoService
import com.calverex.device.base.info.api.callback.IPositionChangedListener
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.base.R
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.device.management.fragment.IDevListFragment
import com.calverex.smart.device.management.viewmodel.DevManagerViewModel
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.widget.common.toast.ThingCommonToastManager
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class DevListPresenter(
    context: Context,
    view: IDevListFragment,
    val viewModel: DevManagerViewModel
) : BasePresenter() {
    /**
     * Only the application context is kept strongly; it is used for strings and toasts.
     */
    val context = context.applicationContext
    /**
     * Here `context` is the constructor parameter, not the property above, so the original
     * Activity (if it is a LifecycleOwner) is cast. Casting the application context would give
     * null.
     */
    private val lifecycleOwnerRef = WeakReference<LifecycleOwner>(context as? LifecycleOwner)
    private val fragmentRef = WeakReference<IDevListFragment>(view)
    /**
     * Membership is decided by id in isSelected, so a refreshed bean with the same id still counts
     * as selected.
     */
    private val selectedItems: ArrayList<DeviceItemUIBean> = arrayListOf()

    val devices: ArrayList<DeviceItemUIBean> = arrayListOf()

    /**
     * Cleared before a reload triggered by a name or position change, and set back to true by the
     * device list observer once the list arrives.
     */
    var needRefresh = true

    private val deviceServiceLazy = lazy<AbsDeviceService?> { serviceOf(AbsDeviceService::class) }
    private val devBaseInfoServiceLazy = lazy<AbsDevBaseInfoService?> { serviceOf(AbsDevBaseInfoService::class) }

    /**
     * Lazy, so register and unregister get the same instance; a new object in onDestroy would
     * leave the registered one attached.
     */
    private val deviceServiceListenerLazy = lazy {
        object : OnDeviceServiceListener {
            override fun onDevicesAdd(devicesIds: List<String?>?, roomRelationChanged: Boolean) {
                "onDevicesAdd roomRelationChanged:$roomRelationChanged"
            }

            /**
             * Rename events reload with the current filter rather than editing the one row.
             */
            override fun onDeviceNameChanged(devId: String?, newName: String?) {
                "onDeviceNameChanged devId:$devId newName:$newName"
                needRefresh = false
                reloadDevices()
            }

            override fun onDeviceRemoved(devId: String?) {
            }

            override fun onGroupAdd(groupId: Long) {
            }

            override fun onGroupDissolved(groupId: Long) {
            }

            override fun onGroupNameChanged(groupId: Long, newName: String?) {
            }

            override fun onShareDeviceChanged(deviceBeans: List<DeviceBean?>?) {
            }

            override fun onShareFamilyRemoved() {
            }

            override fun onShareGroupChanged(groupBeans: List<GroupBean?>?) {
            }
        }
    }

    private val positionListenerLazy = lazy {
        IPositionChangedListener {
            needRefresh = false
            reloadDevices()
        }
    }

    /**
     * Observers are attached only when the constructor context is a LifecycleOwner; the service
     * listeners at the end of init are registered either way.
     */
    init {
        owner()?.let { owner ->
            viewModel.deviceListData.observe(owner, Observer {
                fragment()?.run {
                    hideLoading()
                    showDeviceList()
                    setDevices(ArrayList(it))
                    notifyItemsChanged()
                    needRefresh = true
                }
            })

            viewModel.searchErrorData.observe(owner, Observer {
                fragment()?.run {
                    hideLoading()
                    showError(it.first, it.second)
                }
            })

            viewModel.emptyListData.observe(owner, Observer {
                fragment()?.run {
                    hideLoading()
                    showEmptyView()
                }
            })

            viewModel.emptyResultData.observe(owner, Observer {
                fragment()?.run {
                    hideLoading()
                    showLoadFailedView()
                }
            })

            // Drops removed items by equality with the removed list. setDevices then also prunes
            // them from the selection before the rows are redrawn.
            viewModel.removedDevicesData.observe(owner, Observer {
                fragment()?.run {
                    hideLoadingDialog()
                    setDevices(
                        ArrayList(
                            devices.filter { item ->
                                !it.contains(item)
                            }
                        )
                    )
                    notifyItemsChanged()
                    showToast(
                        this@DevListPresenter.context, this@DevListPresenter.context.getString(
                            R.string.P1
                        )
                    )
                    clearSelection()
                }
            })

            viewModel.successNamesData.observe(owner, Observer {
                fragment()?.run {
                    hideLoadingDialog()
                    showOperationError(it)
                }
            })

            viewModel.failNamesData.observe(owner, Observer {
                fragment()?.run {
                    hideLoadingDialog()
                    showOperationTip(it)
                }
            })

            viewModel.operationErrorData.observe(owner, Observer {
                fragment()?.run {
                    hideLoadingDialog()
                    showError(it.first, it.second)
                }
            })

            // Events are throttled to one toast per 2000 ms; lastToastMsgTime starts at 0, so the
            // first event always shows. Example: events at t, t+500 and t+2100 give toasts at t
            // and t+2100 only.
            owner.lifecycleScope.launch {
                var lastToastMsgTime = 0L
                viewModel.resultEvents
                    .collect {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastToastMsgTime >= 2000) {
                            lastToastMsgTime = currentTime;
                            showToast(this@DevListPresenter.context, this@DevListPresenter.context.getString(R.string.P1))
                            clearSelection()
                        }
                    }
            }

            viewModel.addCardMessageData.observe(owner, Observer {
                ThingToast.showToast(this@DevListPresenter.context, it, 0)
            })

            // Only RESULT_SECOND counts as success. The loading dialog is hidden for every code.
            viewModel.resultCodeData.observe(owner, Observer {
                fragment()?.run {
                    if (it == DevManagerViewModel.RESULT_SECOND) {
                        onOperationSuccess()
                        showToast(
                            this@DevListPresenter.context, this@DevListPresenter.context.getString(
                                R.string.P1
                            )
                        )
                        clearSelection()
                    }
                    hideLoadingDialog()
                }
            })

            viewModel.refreshNeededData.observe(owner, Observer {
                reloadDevices()
            })

            // Each chosen room, category and mode adds one, and each active boolean filter adds
            // one more. Example: 2 rooms, 1 category and noRoomFilter give 4. A null condition
            // gives 0.
            viewModel.searchConditionsLiveData.observe(owner, Observer { filterCondition ->
                fragment()?.run {
                    var filterCount = 0
                    filterCount += filterCondition?.roomIds?.size ?: 0
                    filterCount += filterCondition?.categories?.size ?: 0
                    filterCount += filterCondition?.modeIds?.size ?: 0
                    if (filterCondition?.noRoomFilter == true) filterCount += 1
                    if (filterCondition?.fromShareFilter == true) filterCount += 1

                    setFilterCount(filterCount)
                }
            })
        }

        deviceService()?.registerServiceListener(deviceServiceListener())
        devBaseInfoService()?.registerPositionChangedListener(positionChangedListener())
    }

    /**
     * Keeps the active filter: if search conditions are set it reloads with them, otherwise it
     * loads all devices.
     */
    fun reloadDevices() {
        viewModel.searchConditionsLiveData.value?.let {
            viewModel.loadDevicesByConditions(it)
        } ?: run {
            viewModel.loadAllDevices()
        }
    }

    fun clearSelection() {
        selectedItems.clear()
        notifyItemsChanged()
    }

    /**
     * Returns whether more items may still be selected. At nine, clicking an unselected item
     * changes nothing and returns false. Example: 8 selected plus one added gives 9 and returns
     * false; removing one from 9 gives 8 and returns true.
     */
    fun toggleSelection(clickedItem: DeviceItemUIBean): Boolean {
        if (selectedItems.size >= 9 && !selectedItems.contains(clickedItem)) {
            return selectedItems.size < 9
        }

        if (!isSelected(clickedItem)) {
            // devItem不在selectedItems中，添加到selectedItems中
            selectedItems.add(clickedItem)
        } else {
            selectedItems.remove(clickedItem)
        }
        return selectedItems.size < 9
    }

    /**
     * The parameter shadows the field, so the selection is rebuilt from the new list. Ids no
     * longer present are dropped, and kept ones now point to the new bean instances.
     */
    fun setDevices(devices: ArrayList<DeviceItemUIBean>) {
        this.devices.clear()
        this.devices.addAll(devices)

        val selected = devices.filter { isSelected(it) }
        selectedItems.clear()
        selectedItems.addAll(selected)
    }

    fun hasSelection(): Boolean {
        return selectedItems.isNotEmpty()
    }

    fun showToast(
        context: Context,
        content: String,
        toastStyle: ThingCommonToastStyleEnum = ThingCommonToastStyleEnum.SUCCESS
    ) {
        ThingCommonToastManager.with(context)
            .setStyle(toastStyle)
            .setContent(content)
            .show()
    }

    /**
     * Writes isSelect onto every bean before the view redraws, so rows reflect the selection set.
     * The share/local flags are "any selected item is shared or local" and "all of them are". With
     * nothing selected this gives (false, true), since 0 equals 0. Example: 3 selected with 1
     * shared gives (true, false).
     */
    fun notifyItemsChanged(isNotifyChanged: Boolean? = true) {
        devices.forEach {
            it.isSelect = isSelected(it)
        }
        fragment()?.run {
            setHasSelection(selectedItems.isNotEmpty())
            setActionsEnabled(selectedItems.isNotEmpty())
            var list = selectedItems.filter {
                (it.isShare || it.isLocal)
            }
            updateShareLocalState((list.isNotEmpty()), list.size == selectedItems.size)
            updateDevices(
                devices,
                isNotifyChanged != false,
                selectedItems.size < 9
            )
        }
    }

    /**
     * Sends a copy, so later selection changes do not alter the list being removed.
     */
    fun deleteSelectedDevices() {
        fragment()?.run {
            showLoadingDialog()
        }
        viewModel.removeDevices(ArrayList(selectedItems))
    }

    /**
     * Shared and local devices are left out of the move; if all selected items are such, an empty
     * list is sent.
     */
    fun moveSelectedDevicesToRoom(roomId: Long) {
        fragment()?.run {
            showLoadingDialog()
        }
        val deviceTobeMoved = selectedItems.filter {
            !it.isShare && !it.isLocal
        }
        viewModel.moveToRoom(roomId, deviceTobeMoved)
    }

    fun isSelected(bean: DeviceItemUIBean): Boolean =
        selectedItems.find { it.id == bean.id } != null

    /**
     * The dialog needs the Activity or Fragment context rather than the stored application
     * context. If the owner is gone or of another type, nothing is shown.
     */
    fun showDeleteConfirmDialog() {
        val owner = owner()
        val context = when (owner) {
            is Activity -> {
                owner
            }

            is Fragment -> {
                owner.requireContext()
            }

            is Context -> {
                owner
            }

            else -> return
        }

        FamilyDialogUtils.showConfirmAndCancelDialog(
            context,
            this.context.getString(com.calverex.smart.home.adv.R.string.device_group_confirm_remove),
            this.context.getString(com.calverex.smart.home.adv.R.string.device_group_confirm_removeDetail),
            this.context.getString(com.calverex.smart.home.adv.R.string.thing_confirm),
            this.context.getString(com.calverex.smart.home.adv.R.string.thing_cancel),
            true,
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(p0: Any?): Boolean {
                    // The live selection goes to the check step, and a copy is taken only when
                    // removal is requested.
                    viewModel.checkAndRemoveDevices(context, selectedItems) {
                        fragment()?.run {
                            showLoadingDialog()
                        }
                        viewModel.removeDevices(ArrayList(selectedItems))
                    }
                    return true
                }

                override fun onCancel(p0: Any?): Boolean {
                    return true
                }
            }
        )
    }

    /**
     * Arguments under "deviceSearchConditions" are stored and loaded filtered. Without them, the
     * first visit (no list yet) shows loading, calls initData and loads everything. If the view
     * model already holds a list, the current query is reloaded instead.
     */
    fun handleArguments(argument: Bundle?) {
        (argument?.getSerializable("deviceSearchConditions") as? DeviceSearchConditionsBean)?.let {
            viewModel.setSearchConditions(it)
            applySearchConditions(it)
        } ?: run {
            if (viewModel.deviceListData.value == null) {
                fragment()?.run {
                    showLoading()
                }
                viewModel.initData()
                viewModel.loadAllDevices()
            } else {
                reloadDevices()
            }
        }
    }

    fun applySearchConditions(data: DeviceSearchConditionsBean) {
        fragment()?.run {
            showLoading()
        }
        viewModel.loadDevicesByConditions(data)
    }

    /**
     * Unregisters the same lazily created listener instances that init registered.
     */
    override fun onDestroy() {
        deviceService()?.unregisterServiceListener(deviceServiceListener())
        devBaseInfoService()?.unregisterPositionChangedListener(positionChangedListener())
        super.onDestroy()
    }

    fun deviceService(): AbsDeviceService? = deviceServiceLazy.value

    fun deviceServiceListener(): OnDeviceServiceListener = deviceServiceListenerLazy.value

    fun devBaseInfoService(): AbsDevBaseInfoService? = devBaseInfoServiceLazy.value

    fun positionChangedListener(): IPositionChangedListener = positionListenerLazy.value

    /**
     * Null once the owner has been collected; callers treat that as "skip".
     */
    private fun owner(): LifecycleOwner? = lifecycleOwnerRef.get()

    fun fragment(): IDevListFragment? = fragmentRef.get()
}
