/*
 * Binds a room's on/off switch row and an optional dimming entry. Button labels come from the
 * entity or from default string resources, and the backgrounds depend on whether dimming is
 * supported. Tapping On or Off vibrates, then looks up the room through LightSceneSktUtil's data
 * provider, records a tracking event and runs that room's on or off scene code. The dimming entry
 * is shown only when LightSceneDataManager reports dimming scenes for the room, and tapping it
 * opens the dimming page through the plug service found by class name.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.light.scene.api.LightSceneSktUtil
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemSwitchBinding
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.plug.utils.LightSceneExecuteUtil
import com.calverex.smart.light.scene.ui.entity.ILightSceneSwitchEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneSwitchEntity
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.uispecs.component.util.SelectorUtil
import com.calverex.smart.uispecs.component.util.VibrateUtil

class LightSceneSwitchViewHolder(
    val binding: LightSceneHomeItemSwitchBinding
) : AbsLightSceneViewHolder<ILightSceneSwitchEntity>(binding.root) {

    /**
     * Computed on the first isDimmingSupported call and then fixed for this holder's life, even if
     * isGroupSupported later returns a different value.
     */
    private val dimmingSupported by lazy { checkDimmingSupported() }

    override fun bind(item: ILightSceneSwitchEntity) {
        val context = binding.root.context

        // Both views are hidden first, so a recycled row stays hidden when roomBean is null
        // instead of keeping the previous item's state.
        binding.flDimming.visibility = View.GONE
        binding.lineView.visibility = View.GONE

        binding.llSwitchButtons.background = ContextCompat.getDrawable(
            context,
            if (isDimmingSupported()) R.drawable.light_scene_switch_buttons_bg_dimming else R.drawable.light_scene_switch_buttons_bg
        )
        binding.llSwitch.background = ContextCompat.getDrawable(
            context,
            if (isDimmingSupported()) R.drawable.light_scene_switch_bg_dimming else R.drawable.light_scene_switch_bg
        )

        // Only a LightSceneSwitchEntity can supply custom labels; for other entity types, or a
        // null or empty onStr or offStr, the default string is used, and the !! runs only after
        // isNullOrEmpty has ruled out a null roomEntity.
        val roomEntity = item as? LightSceneSwitchEntity
        val onText = if (!roomEntity?.onStr.isNullOrEmpty()) roomEntity!!.onStr else context.getString(R.string.light_scene_switch_on)
        val offText = if (!roomEntity?.offStr.isNullOrEmpty()) roomEntity!!.offStr else context.getString(R.string.light_scene_switch_off)

        binding.tvOn.apply {
            text = onText
            background = SelectorUtil.createOnSelector()
            // Listeners are set again on every bind so they capture the current item.
            setOnClickListener { onOnClick(item, context, it) }
        }
        binding.tvOff.apply {
            text = offText
            background = SelectorUtil.createOffSelector()
            setOnClickListener { onOffClick(item, it) }
        }

        val roomBean = LightSceneDataManager.getInstance().getRoomSceneBean(item.roomId.toString())
        if (roomBean != null) {
            // Each view is visible only when the room has at least one dimming scene.
            binding.flDimming.visibility = if (roomBean.dimmingSceneList.size > 0) View.VISIBLE else View.GONE
            binding.lineView.visibility = if (roomBean.dimmingSceneList.size > 0) View.VISIBLE else View.GONE
        }
        binding.flDimming.background = ContextCompat.getDrawable(
            context,
            if (isDimmingSupported()) R.drawable.light_scene_dimming_entry_bg_dimming else R.drawable.light_scene_dimming_entry_bg
        )
        binding.flDimming.setOnClickListener { onDimmingClick(item, it) }
    }

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup): LightSceneSwitchViewHolder {
            val binding = LightSceneHomeItemSwitchBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return LightSceneSwitchViewHolder(binding)
        }

        /**
         * Kept in the companion so the lazy property can call it.
         */
        fun checkDimmingSupported(): Boolean = LightHomeUtil.isGroupSupported()

        /**
         * Vibrates on every tap, but the scene runs and the tracking event is recorded only when
         * the room has an offBean; the tracking value is 2 for off and 1 for on.
         */
        fun onOffClick(item: ILightSceneSwitchEntity, view: View) {
            VibrateUtil.vibrate()
            val roomBean = LightSceneSktUtil.getDataProvider().getRoomBean(item.roomId.toString())
            val offBean = roomBean?.offBean
            if (offBean != null) {
                L.i("LightSceneList", "executeLightScene off")
                LightSceneExecuteTrackUtil.trackExecute("thing_x7qgfqZI3921luw1CPn1pdJqbuLnmQoE", 2)
                LightSceneExecuteUtil.executeLightScene(view.context, offBean.code, null)
            }
        }

        /**
         * If no service is registered under that class name, the ?. call skips opening the page.
         */
        fun onDimmingClick(item: ILightSceneSwitchEntity, view: View) {
            (MicroContext.findServiceByName(AbsLightScenePlugService::class.java.name) as AbsLightScenePlugService?)
                ?.openDimmingPage(view.context, item.roomId)
        }

        /**
         * Same steps as onOffClick with onBean, but it runs the scene with the context passed from
         * bind rather than the view's context.
         */
        fun onOnClick(item: ILightSceneSwitchEntity, context: Context, view: View) {
            VibrateUtil.vibrate()
            val roomBean = LightSceneSktUtil.getDataProvider().getRoomBean(item.roomId.toString())
            val onBean = roomBean?.onBean
            if (onBean != null) {
                L.i("LightSceneList", "executeLightScene on")
                LightSceneExecuteTrackUtil.trackExecute("thing_x7qgfqZI3921luw1CPn1pdJqbuLnmQoE", 1)
                LightSceneExecuteUtil.executeLightScene(context, onBean.code, null)
            }
        }
    }

    fun isDimmingSupported(): Boolean = dimmingSupported

    interface Listener
}
