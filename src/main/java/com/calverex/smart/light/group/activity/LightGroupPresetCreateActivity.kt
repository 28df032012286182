/*
 * Shows the lights of one room, or of one existing preset item when editing, as a checkable list,
 * and saves the checked ones as a light preset through LightGroupPresetCreatePresenter. onCreate
 * reads the intent extras and supported product ids, builds the presenter and adapter, and asks
 * the presenter for either room areas or group devices. The presenter answers through the
 * ILightGroupView callbacks, which turn the data into DevCheckBean rows and switch between the
 * list and an empty state. Row taps go back to the presenter, and the next button starts
 * savePreset, whose outcome arrives in onSubmitStateChanged, onErrorMessage or onRequestFinished.
 */
package com.calverex.smart.light.group.activity

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.home.ui.light.databinding.LightGroupPresetActivityCreateBinding
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetEntityManager
import com.calverex.smart.homepage.light.room.manage.countdown.TimerViewModel
import com.calverex.smart.interior.device.bean.GroupIcon
import com.calverex.smart.light.group.adapter.LightGroupCreateAdapter
import com.calverex.smart.light.group.adapter.LightGroupDeviceAdapter
import com.calverex.smart.light.group.base.AreaCheckBean
import com.calverex.smart.light.group.base.DevCheckBean
import com.calverex.smart.light.group.presenter.LightGroupPresetCreatePresenter
import com.calverex.smart.light.group.view.ILightGroupView
import com.calverex.smart.rpc.model.UploadFileModel
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.GroupDeviceBean
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.DensityUtil
import com.calverex.smart.utils.ToastUtil
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.ViewUtil

@ThingPageRoute("add_light_preset_group")
class LightGroupPresetCreateActivity : BaseActivity(), ILightGroupView, LightGroupDeviceAdapter.OnItemClickListener {
    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LightGroupPresetActivityCreateBinding

    /**
     * Created in initPresenter; every use goes through ?. so calls made before creation or after a
     * null reset do nothing.
     */
    private var presenter: LightGroupPresetCreatePresenter? = null
    private var deviceAdapter: LightGroupDeviceAdapter? = null
    /**
     * Shown by saveGroup just before savePreset and dismissed by each result callback and by
     * onDestroy.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Falls back to 0L when the extra is missing; onAreasLoaded uses it to pick the one area whose
     * devices are listed.
     */
    private val roomId by lazy { intent.getLongExtra("roomId", 0L) }
    /**
     * A nonzero value together with isEdit makes initPresenter and onResume load group devices
     * instead of areas.
     */
    private val groupId by lazy { intent.getLongExtra("groupId", 0L) }
    private val groupName: String? by lazy { intent.getStringExtra("name") }
    private val serialNo: String? by lazy { intent.getStringExtra("serialNo") }
    private val isEdit by lazy { intent.getBooleanExtra("isEdit", false) }
    /**
     * May be null; it goes to the ConfigUtil checks in getDevicesForArea and to savePreset and
     * dismissPreset unchanged.
     */
    private val itemId by lazy { intent.getStringExtra("itemId") }
    /**
     * Values 1, 2 and 3 choose the empty-state art; any other value, including the default 0, uses
     * the lamp variant.
     */
    private val category by lazy { intent.getIntExtra("category", 0) }
    /**
     * While this list is empty, addProductDevices and addGroupDevices add no rows, so the room
     * path ends in the empty state.
     */
    private val supportedProductIds = ArrayList<String>()
    /**
     * Scoped to this activity through ViewModelProvider and first created when setupTimerObserver
     * reads it.
     */
    private val timerViewModel by lazy { ViewModelProvider(this).get(TimerViewModel::class.java) }

    /**
     * Supported product ids are read before initData asks for the first load, so the product
     * filter is filled before device lists are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LightGroupPresetActivityCreateBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        readSupportedProductIds()
        initToolbar()
        initData()
        setupTimerObserver()
    }

    /**
     * A missing extra leaves the list as it is; clear comes first so a second call replaces the
     * ids rather than duplicating them.
     */
    private fun readSupportedProductIds() {
        val ids = intent.getStringArrayExtra("supportedProductIds")
        if (ids != null) {
            supportedProductIds.clear()
            supportedProductIds.addAll(ids.toList())
        }
    }

