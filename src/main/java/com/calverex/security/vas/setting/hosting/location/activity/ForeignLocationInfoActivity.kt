/*
 * Activity screen for editing a location's postal details: it fills the name, address, city,
 * state, postal code, area and country fields, copies each edit back into the inherited
 * locationInfo, and enables the toolbar's right action only once the required fields are
 * non-empty. Choosing a country opens a separate picker activity. Its ISO code then drives
 * loadCities, whose result decides whether the state field becomes a bottom-sheet selector or
 * stays free text. Text watchers are attached only in initInputListener, which runs from
 * onLocationLoaded, so edits made before that point are not copied into locationInfo.
 */
package com.calverex.security.vas.setting.hosting.location.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.TextView
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.maintenance.ui.BottomSheetManager
import com.calverex.security.vas.maintenance.view.ProvinceSelectorView
import com.calverex.security.vas.setting.hosting.business.bean.LocationInfoBean
import com.calverex.smart.thingmodule_annotation.ThingPageRoute

@ThingPageRoute
open class ForeignLocationInfoActivity :
    LocationInfoActivity(R.layout.J) {
    /**
     * Created in showCitySelector. It is shown only from the state field's click listener, which
     * is set after showCitySelector has run, so it is initialised before first use.
     */
    private lateinit var bottomLocationDialog: BottomSheetManager

    /**
     * ISO code of the chosen country, taken from the bound bean or from the country picker result;
     * it is passed to loadCities and to the ProvinceSelectorView.
     */
    private var countryCode: String? = null

    private val viewCache2 = mutableMapOf<Int, View>()

    /**
     * Returns the cached view for the id, or looks it up and caches it. A null lookup is not
     * cached, so a missing id is searched again on every call. The cast is unchecked, so asking
     * for a type that does not match the view surfaces as a cast error where the result is used.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache2[id] as? T ?: findViewById<T?>(id)?.also {
            viewCache2[id] = it
        }
    }

    override fun getPageName(): String = ForeignLocationInfoActivity::class.java.name

    override fun setName(name: String) {
        findCachedView<TextView>(R.id.tvThingLocationName)!!.text = name
    }

    /**
     * A null or empty country leaves the label's current text unchanged.
     */
    override fun setCountry2(country: String?) {
        if (country?.isNotEmpty() == true) {
            findCachedView<TextView>(R.id.tvLabel2)!!.text = country
        }
    }

    override fun setAddress2(address: String) {
        findCachedView<LocationSettingItemView>(R.id.tvAddress2)!!.apply {
            setText(address)
        }
    }

    override fun setAddress3(address: String) {
        findCachedView<LocationSettingItemView>(R.id.tvAddress)!!.apply {
            setText(address)
        }
    }

    override fun setCity(city: String?) {
        findCachedView<LocationSettingItemView>(R.id.tvLabel4)!!.apply {
            setText(city)
        }
    }

    /**
     * As in setCountry2, a null or empty postal code leaves the field as it is.
     */
    override fun setZipcode(zipcode: String?) {
        if (zipcode?.isNotEmpty() == true) {
            findCachedView<LocationSettingItemView>(R.id.tvLabel8)!!.apply {
                setText(zipcode)
            }
        }
    }

    /**
     * Null still reaches the view as setText(null); only -1 skips the update. For example, 250
     * shows "250".
     */
    override fun setArea(area: Long?) {
        // -1 marks an area that has not been entered
        if (area == null || area != -1L) {
            findCachedView<LocationSettingItemView>(R.id.tvLabel5)!!.apply {
                setText(area?.toString())
            }
        }
    }

    /**
     * Runs the base binding first, then fills city and state, using empty text for null. A
     * non-null country then triggers loadCities, which decides how the state field behaves.
     */
    override fun bindLocationInfo(bean: LocationInfoBean) {
        super.bindLocationInfo(bean)
        findCachedView<LocationSettingItemView>(R.id.tvLabel4)!!.apply {
            setText(bean.city ?: "")
        }

        findCachedView<LocationSettingItemView>(R.id.tvLabel3)!!.apply {
            setText(bean.state ?: "")
        }
        countryCode = bean.country

        countryCode?.let {
            loadCities(it)
        }
    }

    /**
     * An empty code does nothing. Otherwise each call starts its own loadAreas request and
     * observes it for this activity's lifecycle; only the success case is handled.
     */
    private fun loadCities(
        countryCode: String,
    ) {
        if (countryCode.isNotEmpty()) {
            viewModel.loadAreas(countryCode, "", false)
                .observe(this@ForeignLocationInfoActivity) { resource ->
                    resource.handle(
                        onSuccess = { bean ->
                            if (bean?.areaList?.isNotEmpty() == true) {
                                // This must run before the click listener below is set, because it
                                // assigns the lateinit dialog that the listener shows.
                                showCitySelector()
                                findCachedView<LocationSettingItemView>(R.id.tvLabel3)!!.apply {
                                    setMode(LocationSettingItemView.Mode.SELECT)
                                    setHint(selectText)
                                    setOnClickListener {
                                        bottomLocationDialog.show()
                                    }
                                }
                            } else {
                                // The country has no areas, so the state becomes a typed field and
                                // any earlier selector click is removed.
                                findCachedView<LocationSettingItemView>(R.id.tvLabel3)!!.apply {
                                    setMode(LocationSettingItemView.Mode.INPUT)
                                    setHint(inputText)
                                    setOnClickListener(null)
                                }
                            }
                        }
                    )

                }
        }
    }

    /**
     * Builds a fresh selector for the current countryCode and wraps it in a new bottom sheet,
     * replacing any previous one.
     */
    private fun showCitySelector() {
        val selectorView =
            ProvinceSelectorView(
                this@ForeignLocationInfoActivity,
                countryCode,
            ).apply {
                // With exactly one selected item, its name becomes locationInfo.state. The label
                // always shows all non-null names joined with no separator, so ["A", "B"] gives
                // "AB". Readiness is rechecked before the sheet closes.
                setOnFinishCallback { items ->

                    if (items.size == 1) {
                        locationInfo.state = items[0]?.areaName ?: ""
                    }


                    findCachedView<LocationSettingItemView>(R.id.tvLabel3)!!.apply {
                        setText(items.mapNotNull { it?.areaName }.joinToString(separator = ""))
                    }

                    onLocationReady()

                    this@ForeignLocationInfoActivity.bottomLocationDialog.dismiss()
                }
            }
        bottomLocationDialog =
            BottomSheetManager.Builder(this, selectorView, getString(R.string.F))
                .build()
    }

    /**
     * Watchers are attached only after the base class reports the location as loaded.
     */
    override fun onLocationLoaded() = initInputListener()

    /**
     * Attaches one watcher per field that copies its text into locationInfo. Every watcher except
     * the area one then recomputes readiness. The method is open so a subclass can replace this
     * wiring.
     */
    open fun initInputListener() {
        findCachedView<LocationSettingItemView>(R.id.tvLabel5)!!.apply {
            updateContent {
                // The area field accepts digits only.
                inputType = InputType.TYPE_CLASS_NUMBER
                keyListener = DigitsKeyListener.getInstance("0123456789")
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // 不需要实现
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 不需要实现
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Empty or non-numeric text stores -1: "" gives -1 and "120" gives 120.
                        // The 8-character limit set in onCreate keeps digit strings within Long
                        // range.
                        locationInfo.area = s?.toString()?.toLongOrNull()
                            ?: -1L
                    }
                })
            }

        }

        findCachedView<LocationSettingItemView>(R.id.tvAddress2)!!.apply {
            updateContent {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // 不需要实现
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 不需要实现
                    }

                    override fun afterTextChanged(s: Editable?) {
                        locationInfo.address2 = s.toString()

                        onLocationReady()
                    }
                })
            }
        }

        findCachedView<LocationSettingItemView>(R.id.tvLabel8)!!.apply {
            updateContent {
                // Postal codes accept only ASCII letters, digits and the hyphen.
                keyListener =
                    DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-")
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // 不需要实现
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 不需要实现
                    }

                    override fun afterTextChanged(s: Editable?) {
                        locationInfo.zipcode = s.toString()

                        onLocationReady()
                    }
                })
            }
        }

        // The country label and the arrow icon both open the same picker.
        listOf<View>(findCachedView(R.id.tvLabel2)!!, findCachedView(R.id.iv_more)!!).forEach {
            it.setOnClickListener {
                openCountryPicker(this)
            }
        }

        findCachedView<LocationSettingItemView>(R.id.tvLabel4)!!.apply {
            updateContent {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // 不需要实现
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 不需要实现
                    }

                    override fun afterTextChanged(s: Editable?) {
                        locationInfo.city = s.toString()

                        onLocationReady()
                    }
                })
            }
        }

        findCachedView<LocationSettingItemView>(R.id.tvAddress)!!.apply {
            updateContent {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // 不需要实现
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 不需要实现
                    }

                    override fun afterTextChanged(s: Editable?) {
                        locationInfo.address = s.toString()

                        onLocationReady()
                    }
                })
            }
        }

        findCachedView<LocationSettingItemView>(R.id.tvLabel3)!!.apply {
            updateContent {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // 不需要实现
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // 不需要实现
                    }

                    override fun afterTextChanged(s: Editable?) {
                        locationInfo.state = s.toString()

                        onLocationReady()
                    }
                })
            }
        }
    }

    /**
     * Request code 10000 must match the check in onActivityResult, or the picked country is never
     * applied.
     */
    private fun openCountryPicker(activity: LocationInfoActivity) {
        activity.startActivityForResult(
            Intent(activity, CountryActivity::class.java),
            10000
        )
    }

    /**
     * Results that are cancelled or carry another request code get only the base handling. The
     * display name goes to the label, while the ISO code goes into countryCode and locationInfo.
     * Readiness is recomputed last, so the button reflects both the new country and the cleared
     * state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            val countryCodeText = data?.getStringExtra("COUNTRY_NAME")

            // A missing ISO_CODE extra sets the country to null and skips loadCities, leaving the
            // state field in whatever mode it already had.
            countryCode = data?.getStringExtra("ISO_CODE")
            locationInfo.country = countryCode

            countryCode?.let {
                loadCities(it)
            }
            findCachedView<TextView>(R.id.tvLabel2)!!.text = countryCodeText

            // The previous state belonged to the old country, so it is cleared.
            val stateView = findCachedView<LocationSettingItemView>(R.id.tvLabel3)
            stateView!!.setText("")

            onLocationReady()
        }
    }

    /**
     * Sets titles, modes and length limits: address and address2 take 128 characters, city 64,
     * postal code 16 and area 8. State gets no length limit here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findCachedView<LocationSettingItemView>(R.id.tvAddress)!!.apply {
            setTitleResId(R.string.G0)
            setMode(LocationSettingItemView.Mode.INPUT)
            setHint(inputText)
            setMaxLength(128)
        }

        findCachedView<LocationSettingItemView>(R.id.tvAddress2)!!.apply {
            setTitleResId(R.string.z0)
            setMode(LocationSettingItemView.Mode.INPUT)
            setHint(getString(R.string.A0))
            setMaxLength(128)
        }
        findCachedView<LocationSettingItemView>(R.id.tvLabel4)!!.apply {
            setTitleResId(R.string.x0)
            setMode(LocationSettingItemView.Mode.INPUT)
            setHint(inputText)
            setMaxLength(64)
        }
        findCachedView<LocationSettingItemView>(R.id.tvLabel3)!!.apply {
            setTitleResId(R.string.E0)
            setMode(LocationSettingItemView.Mode.INPUT)
            setHint(inputText)
        }
        findCachedView<LocationSettingItemView>(R.id.tvLabel8)!!.apply {
            setTitleResId(R.string.Z0)
            setMode(LocationSettingItemView.Mode.INPUT)
            setHint(inputText)
            setMaxLength(16)
        }

        findCachedView<LocationSettingItemView>(R.id.tvLabel5)!!.apply {
            setTitleResId(R.string.u0)
            setMode(LocationSettingItemView.Mode.INPUT)
            setMaxLength(8)
            setHint(getString(R.string.B0))
        }
    }

    /**
     * Writes the picked address into both the model and the field; a missing extra shows empty
     * text.
     */
    override fun onAddressPicked(data: Intent) {
        locationInfo.address = data.getStringExtra("address")
        setAddress3(locationInfo.address ?: "")
        onLocationReady()
    }

    /**
     * address2 and area are not in the list, so they never block the action. For example, an empty
     * zipcode alone keeps it disabled.
     */
    override fun onLocationReady() {
        // the right action is enabled only when every required field is filled in
        val isEnable = listOf(
            locationInfo.name,
            locationInfo.address,
            locationInfo.country,
            locationInfo.state,
            locationInfo.city,
            locationInfo.zipcode
        ).all { !TextUtils.isEmpty(it) }
        setupRightAction(10, isEnable)
    }

    /**
     * The right action starts disabled; only onLocationReady enables it.
     */
    override fun initViews() {
        val toolbar = findCachedView<ActivityToolBar>(R.id.toolbar)
        toolbar!!.apply {
            setCenterTitle(getString(R.string.h0))
            setLeftImageOnClickListener {
                onBackPressed()
            }
            setRightText(getString(R.string.c))
            setupRightAction(10, false)
        }
    }
}
