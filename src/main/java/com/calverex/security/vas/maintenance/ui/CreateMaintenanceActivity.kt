/*
 * Hosts the form for creating a maintenance work order and sends it as a WorkOrderRequestBody
 * through MaintenanceCreateVM. onCreate sets the layout and calls initView, which sets up the
 * bottom sheets, image grid, phone rules, view model observers and input watchers, then prefills
 * the position name and address from the current home. Required inputs report into a shared bit
 * mask, and the submit button is enabled only when the mask is full. Results from the country
 * list, contact picker and image picker return through onActivityResult, which updates both the
 * view model and the visible inputs.
 */
package com.calverex.security.vas.maintenance.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.base.ext.Otherwise
import com.calverex.security.vas.base.ext.WithData
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.base.util.ImagePickerUtil
import com.calverex.security.vas.maintenance.adapter.MaintenanceDeviceAdapter
import com.calverex.security.vas.maintenance.adapter.MaintenanceImageAdapter
import com.calverex.security.vas.maintenance.event.RefreshMaintenanceBean
import com.calverex.security.vas.maintenance.repository.bean.WorkOrderRequestBody
import com.calverex.security.vas.maintenance.view.LocationSelectorView
import com.calverex.security.vas.maintenance.view.MaintenanceInputItemView
import com.calverex.security.vas.maintenance.viewmodel.MaintenanceCreateVM
import com.calverex.security.vas.setting.hosting.location.activity.CountryActivity
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.utils.ToastUtil
import com.calverex.stencil.base.activity.BaseActivity

/**
 * Request codes that onActivityResult uses to tell results apart; any other code is passed to the
 * image picker.
 */
const val REQUEST_CODE_COUNTRY_LIST = 1
const val REQUEST_CODE_CONTACT = 2

// Bit flags of the required inputs; submitting is enabled once all of them are filled
const val INPUT_NAME = 0b1
const val INPUT_DETAIL_ADDRESS = 0b10
const val INPUT_CONTRACT_NAME = 0b100
const val INPUT_PHONE = 0b1000
const val INPUT_DEVICE = 0b10000
const val INPUT_LOCATION = 0b100000

/**
 * The view model holds the country code, device id, address parts and image list, and the views
 * only show them, so submit reads from both places.
 */
class CreateMaintenanceActivity : BaseActivity() {


    override fun getPageName(): String {
        return CreateMaintenanceActivity::class.java.name
    }

    /**
     * The adapter shares viewModel.imageList, so every change to that list must be followed by
     * notifyDataSetChanged for the grid to match.
     */
    val imageAdapter by lazy {
        MaintenanceImageAdapter(
            this,
            viewModel.imageList,
            4
        )
    }

    private val deviceAdapter by lazy {
        MaintenanceDeviceAdapter()
    }

    /**
     * Assigned only in initDeviceSheet and the location click handler; the device click listener
     * reads deviceDialog only when an item is clicked, after it has been assigned.
     */
    private lateinit var deviceDialog: BottomSheetManager
    private lateinit var locationDialog: BottomSheetManager

    /**
     * One image per pick, so onActivityResult only ever uploads results.first().
     */
    private val pickerUtil by lazy {
        ImagePickerUtil.PickerBuilder()
            .apply {
                setMaxSelect(1)
                setActivity(this@CreateMaintenanceActivity)
            }.build()
    }

    // Opened from the app itself unless the "source" extra says otherwise
    private val isH5Source by lazy {
        // True for any launch that does not pass "app", including launches with no extra at all;
        // start() is the one entry point here that passes "app".
        intent.getStringExtra("source") != "app"
    }

    private val viewModel by viewModels<MaintenanceCreateVM>()

