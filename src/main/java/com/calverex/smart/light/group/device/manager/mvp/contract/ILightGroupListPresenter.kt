/*
 * Actions the group member page calls on its presenter.
 */
package com.calverex.smart.light.group.device.manager.mvp.contract

interface ILightGroupListPresenter {
    fun reloadData()

    fun save()

    fun onDestroy()
}
