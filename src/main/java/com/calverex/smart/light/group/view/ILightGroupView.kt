/*
 * Callbacks the group presenters use to drive the page: rooms, group members, check changes,
 * button states, icons and results. Errors come two ways: onErrorMessage with a code and text, and
 * onRequestFinished with a request type, where a null message means success.
 */
package com.calverex.smart.light.group.view

import android.net.Uri
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.interior.device.bean.GroupIcon
import com.calverex.smart.light.group.base.AreaCheckBean
import com.calverex.smart.light.group.base.DevCheckBean
import com.calverex.smart.rpc.model.UploadFileModel
import com.calverex.smart.sdk.bean.GroupDeviceBean

/**
 * Keeps List parameters free of wildcards for Java implementers, so they see List<AreaCheckBean>
 * rather than List<? extends AreaCheckBean>.
 */
@JvmSuppressWildcards
interface ILightGroupView {
    fun onAreasLoaded(areaCheckBeans: List<AreaCheckBean>)

    fun onGroupDevicesLoaded(groupDeviceBeans: List<GroupDeviceBean>)

    fun onDeviceSelected(devCheckBean: DevCheckBean)

    fun onDeviceUpdated(bean: DevCheckBean)

    fun onDeviceItemCheckChanged(devCheckBean: DevCheckBean)

    fun onDeviceChecked(bean: DevCheckBean)

    fun onDeviceUnchecked(bean: DevCheckBean)

    fun setJoinButtonText(hasJoinGroup: Boolean)

    fun disableNextButton()

    fun enableNextButton()

    fun onLoadingChanged(isLoading: Boolean)

    fun onSubmitStateChanged(isSubmitting: Boolean)

    fun showGroupIcons(groupIcons: List<GroupIcon>)

    fun showDefaultGroupIcon(groupIcons: List<GroupIcon>)

    fun onIconUploaded(uri: Uri, fileUploadData: UploadFileModel.FileUploadData)

    fun onErrorMessage(code: String, message: String)

    fun onRequestFinished(requestType: String, errMsg: String?)

    fun verifyGroupAvailable(groupId: Long?, callback: IThingLightResultCallback<Boolean>?)
}
