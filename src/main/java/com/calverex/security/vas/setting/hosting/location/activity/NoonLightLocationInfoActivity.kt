/*
 * Collects a US location address on a form inherited from ForeignLocationInfoActivity and writes
 * each edit into the shared locationInfo object. bindLocationInfo fills the rows from a loaded
 * bean, forces the country to "US" and builds the state selector sheet. If no location was loaded,
 * initInputListener builds the sheet instead before attaching text watchers. Every watcher and the
 * selector's finish callback call onLocationReady, which enables the toolbar's right action only
 * when all six required fields are non-empty. submit then blocks zipcodes that are not exactly 5
 * characters long before handing off to the base class.
 */
package com.calverex.security.vas.setting.hosting.location.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.maintenance.ui.BottomSheetManager
import com.calverex.security.vas.maintenance.view.ProvinceSelectorView
import com.calverex.security.vas.setting.hosting.business.bean.LocationInfoBean
import com.calverex.smart.thingmodule_annotation.ThingPageRoute

@ThingPageRoute
class NoonLightLocationInfoActivity : ForeignLocationInfoActivity() {

    /**
     * Country code passed to ProvinceSelectorView; it is set to "US" right before each
     * initCitySelector call.
     */
    private var countryCode2: String? = null

    /**
    * 州选择弹窗
    */
    private lateinit var mBottomLocationDialog: BottomSheetManager


    override fun getPageName(): String {
        return NoonLightLocationInfoActivity::class.java.name
    }

    override fun setName(name: String) {
        findViewById<TextView>(R.id.tvThingLocationName).text = name
    }

    /**
     * Only relabels the second row with the country label; the country2 argument is not read.
     */
    override fun setCountry2(country2: String?) {
        findViewById<TextView>(R.id.tvLabel2).setText(R.string.location_country_label)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state row becomes select-only with the selectText hint, and taps on it open the
        // bottom sheet wired in initInputListener.
        findViewById<LocationSettingItemView>(R.id.tvLabel3).apply {
            setMode(LocationSettingItemView.Mode.SELECT)
            setHint(selectText)
        }
        findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        findViewById<LocationSettingItemView>(R.id.tvLabel5).visibility = View.GONE
        // Caps the zipcode row at 5 characters, the same length submit requires, so a full entry
        // always passes that check.
        findViewById<LocationSettingItemView>(R.id.tvLabel8).setMaxLength(5)
    }

    override fun bindLocationInfo(locationInfoBean: LocationInfoBean) {
        // The base binding runs first. The country is then overwritten with "US" whatever the bean
        // holds, so the country check in onLocationReady passes. A null city or state shows as a
        // blank row.
        super.bindLocationInfo(locationInfoBean)
        // 默认设置为 US
        locationInfo.country = "US"
        // 选择州、城市添加到页面
        findViewById<LocationSettingItemView>(R.id.tvLabel4).setText(locationInfoBean.city ?: "")
        findViewById<LocationSettingItemView>(R.id.tvLabel3).setText(locationInfoBean.state ?: "")
        countryCode2 = "US"
        // Once the sheet is built here, the isInitialized check in initInputListener skips its own
        // build.
        initCitySelector()
    }

    private fun initCitySelector() {
        val selectorView = ProvinceSelectorView(this, countryCode2)
        // Only the first chosen area supplies the state name and code, with a null name or code
        // stored as "". The row shows all non-null area names joined with no separator, for
        // example ["Ohio"] becomes "Ohio". An empty list leaves locationInfo.state as it was but
        // sets the row text to "".
        selectorView.setOnFinishCallback { cityList ->
            // 设置地区
            if (cityList.isNotEmpty()) {
                locationInfo.state = cityList[0]?.areaName ?: ""
                locationInfo.stateCode = cityList[0]?.areaCode ?: ""
            }

            findViewById<LocationSettingItemView>(R.id.tvLabel3).setText(cityList.mapNotNull { it?.areaName }
                .joinToString(separator = ""))

            // Re-evaluates the toolbar action with the new state before the sheet closes.
            onLocationReady()
            mBottomLocationDialog.dismiss()
        }
        // The callback above uses mBottomLocationDialog, which is assigned here before the
        // selector can finish. Without a loaded location, initInputListener builds it.
        mBottomLocationDialog = BottomSheetManager.Builder(this, selectorView, getString(R.string.hs_choose_region)).build()
    }

