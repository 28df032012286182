/*
 * Shows the lights and groups of one room, grouped under tabs, and lets the user reorder them,
 * rename them, delete or unlink them, move them to another room, and start a timed identify
 * action. Intent extras give the room id, the manage type and an optional id to preselect; these
 * feed viewModel.loadDevices. The entity LiveData is then grouped by groupEntitiesByTab and passed
 * to the adapter. Action-state codes from the view model either re-apply the current action or
 * leave edit mode, and they mark the home data as changed so onBackPressed can ask for a reload.
 * The right toolbar text switches edit mode on and off, and the delete and move buttons are
 * enabled only while at least one item is selected.
 */
package com.calverex.smart.homepage.light.room.manage

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.light.android.scene.bean.LightDeviceTabListBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.interf.DevRoomSelectCallback
import com.calverex.smart.home.ui.light.databinding.HomepageLightActivityDeviceAdjustSingleRoomBinding
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager
import com.calverex.smart.homepage.light.room.manage.countdown.TimerViewModel
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.room.util.LightDialogUtil
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader
import com.calverex.smart.uispecs.component.util.ViewUtil
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.utilscore.ui.ThingToastUtil

@ThingPageRoute("thing_light_homepage_lamp_manage")
class DeviceAdjustSingleRoomActivity : BaseActivity() {
    companion object {
        /**
         * Length of the identify countdown in milliseconds, so 20000 gives 20 seconds for each
         * identify click.
         */
        private const val DISCERN_TIMEOUT = 20000L
    }

    private lateinit var binding: HomepageLightActivityDeviceAdjustSingleRoomBinding
    private lateinit var adapter: DeviceAdjustSingleRoomItemAdapter

    /**
     * Read from the "room_id" or "roomId" extra in initData; it is the source room for moves,
     * saves and the room picker.
     */
    private var roomId: Long = 0L
    /**
     * Passed to the view model and adapter; a value of 0 labels the action button as delete, and
     * any other value labels it as cancel connect.
     */
    private var manageType: Int = 0
    /**
     * Id to preselect and scroll to; it is consumed on the first entity emission and then set to
     * null.
     */
    private var deviceOrGroupId: String? = null
    /**
     * Set by any drag move in the adapter; it decides whether leaving edit mode asks for
     * confirmation and whether saving calls saveDevices.
     */
    private var sortChanged: Boolean = false
    /**
     * Set when the view model reports action state 1, 2 or 3; onBackPressed reads it to trigger a
     * home data reload.
     */
    private var homeDataChanged: Boolean = false
    private var editMode: Boolean = false
    private var saveTextView: TextView? = null
    private var originalTitle: String? = null

    /**
     * Lazily obtained from this activity's ViewModelProvider, so the same instance is returned for
     * every access during the activity's lifetime.
     */
    private val viewModel: DeviceAdjustSingleRoomViewModel by lazy {
        ViewModelProvider(this).get(DeviceAdjustSingleRoomViewModel::class.java)
    }

    private val timerViewModel: TimerViewModel by lazy {
        ViewModelProvider(this).get(TimerViewModel::class.java)
    }

    override fun getPageName(): String {
        return "DeviceAdjustSingleRoomActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomepageLightActivityDeviceAdjustSingleRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar must exist before initData can run exitEditMode, and initView must create
        // the adapter before the observers in initData use it.
        initToolbar()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases adapter resources and stops running countdowns; this relies on initView having
        // assigned the lateinit adapter.
        adapter.clearAll()
        timerViewModel.clear()
    }

