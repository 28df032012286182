/*
 * Manual scene rows as multiple-choice items; taps report the scene id.
 */
package com.calverex.smart.scene.home.sort

class NormalManualManageAdapter(listener: OnManualManageClickListener) :
    SceneChooseAdapter(android.R.layout.simple_list_item_multiple_choice, listener::onSceneClick)