    override fun initToolbar() {
        val toolbar = findViewById<ThingCommonToolbar>(R.id.toolbar)
        toolbar.setLeftAction(ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.BACK.resId) {
            finishActivity()
        })
        // In edit mode the title is the group name, a dash and the accessory management string;
        // otherwise it is only the group name.
        toolbar.setTitleText(if (isEdit) "$groupName - ${getString(R.string.thing_light_accessory_management)}" else "$groupName")
    }

    private fun initData() {
        initPresenter()
        initAdapter()
        initRecyclerView()
        initTipText()
        initListeners()
    }

    /**
     * The presenter must exist before the load call on the next lines, since its results come back
     * through this activity's view methods.
     */
    private fun initPresenter() {
        presenter = LightGroupPresetCreatePresenter(this, this)
        if (isEdit && groupId != 0L) {
            presenter?.loadGroupDevices()
        } else {
            presenter?.loadAreas(roomId)
        }
    }

    private fun initAdapter() {
        deviceAdapter = LightGroupDeviceAdapter(this)
        deviceAdapter?.setOnItemClickListener(this)
    }

    private fun initRecyclerView() {
        val recyclerView = binding.rcvDevices
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isFocusable = false
        // Spacing between rows is 8 dp, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(
            LightGroupCreateAdapter.LightingSceneCreateDecoration(DensityUtil.dip2px(this, 8f))
        )
        // With no item animator, rows rebound by countdown updates or notifyDataSetChanged redraw
        // without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = deviceAdapter

    }

    private fun initTipText() {
        binding.tvAddStepTipDesc.setText(
            when (category) {
                1 -> R.string.lighting_group_choose_light_description
                2 -> R.string.lighting_group_choose_light_description
                3 -> R.string.lighting_group_choose_light_description
                else -> R.string.lighting_group_choose_light_description
            }
        )
    }

    private fun setupTimerObserver() {
        // The observer is tied to this activity's lifecycle; each emitted device list is passed to
        // the adapter to refresh its countdowns.
        timerViewModel.getDeviceListData().observe(this) { devices ->
            deviceAdapter?.updateCountdowns(devices)
        }
    }

    /**
     * showContent and showEmptyState set the same five views to opposite visibility, so exactly
     * one of the list or the empty view shows.
     */
    private fun showContent() {
        binding.tvAddStepTipDesc.visibility = View.VISIBLE
        binding.flBtnNext.visibility = View.VISIBLE
        binding.scroll.visibility = View.VISIBLE
        binding.ivEmpty.visibility = View.GONE
        binding.tvEmpty.visibility = View.GONE
    }

    /**
     * For example category 3 yields the curtain drawable and text, while 0 or 7 falls to the lamp
     * pair.
     */
    private fun getEmptyIconAndText(): Pair<Int, Int> {
        return when (category) {
            1 -> Pair(
                R.drawable.light_preset_switch_empty,
                R.string.thing_light_preset_switch_empty_desc
            )

            2 -> Pair(
                R.drawable.light_preset_lamp_empty,
                R.string.thing_light_preset_lamp_empty_desc
            )

            3 -> Pair(
                R.drawable.light_preset_curtain_empty,
                R.string.thing_light_preset_curtain_empty_desc
            )

            else -> Pair(
                R.drawable.light_preset_lamp_empty,
                R.string.thing_light_preset_lamp_empty_desc
            )
        }
    }

    private fun showEmptyState() {
        binding.tvAddStepTipDesc.visibility = View.GONE
        binding.flBtnNext.visibility = View.GONE
        binding.scroll.visibility = View.GONE
        binding.ivEmpty.visibility = View.VISIBLE
        binding.tvEmpty.visibility = View.VISIBLE
        // The pair is destructured into a drawable and a string resource id, in that order.
        val (iconRes, textRes) = getEmptyIconAndText()
        binding.ivEmpty.setImageResource(iconRes)
        binding.tvEmpty.text = getString(textRes)
    }


    private fun setDevices(devCheckBeans: List<DevCheckBean>) {
        deviceAdapter?.setData(devCheckBeans)
    }

    /**
     * An empty list hides the tip, next button and scroll area; any row at all shows them.
     */
    private fun updateEmptyState(devData: List<DevCheckBean>) {
        if (devData.isEmpty()) {
            showEmptyState()
        } else {
            showContent()
        }
    }

    /**
     * Builds the rows for one area. For example, in edit mode with a group item, unused supported
     * devices with displayOrder 5 and 1 plus a group member with 3 come back ordered 1, 3, 5.
     */
    private fun getDevicesForArea(selectRoomCheckBean: AreaCheckBean): List<DevCheckBean> {
        val devices = selectRoomCheckBean.devices
        val groups = selectRoomCheckBean.groups
        val devCheckBeans = ArrayList<DevCheckBean>()

        // In edit mode with ConfigUtil.isDeviceId(itemId) true, the list holds only the one device named by
        // the item. It is pre-checked and skips the product filter, the preset exclusion and the
        // sort.
        if (isEdit && ConfigUtil.isDeviceId(itemId)) {
            addDeviceById(devices, devCheckBeans)
            return devCheckBeans
        }

        // Supported, unused devices come first. In edit mode with ConfigUtil.isGroupId(itemId) true, the
        // item's group members are appended pre-checked, so the member list is limited to that
        // single group.
        addProductDevices(devices, devCheckBeans)
        if (isEdit && ConfigUtil.isGroupId(itemId)) {
            addGroupDevices(groups, devCheckBeans)
        }

        // Sorts ascending by displayOrder. sortWith on a list is stable, so ties keep the order in
        // which they were added.
        devCheckBeans.sortWith(compareBy { it.displayOrder })
        return devCheckBeans
    }

    private fun addProductDevices(deviceList: List<DeviceBean>, devCheckBeans: MutableList<DevCheckBean>) {
        for (device in deviceList) {
            // A device must match a supported product id and not already be used by a preset; the
            // preset list is fetched again for each device.
            if (supportedProductIds.contains(device.productId) && !isDeviceInPreset(device)) {
                val checkBean = DevCheckBean().apply {
                    deviceBean = device
                    type = DevCheckBean.TYPE_DEVICE
                    displayOrder = device.getDisplayOrder()
                }
                devCheckBeans.add(checkBean)
            }
        }
    }

    private fun addGroupDevices(groupList: List<GroupBean>, devCheckBeans: MutableList<DevCheckBean>) {
        // If no group in the area has this id, nothing is appended and only the product devices
        // remain.
        val targetGroupId = ConfigUtil.getGroupId(itemId)
        val group = groupList.firstOrNull { it.getId() == targetGroupId }
        group?.getDeviceBeans()?.forEach { item ->
            val checkBean = DevCheckBean().apply {
                deviceBean = item
                type = DevCheckBean.TYPE_DEVICE
                displayOrder = item.getDisplayOrder()
                isChecked = true
            }
            // The filter is applied after the bean is built, on its product id rather than on the
            // raw device.
            if (supportedProductIds.contains(checkBean.deviceBean?.productId)) {
                devCheckBeans.add(checkBean)
            }
        }
    }

    private fun addDeviceById(deviceList: List<DeviceBean>, devCheckBeans: MutableList<DevCheckBean>) {
        val targetDeviceId = ConfigUtil.getDevId(itemId)
        // When no device matches, the returned list is empty and the caller shows the empty state.
        val device = deviceList.firstOrNull { it.devId == targetDeviceId }
        device?.let {
            devCheckBeans.add(DevCheckBean().apply {
                deviceBean = it
                type = DevCheckBean.TYPE_DEVICE
                displayOrder = it.getDisplayOrder()
                isChecked = true
            })
        }
    }

    // A device counts as used when it is the first instantiated entity of a preset template.
    private fun isDeviceInPreset(deviceBean: DeviceBean): Boolean {
        val deviceId = deviceBean.devId
        // Presets with no instantiated entity give null and are dropped by filterNotNull, so they
        // never mark a device as used.
        val presetList = LightPresetEntityManager.getPresetList()
        val presetDeviceIds = presetList.map { preset ->
            preset.getInstantiatedEntityList().firstOrNull()?.getEntityId()
        }.filterNotNull()
        return deviceId in presetDeviceIds
    }

    fun loadGroupDevices(groupId: Long, callback: IThingLightResultCallback<Boolean>?) {
    }

    /**
     * This and the following device callbacks forward the adapter's bean to the matching presenter
     * method without changing it.
     */
    override fun onDeviceSelected(remoteBean: DevCheckBean) {
        presenter?.selectDevice(remoteBean)
    }

    /**
     * Called by the presenter as selection changes, and by saveGroup's own code path, which
     * disables the button directly.
     */
    override fun disableNextButton() {
        // Alpha 0.7 marks the disabled state, and enableNextButton restores full opacity.
        binding.btnNext.isEnabled = false
        binding.btnNext.alpha = 0.7f
    }

    override fun enableNextButton() {
        binding.btnNext.isEnabled = true
        binding.btnNext.alpha = 1.0f
    }

    override fun onDeviceUpdated(bean: DevCheckBean) {
        presenter?.updateDevice(bean)
    }

    override fun onDeviceChecked(remoteBean: DevCheckBean) {
        presenter?.checkDevice(remoteBean)
    }

    override fun onDeviceUnchecked(remoteBean: DevCheckBean) {
        presenter?.uncheckDevice(remoteBean)
    }

    /**
     * Beans without a device id are ignored, with no countdown and no identify request; otherwise
     * the countdown starts before the presenter is asked to identify the device.
     */
    override fun onDeviceItemCheckChanged(bean: DevCheckBean) {
        bean.deviceBean?.devId?.let { devId ->
            timerViewModel.startCountdown(devId, 20000L)
            presenter?.identifyDevice(bean)
        }
    }

    /**
     * When no area matches roomId the method returns early and leaves the current list and
     * visibility unchanged.
     */
    override fun onAreasLoaded(groupCheckBeans: List<AreaCheckBean>) {
        groupCheckBeans.let { beans ->
            val targetRoom = beans.firstOrNull { it.roomId == roomId } ?: return
            val devices = getDevicesForArea(targetRoom)
            setDevices(devices)
            updateEmptyState(devices)
        }
    }

    /**
     * Marks the result as OK and routes to the home page on the device tab; when show is false the
     * bundle also carries the refreshListData key.
     */
    override fun onLoadingChanged(show: Boolean) {
        setResult(RESULT_OK)
        val bundle = Bundle()
        bundle.putString("tab", "thing_device")
        if (!show) {
            bundle.putString("refreshListData", "refreshListData")
        }
        UrlRouter.execute(UrlRouter.makeBuilder(this, "home", bundle))
    }

    /**
     * On a successful save, the loading dialog is closed, a toast is shown only when show is true,
     * and then the same flag is passed on to onLoadingChanged.
     */
    override fun onSubmitStateChanged(show: Boolean) {
        L.i("LightGroupPresetCreateActivity", "saveRelation onSuccess")
        loadingDialog?.dismiss()
        if (show) {
            ThingToast.showWithIcon(
                applicationContext,
                getString(com.calverex.smart.base.R.string.D1),
                com.calverex.smart.base.R.drawable.l
            )
        }
        onLoadingChanged(show)
    }

    /**
     * The code IS_BLANK shows a fixed unsupported-function message; any other code shows the error
     * text as given. The button is re-enabled either way so the user can retry.
     */
    override fun onErrorMessage(code: String, error: String) {
        loadingDialog?.dismiss()
        if (!TextUtils.isEmpty(code) && "IS_BLANK" == code) {
            ToastUtil.showToast(applicationContext, getString(R.string.thing_light_device_no_support_function))
        } else {
            ToastUtil.showToast(applicationContext, error)
        }
        enableNextButton()
    }

    /**
     * Logs the failure code and text, shows the error with an icon and re-enables the button.
     */
    override fun onRequestFinished(code: String, error: String?) {
        L.i("LightGroupPresetCreateActivity", "saveRelation onFailure:$code:$error")
        loadingDialog?.dismiss()
        ThingToast.showWithIcon(applicationContext, error, com.calverex.smart.base.R.drawable.l)
        enableNextButton()
    }

    override fun onIconUploaded(remoteUri: Uri, fileUploadRes: UploadFileModel.FileUploadData) {
    }

    override fun showGroupIcons(groupIcons: List<GroupIcon>) {
    }

    override fun showDefaultGroupIcon(groupIcons: List<GroupIcon>) {
    }

    /**
     * Rows are sorted by displayOrder before display; beans without a device got 0 in
     * toCheckBeans, so they sort ahead of any with a positive order.
     */
    override fun onGroupDevicesLoaded(devCheckBeans: List<GroupDeviceBean>) {
        L.i("LightGroupPresetCreateActivity", "showDevs size:${devCheckBeans.size}")
        val devices = toCheckBeans(devCheckBeans)
        devices.sortWith(compareBy { it.displayOrder })
        // setDevices and updateEmptyState each get their own copy of the sorted list.
        setDevices(devices.filterNotNull().toMutableList())
        updateEmptyState(devices.filterNotNull().toMutableList())
    }

    /**
     * Opens the device's more panel by route, passing the device id and a nested bundle with the
     * more type; nothing happens when the bean has no device.
     */
    override fun openDevicePanel(remoteBean: DevCheckBean) {
        remoteBean.deviceBean?.let { bean ->
            val bundle = Bundle()
            bundle.putString("extra_panel_dev_id", bean.devId)
            val paramsBundle = Bundle()
            paramsBundle.putInt("extra_panel_more_type", 10)
            bundle.putBundle("extra_data", paramsBundle)
            UrlRouter.execute(UrlRouter.makeBuilder(this, "panelMoreNew", bundle))
        }
    }

    /**
     * A null adapter passes null data to toggleDevice together with the position.
     */
    override fun onDeviceItemClick(position: Int) {
        presenter?.toggleDevice(deviceAdapter?.getData(), position)
        // Every row is redrawn, because toggleDevice receives the whole list and a position and can change
        // any item.
        deviceAdapter?.notifyDataSetChanged()
    }

    private fun initListeners() {
        ViewUtil.setOnClickListener(binding.btnNext) { saveGroup() }
    }

    /**
     * The presenter receives the full adapter list, not only the checked rows, and reads the check
     * state itself.
     */
    private fun saveGroup() {
        // Disabled first so repeated taps cannot start a second save. It is re-enabled by enableNextButton on an
        // onErrorMessage or onRequestFinished failure or by cancelling the confirm dialog.
        binding.btnNext.isEnabled = false
        val selectedDevices = deviceAdapter?.getData()?.filter { it.isChecked }
        if (selectedDevices == null || selectedDevices.isEmpty()) {
            // With nothing selected, editing asks for confirmation before calling dismissPreset on the item,
            // while creating just closes the page.
            showExitConfirm()
            return
        }
        // The dialog is stored before savePreset so that whichever result callback arrives can
        // dismiss it.
        loadingDialog = ProgressUtils.showProgressDialog(this)
        presenter?.savePreset(groupName, deviceAdapter?.getData(), roomId, isEdit, itemId)
    }

    /**
     * In create mode the page closes with the button still disabled; in edit mode a confirm and
     * cancel dialog decides.
     */
    private fun showExitConfirm() {
        if (isEdit) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                this, getString(com.calverex.smart.base.R.string.w3),
                getString(com.calverex.smart.base.R.string.v0),

                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        // After confirming, the button stays disabled; this listener re-enables it
                        // only on cancel.
                        presenter?.dismissPreset(itemId)
                    }

                    override fun onCancelClick() {
                        L.i("LightGroupPresetCreateActivity", "dismissGroup cancel")
                        binding.btnNext.isEnabled = true
                    }
                }
            )
        } else {
            finishActivity()
        }
    }

    /**
     * A null list gives an empty result. A null item still yields a bean, with no device, order 0
     * and unchecked, so the result always has one bean per input entry.
     */
    private fun toCheckBeans(groupDeviceBeans: List<GroupDeviceBean?>?): MutableList<DevCheckBean> {
        val devCheckBeanList = ArrayList<DevCheckBean>()
        groupDeviceBeans?.forEach { item ->
            val devCheckBean = DevCheckBean().apply {
                deviceBean = item?.getDeviceBean()
                type = DevCheckBean.TYPE_DEVICE
                displayOrder = item?.getDeviceBean()?.getDisplayOrder() ?: 0
                isChecked = item?.isChecked ?: false
            }
            devCheckBeanList.add(devCheckBean)
        }
        return devCheckBeanList
    }

    override fun setJoinButtonText(exit: Boolean) {
    }

    /**
     * Closes any open dialog so it does not outlive the window, then stops the presenter, releases
     * the adapter and clears the timers.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
        presenter?.onDestroy()
        deviceAdapter?.release()
        timerViewModel.clear()
    }

    override fun getPageName(): String = "LightGroupPresetCreateActivity"

    /**
     * This also runs right after onCreate, so the load chosen in initPresenter is requested again
     * here; on later resumes, for example after returning from the device panel, it rebuilds the
     * list from fresh data.
     */
    override fun onResume() {
        super.onResume()
        if (isEdit && groupId != 0L) {
            presenter?.loadGroupDevices()
        } else {
            presenter?.loadAreas(roomId)
        }
    }

    override fun initSystemBarColor() {
        super.initSystemBarColor()
        // After the base setup, the navigation bar is recolored with a theme color resource.
        ThingBarUtils.setNavigationBarColor(this, ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d))
    }

    /**
     * A null group id is passed on as 0L.
     */
    override fun verifyGroupAvailable(groupId: Long?, callback: IThingLightResultCallback<Boolean>?) {
        loadGroupDevices(groupId ?: 0L, callback)
    }
}