    private fun initView() {
        adapter = DeviceAdjustSingleRoomItemAdapter(binding.recyclerView).apply {
            setSortListener(object : DeviceAdjustSingleRoomItemAdapter.OnSortListener {
                override fun onItemMove(fromPosition: Int, toPosition: Int) {
                    sortChanged = true
                }

                override fun onDiscernClick(item: DeviceAdjustSingleRoomEntity) {
                    // Entries without a device id are ignored, so no countdown starts and no
                    // identify request is sent.
                    val id = item.getDeviceId() ?: return
                    timerViewModel.startCountdown(id, DISCERN_TIMEOUT)
                    viewModel.discern(item)
                }

                override fun onCloseSwipe(item: DeviceAdjustSingleRoomEntity) {
                    viewModel.setSwipeOpen(item, false)
                }

                override fun onOpenSwipe(item: DeviceAdjustSingleRoomEntity) {
                    viewModel.setSwipeOpen(item, true)
                }

                override fun onCheckClick(item: DeviceAdjustSingleRoomEntity, pos: Int) {
                    // Selecting is capped at nine items, while deselecting is never blocked. For
                    // example, with 9 already selected, count + 1 = 10 > 9, so a toast is shown
                    // and the item stays unselected.
                    if (!item.selected) {
                        val count = adapter.getData().count { entity -> entity.selected }
                        if (count + 1 > 9) {
                            ThingToastUtil.showToast(this@DeviceAdjustSingleRoomActivity, getString(com.calverex.smart.home.ui.light.R.string.thing_device_manager_delete_max))
                            return
                        }
                    }
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    // Re-evaluated after each toggle, so the buttons turn off as soon as the last
                    // selection is cleared.
                    setDeleteButtonsEnabled(adapter.getData().any { entity -> entity.selected })
                }

                override fun onNameClick(item: DeviceAdjustSingleRoomEntity, pos: Int) {
                    FamilyDialogUtils.showInputDialog(
                        this@DeviceAdjustSingleRoomActivity,
                        getString(com.calverex.smart.home.ui.light.R.string.lighting_group_update_name),
                        "",
                        "",
                        item.getName(),
                        object : FamilyDialogUtils.SaveListener {
                            override fun onConfirm(content: String?): Boolean {
                                // A null or empty name only shows a toast, and renameDevice is not
                                // called; both branches return true.
                                if (content.isNullOrEmpty()) {
                                    ThingToastUtil.showToast(this@DeviceAdjustSingleRoomActivity, getString(com.calverex.smart.base.R.string.O))
                                    return true
                                }
                                viewModel.renameDevice(item, pos, content)
                                return true
                            }

                            override fun onCancel() {
                            }
                        }
                    )
                }
            })
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this.context)
            // disable item animator
            itemAnimator = null
            adapter = this@DeviceAdjustSingleRoomActivity.adapter
        }
        ViewUtil.setOnClickListener(binding.tvDelete) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                this@DeviceAdjustSingleRoomActivity,
                getString(com.calverex.smart.home.ui.light.R.string.lighting_device_manage_delete_confirm_title),
                getString(com.calverex.smart.home.ui.light.R.string.lighting_device_manage_delete_confirm_content),
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        // Only the entries selected at the moment of confirmation are sent for
                        // deletion.
                        viewModel.deleteDevices(adapter.getData().filter { entity -> entity.selected })
                    }

                    override fun onCancelClick() {
                    }
                }
            )
        }
        ViewUtil.setOnClickListener(binding.tvSwitchRoom) {
            val roomService = MicroContext.getServiceManager().findServiceByName(
                AbsWholeHouseService::class.java.name
            ) as AbsWholeHouseService?
            roomService?.showChooseRoomDialog(this@DeviceAdjustSingleRoomActivity, true, roomId, object : DevRoomSelectCallback {

                override fun onCompleteSelected(newRoomId: Long?) {
                    // Cancelling the picker or picking the current room does nothing, so devices
                    // are never moved onto their own room.
                    if (newRoomId == null || newRoomId == roomId) return

                    viewModel.moveDevices(roomId, newRoomId, adapter.getData().filter { entity -> entity.selected })
                }
            } )
        }
        // The buttons start disabled because nothing is selected before the first load.
        setDeleteButtonsEnabled(false)
        timerViewModel.getDeviceListData().observe(this) {
            // Forwards each countdown update from the timer view model so the adapter can refresh
            // the remaining times it shows.
            adapter.updateCountdowns(it!!)
        }
    }

    private fun initData() {
        viewModel.getEntitiesData().observe(this) { devices ->
            binding.rlEmpty.visibility = if (devices.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The preselection runs once because the id is cleared before the loop. If several
            // entries match, each is selected and the scroll ends at the last match.
            deviceOrGroupId?.let { deviceGroupId ->
                deviceOrGroupId = null
                devices?.forEachIndexed { index, entity ->
                    if (entity.getDeviceId() == deviceGroupId) {
                        entity.selected = true
                        binding.recyclerView.scrollToPosition(index)
                    }
                }
            }
            // Grouping runs on every emission, so changes to tabs or categories show up when the
            // list reloads.
            val groupedDevices = groupEntitiesByTab(LightTabDataManager.tabList, devices)
            adapter.updateData(groupedDevices)
            // Recomputed after each reload because preselection or new data can change which items
            // are selected.
            setDeleteButtonsEnabled(adapter.getData().any { it.selected })
        }
        viewModel.getLoadingData().observe(this) { loading ->
            if (loading == true) {
                ProgressUtils.showLoading(this)
            } else {
                ProgressUtils.hideLoading()
            }
        }
        // State 1 leaves edit mode. State 2 re-applies the current action after a 500 ms delay
        // posted on the root view. State 3 re-applies it at once. Every handled state marks the
        // home data as changed.
        viewModel.getActionStateData().observe(this) { state ->
            when (state) {
                1 -> {
                    homeDataChanged = true
                    exitEditMode()
                }

                2 -> {
                    homeDataChanged = true
                    binding.root.postDelayed({
                        viewModel.applyAction(roomId, manageType, adapter.getData())
                    }, 500)
                }

                3 -> {
                    homeDataChanged = true
                    viewModel.applyAction(roomId, manageType, adapter.getData())
                }
                else -> {
                }
            }
        }
        viewModel.getItemChangedData().observe(this) { index ->
            if (index!! in 0 until adapter.itemCount) {
                adapter.notifyItemChanged(index)
            }
        }

        // "room_id" takes priority; if it is missing, "roomId" is used, and if both are missing
        // the id is 0.
        roomId = intent.getLongExtra("room_id", intent.getLongExtra("roomId", 0))
        manageType = intent.getIntExtra("key_mg_type", 0)
        deviceOrGroupId = intent.getStringExtra("dev_or_group_id")

        val roomName = viewModel.getRoomName(roomId)
        // With a room name, for example "Kitchen", the title becomes "Kitchen - " followed by the
        // management string; without one, it is only the management string.
        originalTitle = (roomName?.let { "$it - " } ?: "") +
            getString(com.calverex.smart.home.ui.light.R.string.thing_light_accessory_management)
        title = originalTitle

        binding.tvDelete.text = getString(if (manageType == 0) com.calverex.smart.home.ui.light.R.string.delete_device else com.calverex.smart.home.ui.light.R.string.cancel_connect)

        adapter.setDisplayMode(manageType)

        // Loading starts only after the extras are read and all observers are registered, because
        // it needs roomId and manageType.
        viewModel.loadDevices(roomId, manageType)
    }

    override fun initToolbar() {
        super.initToolbar()
        ThingBarUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d)
        )

        setDisplayHomeAsUpEnabled()
        // This text view is both the entry point into edit mode and the save button inside it;
        // enterEditMode and exitEditMode swap its label.
        saveTextView = setDisplayRightRedSave {
            onSaveClick()
        }.apply {
            typeface = Typeface.DEFAULT
            text = getString(R.string.k)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    private fun onSaveClick() {
        // Entering edit mode replaces the up action with a custom handler. If the order changed, a
        // dialog asks before restoreOriginalData discards the new order; otherwise edit mode ends
        // at once.
        if (!editMode) {
            enterEditMode()
            setDisplayHomeAsUpEnabled(R.drawable.c) {
                if (sortChanged) {
                    LightDialogUtil.showExitEditDialog(this@DeviceAdjustSingleRoomActivity, object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(obj: Any?): Boolean {
                            exitEditMode()
                            sortChanged = false
                            adapter.restoreOriginalData()
                            return true
                        }

                        override fun onCancel(obj: Any?): Boolean {
                            return true
                        }
                    })
                } else {
                    exitEditMode()
                }
            }
        } else {
            // When the order changed, editMode is cleared but the edit-mode views stay until
            // exitEditMode runs, which the action-state observer does on state 1.
            editMode = false
            if (!sortChanged) {
                exitEditMode()
            } else {
                viewModel.saveDevices(roomId, adapter.getData())
                sortChanged = false
            }
        }
    }

    private fun enterEditMode() {
        editMode = true
        saveTextView?.text = getString(R.string.a)
        adapter.setSortEnabled(editMode)
        // The delete and move bar is hidden while sorting, so selection actions and reordering
        // cannot be used together.
        binding.layoutAction.visibility = View.GONE
        title = getString(R.string.k)
    }

    private fun exitEditMode() {
        editMode = false
        setDisplayHomeAsUpEnabled()
        saveTextView?.text = getString(R.string.k)
        adapter.setSortEnabled(editMode)
        binding.layoutAction.visibility = View.VISIBLE
        title = originalTitle
    }

    override fun onBackPressed() {
        // The home data is reloaded only if an action reported a change, and it uses the cached
        // load; if the service is not found, no reload happens.
        if (homeDataChanged) {
            val service = MicroContext.findServiceByName(AbsHomeCommonLogicService::class.java.name) as AbsHomeCommonLogicService?
            if (service != null) {
                L.e("-----> ", "HOME_DATA load")
                val bundle = Bundle()
                bundle.putString("action", "load")
                bundle.putBoolean("useCache", true)
                service.executeBlock("home_data", bundle)
            }
        }
        super.onBackPressed()
    }

    private fun setDeleteButtonsEnabled(enable: Boolean) {
        binding.tvDelete.isEnabled = enable
        binding.tvSwitchRoom.isEnabled = enable
        // Both buttons share one tint, theme colour n2 when enabled and n6 when disabled. The tint
        // is applied to the top drawable, which is slot 1 of the left, top, right, bottom array.
        val color = if (enable) ThingTheme.B4().n2 else ThingTheme.B4().n6
        ContextCompat.getDrawable(this, com.calverex.smart.home.ui.light.R.drawable.light_home_icon_delete)?.let {
            TextViewDrawableShader.tintDrawables(
                binding.tvDelete,
                arrayOf(null, it, null, null),
                ColorStateList.valueOf(color)
            )
        }
        ContextCompat.getDrawable(this, com.calverex.smart.home.ui.light.R.drawable.light_home_icon_update_room)?.let {
            TextViewDrawableShader.tintDrawables(
                binding.tvSwitchRoom,
                arrayOf(null, it, null, null),
                ColorStateList.valueOf(color)
            )
        }
    }

    fun getTabTitle(tabBean: LightDeviceTabListBean): String {
        // The title comes from a string resource named after the tab order. For example, tabOrder
        // 3 looks up "light_devices_tab_3", and if no such resource exists (id 0) the title falls
        // back to "3".
        val key = "light_devices_tab_${tabBean.tabOrder}"
        val id = resources.getIdentifier(key, "string", packageName)
        return if (id != 0) getText(id).toString() else tabBean.tabOrder.toString()
    }

    /**
     * Tabs are handled in list order, and each tab collects the entities whose category it
     * supports. An entity can appear under several tabs, tabs with no children are dropped, and an
     * empty or null entity list returns an empty result. For example, with tabs A{x} and B{y} and
     * entities e1(x) and e2(z), the result is [A:[e1], group titled as B:[e2]].
     */
    private fun groupEntitiesByTab(tabBeanList: List<LightDeviceTabListBean>, entities: List<DeviceAdjustSingleRoomEntity>?): MutableList<DeviceAdjustSingleRoomEntityWithParent> {
        val result = mutableListOf<DeviceAdjustSingleRoomEntityWithParent>()
        if (entities.isNullOrEmpty()) return result
        tabBeanList.forEach { tabBean ->
            val tabEntity = DeviceAdjustSingleRoomEntityWithParent(getTabTitle(tabBean))
            entities.forEach { entity ->
                if (tabBean.supportCategories.contains(getEntityCategory(entity))) {
                    tabEntity.childrenEntity.add(entity)
                }
            }
            if (tabEntity.childrenEntity.isNotEmpty()) {
                result.add(tabEntity)
            }
        }
        // Entities that matched no tab are kept here; membership is checked with contains, which
        // uses the entity's equals.
        val residual = entities.filter { item ->
            val t = result.flatMap {
                it.childrenEntity
            }
            return@filter !t.contains(item)
        }
        if (residual.isNotEmpty()) {
            // Leftovers are added as a final group titled like the last tab, so two groups can
            // share that title when the last tab also had children.
            result.add(DeviceAdjustSingleRoomEntityWithParent(getTabTitle(tabBeanList.last())).apply {
                childrenEntity.addAll(residual)
            })
        }
        return result
    }

    private fun getEntityCategory(entity: DeviceAdjustSingleRoomEntity): String {
        // Groups take their category from the product bean looked up through the device list
        // service, and single devices use deviceCategory. Any missing link yields "", which only
        // matches a tab whose supportCategories contains "".
        return if (entity.isGroupBean()) {
            val group = entity.groupBean ?: return ""
            val productId = group.productId ?: return ""
            val target = serviceOf(AbsDeviceListService::class) as AbsDeviceListService?
            target?.getDeviceListConfig()?.deviceCoreProxy?.getProductBean(productId)?.category ?: ""
        } else {
            entity.deviceBean?.deviceCategory ?: ""
        }
    }

}
