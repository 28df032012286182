/*
 * Base screen for viewing and editing one location record. On creation it inflates the subclass's
 * layout, calls initViews, then observes the view model's load, showing a spinner while busy and a
 * toast on error. On success it pushes each field into the abstract setters and then calls
 * onLocationLoaded and onLocationReady. Subclasses edit locationInfo, and the toolbar action set
 * by setupRightAction sends it through submit, closing the screen on success.
 */
package com.calverex.security.vas.setting.hosting.location.activity

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.setting.hosting.business.bean.LocationInfoBean
import com.calverex.security.vas.setting.hosting.location.viewmodel.LocationInfoViewModel
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.utils.ToastUtil
import com.calverex.stencil.base.activity.BaseActivity

/**
 * The layout given here must contain an ActivityToolBar with id toolbar, because setupRightAction
 * looks it up by that id.
 */
abstract class LocationInfoActivity(
    private val contentLayoutId: Int
) : BaseActivity() {
    val viewModel: LocationInfoViewModel by viewModels()

    /**
     * Starts as an empty bean, so a submit before loading finishes sends empty fields; only
     * bindLocationInfo replaces it.
     */
    var locationInfo: LocationInfoBean = LocationInfoBean()
        private set
    val selectText: String by lazy { getString(R.string.hs_please_choose) }
    val inputText: String by lazy { getString(R.string.hs_please_input) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayoutId)
        initViews()
        // The three handlers passed to handle are, in order, error, loading and success.
        viewModel.loadLocationInfo().observe(this) { resource ->
            resource.handle(
                { _, message ->
                    ProgressUtils.hideLoading()
                    ToastUtil.showToast(this, message)
                },
                {
                    ProgressUtils.showLoading(this)
                },
                { bean: LocationInfoBean? ->
                    ProgressUtils.hideLoading()
                    // A null payload skips binding but still fires both callbacks, so subclasses
                    // may see locationInfo still as the empty default.
                    bean?.let { bindLocationInfo(it) }
                    onLocationLoaded()
                    onLocationReady()
                }
            )
        }
    }

    open fun bindLocationInfo(bean: LocationInfoBean) {
        // The loaded name is overwritten with the value from ArmedHomeUtil before display, so that
        // value is what gets shown and later submitted.
        bean.name = ArmedHomeUtil.getHomeName()
        setName(bean.name ?: "")
        setCountry2(bean.countryName ?: "")
        setCity(bean.city ?: "")
        setAddress3(bean.address ?: "")
        setAddress2(bean.address2 ?: "")
        setArea(bean.area)
        setZipcode(bean.zipcode)
        // Assigned after the setters, so while they run locationInfo still refers to the previous
        // bean.
        locationInfo = bean
    }

    open fun submit(type: Int) {
        // Sends locationInfo as it stands at click time; on error the screen stays open with a
        // toast so the user can try again.
        viewModel.updateLocationInfo(locationInfo).observe(this) { resource ->
            resource.handle(
                { _, message ->
                    ProgressUtils.hideLoading()
                    ToastUtil.showToast(this, message)
                },
                {
                    ProgressUtils.showLoading(this)
                },
                { _: Boolean? ->
                    ProgressUtils.hideLoading()
                    onBackPressed()
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result delivered by the address picker screen
        if (requestCode == 223 && resultCode == 10001 && data != null) {
            // Results that fail any of the three checks, including a null intent, are ignored.
            onAddressPicked(data)
        }
    }

    /**
     * Each call replaces the click listener, and the disabled branch installs an empty one so an
     * earlier submit listener can no longer fire.
     */
    fun setupRightAction(type: Int, enable: Boolean) {
        findViewById<ActivityToolBar>(R.id.toolbar).setRightImageResource(R.drawable.ic_right_action)
        if (enable) {
            findViewById<ActivityToolBar>(R.id.toolbar)
                .setRightImageColorFilter(ContextCompat.getColor(this, R.color.right_action_enabled), PorterDuff.Mode.SRC_IN)
            findViewById<ActivityToolBar>(R.id.toolbar)
                .setRightImageOnClickListener {
                    submit(type)
                }
        } else {
            findViewById<ActivityToolBar>(R.id.toolbar)
                .setRightImageColorFilter(ContextCompat.getColor(this, R.color.right_action_disabled), PorterDuff.Mode.SRC_IN)
            findViewById<ActivityToolBar>(R.id.toolbar).setRightImageOnClickListener { }
        }
    }

    /**
     * Runs once from onCreate, after setContentView and before loading starts, so views exist when
     * the setters are called.
     */
    abstract fun initViews()
    abstract fun setName(name: String)
    abstract fun setCountry2(country: String?)
    abstract fun setCity(city: String?)
    abstract fun setAddress3(address: String)
    abstract fun setAddress2(address: String)
    abstract fun setArea(area: Long?)
    abstract fun setZipcode(zipcode: String?)
    abstract fun onLocationReady()
    abstract fun onLocationLoaded()
    abstract fun onAddressPicked(data: Intent)

    companion object
}
