/*
 * Lists the current home's cameras under a pager of AI service plans and lets the user bind or
 * unbind each camera to the plan on the selected page. Startup queries the bind service through
 * the view model. Its result fills the pager, builds or refreshes the camera rows, then starts a
 * per-camera owner-bind query. A bind result, or a matching device dp update, re-queries the
 * service and starts a 30-second lockout timer on the row being bound. Timers live in countDownMap
 * keyed by RecyclerView position, which is the data index plus one because of the header.
 */
package com.calverex.security.vas.setting.ipc

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.calverex.security.vas.base.widget.adapter.BaseQuickAdapter
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.DeviceTypeUtil
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.security.vas.dealercode.repository.DealerCodeRepository
import com.calverex.security.vas.hybrid.api.VasHybridService
import com.calverex.security.vas.hybrid.api.bean.OpenPlanH5PageParams
import com.calverex.security.vas.setting.ipc.bean.BindVideoCameraBean
import com.calverex.security.vas.setting.ipc.bean.DisposeBean
import com.calverex.security.vas.setting.ipc.business.bean.CameraBindBean
import com.calverex.security.vas.setting.ipc.util.StatusBarUtil
import com.calverex.security.vas.setting.ipc.widget.CustomViewpager
import com.calverex.security.vas.setting.utils.legacy.createBindAICameraAdapter
import com.calverex.security.vas.setting.utils.legacy.provideService
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.api.IThingZigBeeListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.ToastUtil
import com.calverex.stencil.base.activity.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Acts as its own page-change and row-click listener; bindListeners wires these up, so the
 * callbacks below fire only after onCreate has run.
 */