    private val toolBar by lazy { findViewById<ActivityToolBar>(R.id.C1) }
    private val contentLayout by lazy { findViewById<LinearLayout>(R.id.j1) }
    private val submitButton by lazy { findViewById<Button>(R.id.b3) }
    private val remarkInput by lazy { findViewById<EditText>(R.id.O) }
    private val remarkCountText by lazy { findViewById<TextView>(R.id.D2) }
    private val imageGrid by lazy { findViewById<RecyclerView>(R.id.c1) }
    private val positionNameInput by lazy { findViewById<MaintenanceInputItemView>(R.id.t3) }
    private val detailAddressInput by lazy { findViewById<MaintenanceInputItemView>(R.id.o3) }
    private val contactNameInput by lazy { findViewById<MaintenanceInputItemView>(R.id.z3) }
    private val phoneInput by lazy { findViewById<MaintenanceInputItemView>(R.id.v3) }
    private val deviceInput by lazy { findViewById<MaintenanceInputItemView>(R.id.s3) }
    private val locationInput by lazy { findViewById<MaintenanceInputItemView>(R.id.q3) }

    private fun initViewModel() {
        // When an upload fails, the image it carried is removed from the shared list, so the grid
        // never shows an image that was not uploaded.
        viewModel.uploadResult.observe(this@CreateMaintenanceActivity) { result ->
            result.handle(failure = { code, message ->
                ToastUtil.showToast(this@CreateMaintenanceActivity, getString(R.string.S1))
                viewModel.imageList.remove(result.data)
                imageAdapter.notifyDataSetChanged()
            }, success = {
            })
        }

        // True shows the progress dialog and wraps Unit in WithData, whose call() then runs; false
        // or null becomes Otherwise and hides the dialog.
        viewModel.isLoading.observe(this@CreateMaintenanceActivity) { isLoading ->
            when (isLoading) {
                true -> {
                    ProgressUtils.showLoading(this)
                    WithData(Unit)
                }
                else -> Otherwise
            }.apply {
                when (this) {
                    is Otherwise -> ProgressUtils.hideLoading()
                    is WithData -> call()
                }
            }
        }

        // On success, a non-app launch opens the maintenance list and closes this screen. An app
        // launch posts RefreshMaintenanceBean so the screen it returns to can reload, then goes
        // back.
        viewModel.submitResult.observe(this@CreateMaintenanceActivity) { result ->
            result.handle(failure = { code, message ->
                ToastUtil.showToast(this@CreateMaintenanceActivity, message)
            }, success = {
                if (isH5Source) {
                    MaintenanceActivity.start(this@CreateMaintenanceActivity)
                    finish()
                } else {
                    ThingSdk.getEventBus().post(RefreshMaintenanceBean())
                    onBackPressed()
                }
            })
        }
    }

