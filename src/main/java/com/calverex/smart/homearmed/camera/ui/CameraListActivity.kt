/*
 * Hosts the camera list screen. onCreate sets up the toolbar, then initView adds
 * CameraListFragment and, when a family service exists, passes the current home's devices to
 * applyDeviceList. That method decides whether the toolbar shows its right image or
 * faqAndCloseView. The right image opens the "camera_mutli_panel" route with the home id.
 */
package com.calverex.smart.homearmed.camera.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.smart.android.base.database.StorageHelper
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homearmed.base.ext.ServiceDelegate
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.security.camera.R
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity

@ThingPageRoute
class CameraListActivity : BaseActivity(){

    /**
     * Passed to setResult in finish, so every exit through finish reports 2000.
     */
    private val resultCode = 2000

    private val familyServiceDelegate = ServiceDelegate<AbsFamilyService>(AbsFamilyService::class.java.name)

    private val familyService by familyServiceDelegate

    override fun getPageName() = "CameraListActivity"

    /**
     * Lazy so the lookup runs after setContentView in onCreate, when the toolbar view exists.
     */
    val armedToolbar by lazy {
        findViewById<ActivityToolBar>(R.id.a)
    }

    private fun getFamilyService2(): AbsFamilyService? {
        val familyService = familyService
        return familyService
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a)

        armedToolbar.setLeftImageOnClickListener { onBackClick() }
        armedToolbar.setCenterTitle(getString(R.string.d))
        armedToolbar.setRightImageResource(ContextCompat.getDrawable(this, R.drawable.d))
        armedToolbar.rightImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        armedToolbar.setRightImageColorFilter(
            ContextCompat.getColor(this, R.color.h),
            PorterDuff.Mode.SRC_IN
        )
        armedToolbar.setRightImageOnClickListener { onRightClick() }

        initView()

    }

    private fun initView() {
        val cameraFragment = CameraListFragment.newInstance()
        val fragment: Fragment = cameraFragment
        supportFragmentManager.beginTransaction()
            .add(R.id.g, fragment)
            .commit()

        // Without a family service no device list is applied and the toolbar icons keep their
        // layout state.
        getFamilyService2()?.let {
            applyDeviceList(ThingHomeSdk.getDataInstance().getHomeDeviceList(it.currentHomeId))
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onRightClick() {
        // Proceeds when the service is missing (home id then sent as 0) or the home id is
        // non-zero; only a present service with home id 0 does nothing.
        if (getFamilyService2() == null ||
            0L != getFamilyService2()?.currentHomeId) {
            val path = Bundle()
            path.putLong("homeId", getFamilyService2()?.currentHomeId ?: 0L)
            UrlRouter.execute(UrlRouter.makeBuilder(this, "camera_mutli_panel").putExtras(path))
        }
    }

    fun applyDeviceList(itemList: List<DeviceBean>?) {
        // The right image shows only when ipc_switch is true, ipc_threshold is non-zero and at
        // least that many devices qualify.
        val isProHome = StorageHelper.getBooleanValue("ipc_switch")
        val maxQuantity = StorageHelper.getIntValue("ipc_threshold", 0)
        if (!isProHome || maxQuantity == 0) {
            updateToolbarIcons(false)
        } else {
            var cameraCount = 0
            // A null list leaves the count at 0, hiding the icon for any positive threshold.
            itemList?.let {
                for (item in itemList) {
                    if (null == item.category) {
                        continue
                    }
                    // Shared devices and those whose product category isn't "sp" don't count.
                    if ((item.isShare) ||
                        !TextUtils.equals(item.productBean.category, "sp")) {
                        continue
                    }
                    cameraCount += 1
                    // Stops once the threshold is reached: threshold 2 with three qualifying
                    // devices breaks after the second and shows the icon.
                    if (cameraCount >= maxQuantity) {
                        break
                    }
                }
            }
            if (cameraCount >= maxQuantity) {
                updateToolbarIcons(true)
            } else {
                updateToolbarIcons(false)
            }
        }
    }

    fun updateToolbarIcons(isShow: Boolean) {
        // The right image and faqAndCloseView are never visible together.
        armedToolbar.rightImageView.visibility = if (isShow) View.VISIBLE else View.GONE
        armedToolbar.faqAndCloseView.visibility = if (!isShow) View.VISIBLE else View.GONE
    }

    override fun finish() {
        setResult(resultCode, intent)
        super.finish()
    }

}
