/*
 * Automation rows as multiple-choice items; taps report the scene id.
 */
package com.calverex.smart.scene.home.sort

class NormalAutomationManageAdapter(listener: OnAutomationManageClickListener) :
    SceneChooseAdapter(android.R.layout.simple_list_item_multiple_choice, listener::onSceneClick)
