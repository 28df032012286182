/*
 * Hosts the room-and-tag management screens in a navigation graph and shares a
 * RoomManagerViewModel with them. On create it seeds the view model with the family bean from the
 * intent extras before installing the graph. It refreshes data when a child page returns result
 * code 5, and on every resume if energy config is enabled. Touch events go first to an optional
 * dispatcher that other code registers.
 */
package com.calverex.smart.family.roomwithtag

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import com.calverex.smart.family.bean.FamilyBean
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.roomwithtag.viewmodel.RoomManagerViewModel
import com.calverex.smart.family.utils.isEnergyConfigEnabled
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity

@ThingPageRoute
class RoomWithTagManagerActivity : BaseActivity() {

    /**
     * Scoped to this activity, so it survives configuration changes.
     */
    val viewModel: RoomManagerViewModel by viewModels()

    /**
     * 逐层分发事件
     */
    private var touchEventDispatcher: ViewDispatchTouchEvent? = null

    /**
     * Only one dispatcher is held; a new registration replaces the old one, and null removes it.
     */
    fun setViewDispatchTouchEvent(event: ViewDispatchTouchEvent?) {
        touchEventDispatcher = event
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When the dispatcher returns true the event is consumed and super is skipped; false or no
        // dispatcher falls through to normal dispatch.
        return touchEventDispatcher?.dispatchTouchEvent(ev) == true
                || super.dispatchTouchEvent(ev)
    }

    override fun getPageName(): String {
        return "RoomTagManagerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b)
        initNavigation()
    }

    override fun initSystemBarColor() {
        //统一为主题色
        val colorPrimary = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d)
        // The last flag is true only when the primary color is not dark.
        CommonUtil.setSystemBarColor(
            this, colorPrimary, true,
            !ThingTheme.isDarkColor(colorPrimary)
        )
    }

    private fun initNavigation() {
        val navController = findNavController(R.id.P0)
        val graph = navController.navInflater.inflate(
            R.navigation.b
        )
        graph.setStartDestination(R.id.L)
        //传入默认的数据
        val bundle = intent.extras
        // The family bean is stored before setGraph creates the start destination, so that page
        // can read it from the view model.
        if (bundle != null) {
            viewModel.updateFamilyBean(bundle.getSerializable("familybean") as FamilyBean?)
        }
        // The same extras also become the start destination's arguments.
        navController.setGraph(graph, intent.extras)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the activity no longer holds the registered dispatcher after destruction.
        touchEventDispatcher = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code 5 is passed on to this activity's caller before the data is refreshed.
        if (resultCode == 5) {
            setResult(5)
            viewModel.refreshData()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        if(isEnergyConfigEnabled()){
            viewModel.refreshData()
        }
    }
}
