/*
 * Shows a list item that, when tapped, creates all-on and all-off light scenes for the item's room
 * in the current home, then refreshes that home's scene list. A tap goes through the admin
 * permission check, then a confirmation dialog, then startCreateAll, which calls
 * createAllOnAllOffLightScenes, which calls the data manager and then the refresh. startCreateAll
 * shows the loading indicator before the request and hides it on both outcomes. After that it
 * reports true or false to the optional Listener.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.light.scene.api.LightSceneSktUtil
import com.calverex.smart.light.scene.api.callback.ILightSceneCallback
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemCreateOnOffBinding
import com.calverex.smart.light.scene.ui.entity.ILightSceneCreateOnOffEntity
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.utilscore.ui.ThingToastUtil
import kotlin.jvm.JvmStatic

class LightSceneCreateOnOffViewHolder (
    val binding: LightSceneHomeItemCreateOnOffBinding,
    private val listener: Listener?
) : AbsLightSceneViewHolder<ILightSceneCreateOnOffEntity>(binding.root) {

    /**
     * Receives true once creation succeeds and the refresh attempt has ended, whatever the refresh
     * result. Receives false when creation fails, after the error toast has been shown.
     */
    interface Listener {
        fun onResult(success: Boolean)
    }

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup, listener: Listener?): LightSceneCreateOnOffViewHolder {
            // The layout is inflated with attachToRoot false because the RecyclerView attaches the
            // item view itself later.
            val binding = LightSceneHomeItemCreateOnOffBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return LightSceneCreateOnOffViewHolder(binding, listener)
        }
    }

    /**
     * Reads the width in pixels from the current display metrics, for example 1080 on a
     * 1080-pixel-wide screen.
     */
    fun getScreenWidth(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.widthPixels
    }

    override fun update(item: ILightSceneCreateOnOffEntity) {

        // Caps the title at two thirds of the screen width: 1080 px gives 2160 / 3 = 720 px, and
        // the integer division rounds down.
        binding.tvTitle.maxWidth = (getScreenWidth(binding.root.context) * 2) / 3

        // The group-support flag only chooses which background drawable the item gets.
        val isSortMode = LightHomeUtil.isGroupSupported()
        // The listener is set again on every bind, so the click uses the roomId of the item
        // currently bound.
        binding.root.setOnClickListener {
            val context = it.context
            // The dialog opens only from inside the permission check's callback.
            LightHomeUtil.checkAdminPermission(context) {
                    showConfirmDialog(it, item)
            }
        }
        val backgroundRes = if(isSortMode)R.drawable.light_scene_item_bg_group else R.drawable.light_scene_item_bg_default
        binding.root.setBackgroundResource(backgroundRes)
    }

    private fun showConfirmDialog(it: View,item: ILightSceneCreateOnOffEntity){
        ThingCommonDialog.Builder(it.context)
            .setTitle(
                it.context.getString(R.string.light_scene_create_on_off_title)
            )
            .setContent(
                null
            )
            .setConfirmButton(
                it.context.getText(R.string.light_scene_create_on_off_confirm),
                IThingCommonDialog.OnClickListener { dialog, which ->
                    startCreateAll(it.context, item.roomId)
                }
            )
            .setCancelable(
                false
            )
            .setShowCancelButton(
                true
            ).show()
    }

    /**
     * Shows the loading indicator before the request; each outcome hides it before the listener is
     * told.
     */
    private fun startCreateAll(context: Context, roomId: Long) {
        ProgressUtils.showLoading(context)
        createAllOnAllOffLightScenes(roomId,object : IThingLightResultCallback<Boolean> {
            override fun onSuccess(t: Boolean) {
                ProgressUtils.hideLoading()
                listener?.onResult(true)
            }

            override fun onFailure(code: String, messageEn: String) {
                ProgressUtils.hideLoading()
                // On failure the English error message is shown as a toast.
                ThingToastUtil.showToast(context, messageEn)
                listener?.onResult(false)
            }
        })
    }

    /**
     * The refresh runs only after a successful creation and reads the current home id a second
     * time instead of reusing the first value.
     */
    fun createAllOnAllOffLightScenes(roomId: Long, callback: IThingLightResultCallback<Boolean>?){
        LightSceneDataManager.getInstance().createAllOnAllOffScenes(LightHomeUtil.getCurrentHomeId(),roomId,object : IThingLightResultCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                // the result of the creation is reported even when the refresh fails
                LightSceneSktUtil.getInstance().refreshLightScenes(LightHomeUtil.getCurrentHomeId(),object :
                    ILightSceneCallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        callback?.onSuccess(t)
                    }

                    override fun onFailure(
                        errorCode: String,
                        errorMessage: String?
                    ) {
                        callback?.onSuccess(t)
                    }
                })
            }

            // On creation failure the refresh is skipped and the code and message are passed on
            // unchanged. With a null callback the result is dropped.
            override fun onFailure(
                errorCode: String?,
                errorMessage: String?
            ) {
                callback?.onFailure(errorCode, errorMessage)
            }
        })
    }
}
