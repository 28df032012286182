/*
 * Automation rows as checkmark items; taps report the scene id.
 */
package com.calverex.smart.scene.home.sort

class NormalAutomationManageAdapterV6(listener: OnAutomationManageClickListener) :
    SceneChooseAdapter(android.R.layout.simple_list_item_checked, listener::onSceneClick)
