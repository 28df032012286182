/*
 * Manual scene rows as checkmark items; taps report the scene id.
 */
package com.calverex.smart.scene.home.sort

class NormalManualManageAdapterV6(listener: OnManualManageClickListener) :
    SceneChooseAdapter(android.R.layout.simple_list_item_checked, listener::onSceneClick)