    override fun initInputListener() {
        if (!::mBottomLocationDialog.isInitialized) {
            countryCode2 = "US"
            initCitySelector()
        }
        findViewById<LocationSettingItemView>(R.id.tvLabel5).updateContent {
            // 输入框
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance("0123456789")
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Empty, non-numeric or overflowing text, such as "" or
                    // "99999999999999999999", gives null from toLongOrNull and is stored as -1,
                    // while "120" is stored as 120.
                    locationInfo.area = editable?.toString()?.toLongOrNull() ?: -1
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        findViewById<LocationSettingItemView>(R.id.tvAddress2).updateContent {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // 最后一行地址
                    locationInfo.address2 = String.format("%s", editable)
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        findViewById<LocationSettingItemView>(R.id.tvAddress).updateContent {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // 地址
                    locationInfo.address = editable.toString()
                    onLocationReady()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        findViewById<LocationSettingItemView>(R.id.tvLabel8).updateContent {
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance("0123456789")
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // 邮政编码
                    locationInfo.zipcode = editable.toString()
                    onLocationReady()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        findViewById<LocationSettingItemView>(R.id.tvLabel4).updateContent {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // 城市
                    locationInfo.city = editable.toString()
                    onLocationReady()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        findViewById<LocationSettingItemView>(R.id.tvAddress).updateContent {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // 地址
                    locationInfo.address = editable.toString()
                    onLocationReady()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        // Typed state text overwrites locationInfo.state, but only the selector callback sets
        // stateCode.
        findViewById<LocationSettingItemView>(R.id.tvLabel3).updateContent {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // 州
                    locationInfo.state = editable.toString()
                    onLocationReady()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }

        // Both the row and its inner content open the sheet. mBottomLocationDialog is guaranteed
        // built at the top of this method, so show() never reads an uninitialized lateinit.
        findViewById<LocationSettingItemView>(R.id.tvLabel3).setOnClickListener {
            mBottomLocationDialog.show()
        }

        findViewById<LocationSettingItemView>(R.id.tvLabel3).updateContent {
            setOnClickListener {
                mBottomLocationDialog.show()
            }
        }
    }

    override fun initViews() {
        findViewById<ActivityToolBar>(R.id.toolbar).setCenterTitle(getString(R.string.location_info_title))
        findViewById<ActivityToolBar>(R.id.toolbar).rightText = getString(R.string.toolbar_right_text)
        // Action index 2 starts disabled, and onLocationReady enables it once the form is
        // complete.
        setupRightAction(2, false)
        findViewById<ActivityToolBar>(R.id.toolbar).setLeftImageOnClickListener {
            onBackPressed()
        }
    }

    override fun submit(platform: Int) {

        // For example, "1234" or "" shows the toast and stops here, while "12345" continues to the
        // base submit with the same platform.
        if (locationInfo.zipcode.length != 5) {
            showToast(R.string.zipcode_length_invalid)
            return
        }

        super.submit(platform)
    }

    override fun onLocationReady() {
        // TextUtils.isEmpty treats null and "" alike. If every field is filled but city is "", any
        // is true and the action stays disabled. The area and address2 fields are not checked.
        val any = listOf(
            locationInfo.name,
            locationInfo.address,
            locationInfo.country,
            locationInfo.state,
            locationInfo.city,
            locationInfo.zipcode
        ).any { TextUtils.isEmpty(it) }
        setupRightAction(2, !any)
    }

}