    private fun initView() {
        toolBar.setCenterTitle(getString(R.string.P))
        toolBar.setLeftImageOnClickListener {
            onBackPressed()
        }
        // Lets the container take focus before its children, so tapping an empty area pulls focus
        // out of the inputs; the touch listener returns false so the touch still reaches the views
        // below.
        contentLayout.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        contentLayout.isFocusable = true
        contentLayout.isFocusableInTouchMode = true
        contentLayout.setOnTouchListener { v, event ->
            v.requestFocusFromTouch()
            false
        }
        // Stays disabled until the input watchers report that every required flag is set.
        submitButton.isEnabled = false
        // When the remark text is long enough to scroll, the parent is asked not to intercept the
        // gesture, so dragging scrolls the remark box instead of the page; on ACTION_UP the parent
        // may intercept again.
        remarkInput.setOnTouchListener { v, event ->
            if (remarkInput.canScrollVertically(1) || remarkInput.canScrollVertically(-1)) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        // initViewModel and initInputWatchers run after the views they touch are set up; the home
        // query runs last and fills in fields whose verify listeners are already attached.
        initDeviceSheet()
        initImageList()
        hideForeignItems()
        initPhoneItem()
        initViewModel()
        initListeners()
        initInputWatchers()
        // A failed query is ignored, and the user types the name and address by hand.
        ThingHomeSdk.getHomeManagerInstance().queryHomeInfo(ArmedHomeUtil.getHomeId(), object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {
                if (bean != null) {
                    positionNameInput.contentET.setText(bean.name)
                    detailAddressInput.contentET.setText(bean.geoName)
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
            }
        })
    }

    private fun hideForeignItems() {
        if (ThingSdk.isForeignAccount()) {
            // Paired with the mask threshold in initInputWatchers, which drops the location flag
            // for foreign accounts.
            locationInput.visibility = View.GONE
        }
    }

    private fun initDeviceSheet() {
        val deviceList = RecyclerView(this)
        deviceList.layoutManager = GridLayoutManager(this, 4)
        val padding = ActivityToolBar.dip2px(this, 8f)
        deviceList.setPadding(padding, 0, padding, 0)
        deviceList.adapter = deviceAdapter
        // The dialog is closed first. The chosen device's devId goes into the view model for
        // submit, and its name fills the input, which also feeds the device verify flag.
        deviceAdapter.setOnItemClickListener { adapter, view, position ->
            deviceDialog.dismiss()
            val data = deviceAdapter.data[position] as DeviceBean
            deviceAdapter.select(position)
            viewModel.deviceId = data.devId
            deviceInput.contentET.setText(data.name)
        }
        deviceDialog = BottomSheetManager.Builder(this, deviceList, getString(R.string.Z1)).build()
    }

    private fun initPhoneItem() {
        // The area code is shown as "+" plus the view model's code, for example "+86"; the same
        // code is passed to CountryActivity so it can show the current choice.
        phoneInput.setAreaCode("+" + viewModel.countryCode)
        phoneInput.setAreaCodeClickListener {
            val intent = Intent(this, CountryActivity::class.java)
            intent.putExtra("countryCode", viewModel.countryCode.toString())
            startActivityForResult(intent, REQUEST_CODE_COUNTRY_LIST)
        }
    }

    private fun initImageList() {
        imageGrid.layoutManager = GridLayoutManager(this, 4)
        imageGrid.adapter = imageAdapter
        imageAdapter.setOnItemClickListener(object : MaintenanceImageAdapter.OnItemClickListener {
            override fun onAddClick() {
                imageAdapter.notifyDataSetChanged()
                pickerUtil.pick()
            }

            // Both calls use the same position, taken before imageList shrinks.
            override fun onRemoveClick(position: Int) {
                viewModel.removeImage(position)
                viewModel.imageList.removeAt(position)
                imageAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initListeners() {
        deviceInput.setEtClickListener {
            // The list is fetched again on every open and a synthetic entry with devId "other" is
            // added at the end, so the user can report a device that is not in the home.
            val homeDeviceList = ThingHomeSdk.getDataInstance().getHomeDeviceList(ArmedHomeUtil.getHomeId())
            val deviceBean = DeviceBean()
            deviceBean.devId = "other"
            deviceBean.name = getString(R.string.n1)
            homeDeviceList.add(deviceBean)
            deviceAdapter.setNewData(homeDeviceList)
            deviceDialog.show()
        }

        locationInput.setEtClickListener {
            // Stops a second sheet from opening while one is showing. Each open builds a new
            // LocationSelectorView, so earlier selections are not kept.
            if (::locationDialog.isInitialized && locationDialog.isShowing()) return@setEtClickListener
            val locationSelectorView = LocationSelectorView(this)
            locationSelectorView.setOnFinishCallback { list ->
                val provinceOrCity: ArrayList<String?> = ArrayList()
                // A null entry becomes an empty string. The parts are joined with no separator for
                // display, so "A", "B", "C" shows as "ABC", while the list itself goes to
                // setCities.
                for (cityBean in list) {
                    provinceOrCity.add(cityBean?.areaName ?: "")
                }
                locationInput.contentET.setText(provinceOrCity.joinToString(separator = ""))
                viewModel.setCities(provinceOrCity)
                locationDialog.dismiss()
            }
            locationDialog = BottomSheetManager.Builder(this, locationSelectorView, getString(R.string.F)).build()
            locationDialog.show()
        }

        contactNameInput.setRightTextClickListener {
            ContactActivity.start(this, REQUEST_CODE_CONTACT)
        }

        submitButton.setOnClickListener {
            val body = WorkOrderRequestBody().apply {
                deviceId = viewModel.deviceId
                positionName = positionNameInput.contentText
                // Missing address parts are sent as empty strings, not null.
                province = viewModel.addressParts[0] ?: ""
                city = viewModel.addressParts[1] ?: ""
                area = viewModel.addressParts[2] ?: ""
                detailAddress = detailAddressInput.contentText
                contactName = contactNameInput.contentText
                contactMobile = phoneInput.contentText
                remark = remarkInput.text.toString()
                countryCode = viewModel.countryCode
            }
            viewModel.submit(body)
        }

        phoneInput.contentET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mainland China mobile numbers start with 1
                if (viewModel.countryCode == "86") {
                    if (s != null && s.isNotBlank()) {
                        if (s[0].toString() != "1") {
                            phoneInput.contentET.setText("")
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if (viewModel.countryCode == "86") {
                        // For code "86" anything past 11 characters is cut back to the first 11
                        // (range 0..10), and for other codes to 20; a pasted "138001380001"
                        // becomes "13800138000". The cursor goes to the end. The setText call runs
                        // this watcher again, but the new length is within the limit, so it stops
                        // there.
                        if (s.length > 11) {
                            ToastUtil.showToast(this@CreateMaintenanceActivity, resources.getString(R.string.q1))
                            phoneInput.contentET.setText(s.substring(range = 0..10))
                            phoneInput.contentET.setSelection(phoneInput.contentET.text.length)
                        }
                    } else {
                        if (s.length > 20) {
                            ToastUtil.showToast(this@CreateMaintenanceActivity, resources.getString(R.string.r1))
                            phoneInput.contentET.setText(s.substring(range = 0..19))
                            phoneInput.contentET.setSelection(phoneInput.contentET.text.length)
                        }
                    }

                }
            }
        })
    }

    private fun initInputWatchers() {
        // A single mask shared by every verify listener; each view passes a function that turns
        // the current mask into the new one.
        var resultFlag = 0
        val index = 1
        val listener: ((Int) -> Int) -> Unit = { block ->
            resultFlag = block(resultFlag)
            submitButton.isEnabled = resultFlag >= (index shl (if (!ThingSdk.isForeignAccount()) 6 else 5)) - 1
        }
        positionNameInput.setVerifyListener(INPUT_NAME, listener)
        detailAddressInput.setVerifyListener(INPUT_DETAIL_ADDRESS, listener)
        contactNameInput.setVerifyListener(INPUT_CONTRACT_NAME, listener)
        phoneInput.setVerifyListener(INPUT_PHONE, listener)
        deviceInput.setVerifyListener(INPUT_DEVICE, listener)
        // Foreign accounts hide locationInput, so location must not count toward the mask; this
        // keeps it in step with hideForeignItems().
        if (!ThingSdk.isForeignAccount()) {
            locationInput.setVerifyListener(INPUT_LOCATION, listener)
        }
        remarkInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    // Shows the characters left out of 200, so a 50-character remark shows 150.
                    remarkCountText.text = (200 - editable.length).toString()
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, because every lazy view field calls findViewById on this
        // layout the first time it is used.
        setContentView(R.layout.X)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_COUNTRY_LIST -> {
                if (resultCode != Activity.RESULT_OK) return
                val countryName = data?.getStringExtra("COUNTRY_NAME")
                val phoneCode = data?.getStringExtra("PHONE_CODE")
                // A missing PHONE_CODE falls back to "1". The area code label is refreshed from
                // the view model afterward so the two always match.
                viewModel.setCountryCode(phoneCode ?: "1")
                phoneInput.setAreaCode("+" + viewModel.countryCode)
            }
            REQUEST_CODE_CONTACT -> {
                if (resultCode != Activity.RESULT_OK) return
                contactNameInput.contentET.setText(data?.getStringExtra("name"))
                // The country code is set before the phone text, because the phone watcher checks
                // viewModel.countryCode when that text changes.
                viewModel.setCountryCode(data?.getStringExtra("areaCode") ?: "1")
                phoneInput.contentET.setText(data?.getStringExtra("phone"))

                phoneInput.setAreaCode("+" + viewModel.countryCode)
            }
            else -> {
                // Every request code other than the two above goes to the picker. Added images
                // appear at once, and only the first result is uploaded.
                val results = pickerUtil?.handleActivityResult(requestCode, resultCode, data)
                if (results?.isNotEmpty() == true) {
                    viewModel.imageList.addAll(results)
                    imageAdapter.notifyDataSetChanged()
                    viewModel.uploadImage(this, results.first())
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, CreateMaintenanceActivity::class.java).apply {
                putExtra("source", "app")
            })
        }
    }
}
