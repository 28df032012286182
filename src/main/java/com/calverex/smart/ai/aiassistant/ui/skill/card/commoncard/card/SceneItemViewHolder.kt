/*
 * Binds one scene cell: it shows the name, colors the icon, background and arrow from one base
 * color, and wires two click targets. bind sets the text and calls applyIconStyle, which resolves
 * the color through item2CustomerColor before building drawables. The arrow opens details, while a
 * tap elsewhere on the card runs the scene. Both callbacks read bindingAdapterPosition at click
 * time rather than at bind time, so they report the cell's current position.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calverex.smart.ai.aiassistant.databinding.AiSkillCardSceneBinding
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneIcon
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneInstanceItem
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.utils.ExpandClickAreaUtil
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.scene.business.R
import com.calverex.smart.theme.config.util.ColorUtil
import java.security.SecureRandom

class SceneItemViewHolder(private val binding: AiSkillCardSceneBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(
        item: SceneInstanceItem,
        launchDetailCallback: (Int, SceneInstanceItem) -> Unit,
        executeSceneCallback: (Int, SceneInstanceItem) -> Unit
    ) {
        with(binding) {
            tvSceneName.text = item.sceneName
            applyIconStyle(item, SceneIcon(item.fgIcon, item.bgColor))

            // 添加箭头点击监听器
            ivArrow.apply {
                ExpandClickAreaUtil.expandClickArea(this, 12f.dp)
                setOnClickListener {
                    launchDetailCallback(bindingAdapterPosition, item)
                }
            }

            // 添加整个卡片点击监听器
            root.setOnClickListener {
                executeSceneCallback(bindingAdapterPosition, item)
            }
        }
    }


    /**
     * 应用图标样式
     */
    fun applyIconStyle(item: SceneInstanceItem, sceneIcon: SceneIcon) {
        // With no stored color, a random entry of R.array.scene_bg is picked on every bind, so the
        // same item can change color when it is rebound or scrolled back into view; the array must
        // not be empty.
        val bgColor = if (TextUtils.isEmpty(sceneIcon.bgColor)) {
            val array = itemView.resources.getStringArray(R.array.scene_bg)
            item2CustomerColor(
                array[SecureRandom().nextInt(array.size)]
            )
        } else {
            item2CustomerColor(sceneIcon.bgColor!!)
        }

        with(binding) {
            // Every shade comes from the one base color via ColorUtil.applyAlpha: 0.2 for the cell
            // background, 0.1 for the arrow disc and 0.8 for the arrow tint.
            viewBackground.setBackgroundColor(ColorUtil.applyAlpha(bgColor, 0.2f))
            val view = ivIcon
            val bgRadius = view.resources.getDimension(com.calverex.dimencompat.R.dimen.icon_corner_radius)
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = bgRadius
                setColor(bgColor)
            }
            view.background = bg

            // The icon image uses the same corner radius as its rounded-rect background so both
            // outlines line up; with no icon URL nothing is loaded.
            if (!TextUtils.isEmpty(sceneIcon.fgIcon)) Glide.with(view)
                .load(sceneIcon.fgIcon)
                .transform(RoundedCorners(bgRadius.toInt()))
                .into(view)

            val colorBarrier = ColorUtil.applyAlpha(bgColor, 0.1f)
            val colorTingList = ColorUtil.applyAlpha(bgColor, 0.8f)
            ivArrow.apply {

                val bgArrow = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(colorBarrier)
                }
                background = bgArrow

                scaleType = ImageView.ScaleType.CENTER_INSIDE

                imageTintList = ColorStateList.valueOf(colorTingList)
            }
        }
    }


    /**
     * Accepts hex with or without a leading '#', so "FF8800" becomes "#FF8800"; any string
     * Color.parseColor rejects yields -1 instead of an exception.
     */
    private fun item2CustomerColor(color: String): Int {
        return try {
            if (color.startsWith("#")) {
                Color.parseColor(color)
            } else {
                Color.parseColor("#$color")
            }
        } catch (e: Exception) {
            return -1
        }
    }

    companion object
}