class AIBindActivity : BaseActivity(), ViewPager.OnPageChangeListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private lateinit var vasDataSourceService: VasDataSourceService
    private lateinit var hybridService: VasHybridService
    private lateinit var mHeaderView: View
    //套餐pager 适配器
    private lateinit var aiDetailPageAdapter: AIDetailPageAdapter
    //开通套餐的类型
    private lateinit var cloudType: String
    //当前选中的套餐页
    private var currentPageIndex = 0
    //AI支持设备列表
    private lateinit var mCameraList: List<DeviceBean>
    /**
     * Holds views found by getCachedView; only non-null lookups are stored.
     */
    private val viewCache: MutableMap<Int,View?> = mutableMapOf()
    //正在开通的item position
    private var pendingPosition = -1
    //设备绑定30秒开通 计时器map
    private var countDownMap: HashMap<String,DisposeBean> = hashMapOf()
    private val cloudViewModel by viewModels<VideoCloudStorageViewModel>()
    /**
     * One device instance per devId, so every listener registered through getOrCreateDevice can be
     * unregistered in onDestroy.
     */
    private val deviceMap = mutableMapOf<String, IThingDevice>()
    private val mAdapter by lazy { createBindAICameraAdapter(arrayListOf()) }
    /**
     * Registered on every listed camera; it reacts only when the plan texts contain the
     * face-recognition key and the dp payload holds a Boolean under key "186", and then refreshes
     * just as a bind result does.
     */
    private val mZigBeeListener = object : IThingZigBeeListener() {
        override fun onDpUpdate(devId: String, dpStr: String) {
            val langMap = aiDetailPageAdapter.getLangMap()
            if (langMap != null) {
                if (!langMap.containsKey("thing_camera_ai_face_recognition")){
                    return
                }
            } else {
                return
            }
            val map = JSON.parseObject(dpStr, object : TypeReference<Map<String, Any>>() {})
            if (map["186"] !is Boolean){
                return
            }
            cloudViewModel.queryCloudBindService(vasDataSourceService.getCurrentHomeId(), 2)
            ProgressUtils.hideLoading()
            // Starts the lockout timer for the row being bound; this must happen before
            // pendingPosition is cleared, because addCountDownDispose reads it.
            if (pendingPosition >= 0 ){
                addCountDownDispose()
                pendingPosition = -1
            }
            loadCameraList()
        }
    }

    private fun observeViewModel() {
        cloudViewModel.run {
            getErrorMsg().observe(this@AIBindActivity){
                ProgressUtils.hideLoading()
                showToast(it)
            }
            getCameraBindList().observe(this@AIBindActivity){
                // Marks a row as owner-bound only when a returned entry with the same uuid has
                // ownerType 0 and is bound; rows with no match keep their previous flag.
                mAdapter.data.forEachIndexed { index, bindVideoCameraBean ->
                    if (it != null) {
                        val result = it.find { cameraNewBindBean ->
                            cameraNewBindBean.uuid == bindVideoCameraBean.uuid
                        }
                        if (result != null) {
                            bindVideoCameraBean.isOwnerBind = result.ownerType == 0 && result.isIsBind
                            mAdapter.setData(index, bindVideoCameraBean)
                        }
                    }
                }
            }
            getBindErrorMsg().observe(this@AIBindActivity){
                ProgressUtils.hideLoading()
                showToast(it)
                pendingPosition = -1
            }
            // The same refresh path as the dp listener: re-query the plans, start the pending
            // row's timer, then reload the device list.
            getBindResult().observe(this@AIBindActivity){
                ProgressUtils.hideLoading()
                cloudViewModel.queryCloudBindService(vasDataSourceService.getCurrentHomeId(), 2)
                if (pendingPosition >= 0 ){
                    addCountDownDispose()
                    pendingPosition = -1
                }
                loadCameraList()
            }
            getCloudBindService().observe(this@AIBindActivity){
                // Pushes plan limits, bound devices and texts into the pager adapter before any
                // page selection, so setCurrentItem targets pages that exist.
                val result = it?.maxDeviceCountMap
                aiDetailPageAdapter.setMaxDeviceCountMap(result)
                aiDetailPageAdapter.setDeviceList(it?.deviceList)
                aiDetailPageAdapter.setLangMap(it?.langMap)
                aiDetailPageAdapter.notifyDataSetChanged()
                if (it != null) {
                    // Page index is the key's position in maxDeviceCountMap; for example, with
                    // keys [a, b] and cloudType b, page 1 is selected.
                    result?.let { map ->
                        map.keys.forEachIndexed { index, key ->
                            if (cloudType != "" && key == cloudType && it.langMap.containsKey(key)){
                                // The page whose key matches the requested type is selected.
                                // This only happens when a type was
                                // passed in.
                                mHeaderView.findViewById<CustomViewpager>(R.id.C3).setCurrentItem(index,true)
                            }
                        }
                    }
                }
                it?.deviceList?.let { deviceList ->
                    val cameraItems = mAdapter.data
                    // The first load builds rows from mCameraList and registers the dp listener
                    // per device; later loads update the existing rows in place and notify each
                    // one.
                    if (cameraItems.isEmpty()) {
                        val cameraList = mutableListOf<BindVideoCameraBean>()
                        mCameraList.forEach { device ->
                            val roomBean = ThingHomeSdk.getDataInstance().getDeviceRoomBean(device.devId)
                            cameraList.add(
                                BindVideoCameraBean(
                                    1,
                                    device.devId,
                                    device.uuid,
                                    device.name,
                                    device.iconUrl,
                                    roomBean?.name ?: "",
                                    linkedMapOf(),
                                    isSharedDevice(device)
                                )
                            )
                            getOrCreateDevice(device.devId)?.registerDevListener(mZigBeeListener)
                        }
                        updateItemStatus(cameraList, deviceList, it.langMap)
                        mAdapter.setNewData(cameraList)
                    } else {
                        updateItemStatus(cameraItems, deviceList, it.langMap) { index, item ->
                            mAdapter.setData(index, item)
                        }
                    }
                }
                // Asks for owner-bind state for every row's uuid, answered in the
                // getCameraBindList observer; on first load this includes the rows just set.
                val devIdList = arrayListOf<String>()
                val cameraList = mAdapter.data
                for (deviceBean in cameraList) {
                    devIdList.add(deviceBean.uuid)
                }
                cloudViewModel.queryCameraBindList(vasDataSourceService.getCurrentHomeId(), 2, devIdList)
            }
        }

    }

    override fun initSystemBarColor() {
    }

    /**
     * initView must run first because initData touches mHeaderView, and initData must set the
     * services and mCameraList before the observers read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.q0)
        initView()
        initData()
        bindListeners()
        observeViewModel()

    }

    private fun initData() {
        // A missing extra becomes an empty string, which the page-selection check treats as no
        // requested type.
        cloudType = intent.getStringExtra("type") ?: ""
        vasDataSourceService = provideService(VasDataSourceService::class.java)
        hybridService = provideService(VasHybridService::class.java)
        loadCameraList()
        cloudViewModel.queryCloudBindService(vasDataSourceService.getCurrentHomeId(), 2)
        // The header message shows only when the home has no cameras.
        mHeaderView.findViewById<TextView>(R.id.m2).visibility =
            if (mCameraList.isNotEmpty())
                View.GONE
            else View.VISIBLE
    }

    private fun initView() {
        StatusBarUtil.setStatusBarPadding(this, getCachedView(R.id.g))
        mHeaderView = View.inflate(this, R.layout.r0, null)
        //开通套餐
        aiDetailPageAdapter = AIDetailPageAdapter(this, linkedMapOf(), linkedMapOf(), arrayListOf())
        // Pages get a 40-pixel gap, and up to 3 pages on each side stay alive off screen.
        mHeaderView.findViewById<CustomViewpager>(R.id.C3).pageMargin = 40
        mHeaderView.findViewById<CustomViewpager>(R.id.C3).offscreenPageLimit = 3
        mHeaderView.findViewById<CustomViewpager>(R.id.C3).adapter = aiDetailPageAdapter
        // The header occupies adapter position 0, which shifts every camera row down by one.
        mAdapter.addHeaderView(mHeaderView)
        (getCachedView(R.id.f) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (getCachedView(R.id.f) as RecyclerView).adapter = mAdapter
        mAdapter.bindToRecyclerView(getCachedView(R.id.f) as RecyclerView)
    }

    //获取ai支持摄像头列表
    private fun loadCameraList() {

        // Falls back to an empty list when the SDK returns null, so mCameraList is always set
        // after this call; vasDataSourceService must already be assigned.
        mCameraList = ThingHomeSdk.getDataInstance().getHomeDeviceList(vasDataSourceService.getCurrentHomeId())?.filter {
            isCameraDevice(it)
        } ?: arrayListOf()
    }

    private fun bindListeners() {
        mHeaderView.findViewById<CustomViewpager>(R.id.C3).addOnPageChangeListener(this)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.setOnItemClickListener(this)
        aiDetailPageAdapter.setOnBuyClickListener {
            // Plan code and level come from the latest bind service value; with no value yet,
            // level 0 and an empty code are passed.
            val buyInfo = cloudViewModel.getCloudBindService().value
            openPlanPage(buyInfo?.commodityLevel ?: 0,
                cloudViewModel.getCloudBindService().value?.code ?: "",
                PreferencesUtil.getString(DealerCodeRepository.CHANNELID),
                PreferencesUtil.getString(DealerCodeRepository.DEALERID))
        }
        (getCachedView(R.id.e) as ImageView).setOnClickListener { finish() }
    }

    /**
     * True when bit 15 or bit 28 of attribute is set; for example, attribute 0x8000 gives true.
     */
    private fun isSharedDevice(it: DeviceBean) =
        it.attribute and (1 shl 15).toLong() != 0L || it.attribute and (1 shl 28).toLong() != 0L

    private fun isCameraDevice(it: DeviceBean) =
        DeviceTypeUtil.isCameraCategory(it.productBean.category)

    @SuppressLint("ResourceType")
    private fun cancelCountDown() {
        // Only timers that reached their last tick (time 30) are reset; key k maps to data index
        // k-1 and RecyclerView position k.
        countDownMap.entries.forEach {
            if (it.value.time != null && it.value.time?.toLong() == 30L) {
                mAdapter.data[Integer.parseInt(it.key) - 1].isCount = false
                countDownMap[it.key]?.disposable?.dispose()
                val textView = mAdapter.getViewByPosition(getCachedView(R.id.f) as RecyclerView, Integer.parseInt(it.key), R.id.R1) as TextView
                textView.isEnabled = true
                // Restores the opened or not-opened button style that the countdown had
                // overridden.
                if (mAdapter.data[Integer.parseInt(it.key) - 1].isOpened) {
                    textView.setTextColor(ContextCompat.getColor(this@AIBindActivity, R.color.J))
                    textView.setBackgroundResource(R.drawable.G)
                } else {
                    textView.setTextColor(Color.parseColor("#566FF2"))
                    textView.setBackgroundResource(R.drawable.F)
                }
                mAdapter.notifyItemChanged(Integer.parseInt(it.key))
            }
        }
    }

    override fun onDestroy() {
        // Stops every running timer and unregisters every device listener created through
        // getOrCreateDevice before the activity is torn down.
        if (countDownMap.isNotEmpty()) {
            countDownMap.values.forEach {
                it.disposable?.dispose()
            }
        }
        countDownMap.clear()
        deviceMap.values.forEach {
            it?.unRegisterDevListener()
        }
        super.onDestroy()
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Remembered so that row clicks know which plan page is chosen.
        currentPageIndex = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun getPageName(): String = AIBindActivity::class.java.name

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = (adapter as BindAICameraAdapter).data[position]
        // Opened cameras go to onOpenedCameraClick; others are bound to the plan on the current
        // page.
        if (item.isOpened) {
            onOpenedCameraClick(item, position)
        } else {
            // Picks the key whose index equals currentPageIndex; for example, keys [a, b, c] on
            // page 1 bind with type b. If the map is null or has fewer keys, nothing happens and
            // no loading shows.
            aiDetailPageAdapter.getMaxDeviceCountMap()?.keys?.forEachIndexed { index, type ->
                if (index == currentPageIndex) {
                    ProgressUtils.showLoading(this)
                    pendingPosition = position
                    // The last argument is 1 on this path and 0 on the confirmation path in
                    // onOpenedCameraClick.
                    cloudViewModel.bindCameraService(vasDataSourceService.getCurrentHomeId(), type, item.uuid, 1)
                }
            }

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mAdapter.data[position].devId)
        if (deviceBean != null) {
            vasDataSourceService.openDevicePanel(this, deviceBean)
        }
    }

    /**
     * If the camera's type equals the current page's type, asks for confirmation and then calls
     * bindCameraService with 0; a camera on another type opens its device panel instead.
     */
    private fun onOpenedCameraClick(item: BindVideoCameraBean, position: Int) {
        aiDetailPageAdapter.getMaxDeviceCountMap()?.keys?.forEachIndexed { index, type ->
            if (index == currentPageIndex) {
                when (item.type) {
                    type -> {
                        FamilyDialogUtils.showConfirmAndCancelDialog(
                            this@AIBindActivity,
                            getString(R.string.q2),
                            "",
                            getString(R.string.v2),
                            getString(R.string.u2),
                            object :
                                BooleanConfirmAndCancelListener {
                                override fun onConfirm (o: Any?): Boolean {
                                    ProgressUtils.showLoading(this@AIBindActivity)
                                    cloudViewModel.bindCameraService(vasDataSourceService.getCurrentHomeId(), type, item.uuid, 0)
                                    return true
                                }

                                override fun onCancel (o: Any?)= true
                            }
                        )
                    }
                    else -> {
                        val deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mAdapter.data[position].devId)
                        if (deviceBean != null) {
                            vasDataSourceService.openDevicePanel(this@AIBindActivity, deviceBean)
                        }
                    }
                }
            }
        }

    }

    //更新item状态
    private fun updateItemStatus(cameraList: MutableList<BindVideoCameraBean>,
                                 deviceList: List<CameraBindBean>,
                                 langMap: LinkedHashMap<String, String>,
                                 onEach: (index: Int, item: BindVideoCameraBean) -> Unit = { _, _ -> }) {
        // Sets langMap, timer state and opened state on each row and passes it to onEach; the
        // first-load caller ignores onEach and replaces the whole list instead.
        cameraList.forEachIndexed { index, bindVideoCameraBean ->
            bindVideoCameraBean.langMap = langMap
            val key = (index + 1).toString()
            if (countDownMap.containsKey(key)) {
                val time = countDownMap[key]?.time
                // A timer with no tick yet, or one still running, shows the remaining count; for
                // example, time 5 gives setConutDown(24). A finished timer at 30 is left to
                // cancelCountDown.
                if (time == null || time != 30L) {
                    bindVideoCameraBean.isCount = true
                    bindVideoCameraBean.setConutDown(29 - (countDownMap[key]?.time?.toInt() ?: 0))
                }
            }
            val deviceResult = deviceList.find { it.devId == bindVideoCameraBean.uuid }
            if (deviceResult != null) {
                bindVideoCameraBean.isOpened = true
                bindVideoCameraBean.setType(deviceResult.type)
            } else {
                // Clears the type only for rows that were opened, so a camera no longer in
                // deviceList loses its opened state.
                if (bindVideoCameraBean.isOpened) {
                    bindVideoCameraBean.isOpened = false
                    bindVideoCameraBean.setType("")
                }
            }
            onEach(index, bindVideoCameraBean)
        }
    }

    /**
     * Returns null for ids that are not found; such misses are not cached, so later calls search
     * again.
     */
    private fun getCachedView(viewId: Int): View? {
        val view = viewCache[viewId]
        if (view == null) {
            val v = findViewById<View>(viewId)
            if (v != null) {
                viewCache[viewId] = v
                return v
            }
        } else {
            return view
        }
        return null
    }


    /**
     * Must be called while pendingPosition still holds the row's data index; the button view is
     * taken at that index + 1 to skip the header.
     */
    fun addCountDownDispose() {

        val textView =
            mAdapter.getViewByPosition(getCachedView(R.id.f) as RecyclerView,
                pendingPosition + 1,
                R.id.R1) as TextView

        val bean = DisposeBean()
        // Emits 1 to 30 once a second, starting immediately, so the label counts from 29 down to 0
        // and the last tick, 30, triggers cancelCountDown.
        bean.disposable = Observable.intervalRange(1, 30, 0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                L.e("yxxs", "Observable count down  is $t")
                textView.text = "${30 - t.toInt()}(${resources.getString(R.string.S2)})"
                textView.isEnabled = false
                textView.setTextColor(ContextCompat.getColor(this, R.color.J))
                textView.setBackgroundResource(R.drawable.G)

                val key = countDownMap.entries.firstOrNull {
                    it.value == bean
                }?.key ?: ""
                bean.time = t
                if (key.isNullOrEmpty()) {
                    countDownMap[key] = bean
                }
                if (t == 30L) {
                    cancelCountDown()
                }

            }, { })

        // Stored right after subscribing; the key is the row's RecyclerView position as a string.
        countDownMap[(pendingPosition + 1).toString()] = bean

    }

    /**
     * Opens the plan purchase page only when the home role equals 2 and a user object exists; any
     * other role gets a toast.
     */
    private fun openPlanPage(commodityLevel: Int,
                             code: String,
                             channelId: String,
                             dealerId: String) {
        val homeBean = ThingHomeSdk.getDataInstance().getHomeBean(vasDataSourceService.getCurrentHomeId())
        homeBean?.let {
            if (it.role == 2) {
                val userBean = ThingHomeSdk.getUserInstance().user
                // A "free" code is replaced by a plan name from commodityLevel: 2 or 3 gives
                // "ultimate" and anything else gives "interactive"; other codes pass through
                // unchanged. The last argument is true only for level 3.
                val value = when (code) {
                    "free" -> {
                        when (commodityLevel) {
                            2,3 -> "ultimate"
                            else -> "interactive"
                        }
                    }
                    else -> {
                        code
                    }
                }
                if (userBean != null) {
                    hybridService.openPlanH5Page(this, OpenPlanH5PageParams(
                        value, channelId, dealerId, commodityLevel == 3))
                    ProgressUtils.hideLoading()
                }
            } else {
                ToastUtil.showToast(this, resources.getString(R.string.v1))
            }
        }

    }

    /**
     * Returns null for a null id; otherwise it reuses the cached instance, so each devId gets one
     * device object.
     */
    private fun getOrCreateDevice(devId: String?): IThingDevice? {
        val nonNullDevId = devId ?: return null
        return deviceMap.getOrPut(nonNullDevId) { ThingHomeSdk.newDeviceInstance(nonNullDevId) }
    }
}
