/*
 * Lets the user pick a palette color and an icon, previews them live and returns the choice to the
 * caller as JSON. The companion's start puts the current color and icon into the intent, and
 * onCreate passes them to the view model. Three collectors then push the view model's toast,
 * palette and icon flows into the adapters and the preview. Grid clicks only send a position to
 * the view model, so the screen changes only when a flow emits. Saving reads the selected entries
 * from the flows' current values.
 */
package com.calverex.smart.scene.construct.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.SceneActivityUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.construct.databinding.SceneActivityIconStyleExtensionBinding
import com.calverex.smart.theme.ThingTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class IconStyleV2Activity : Hilt_IconStyleV2Activity() {
    private val viewModel: IconStyleViewModel by viewModels()
    private lateinit var paletteAdapter: ManualPaletteAdapter
    private lateinit var iconAdapter: ManualIconAdapter
    private lateinit var binding: SceneActivityIconStyleExtensionBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SceneActivityIconStyleExtensionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        loadInitialStyle()
        // The collectors call submitList on the lateinit adapters, so initView has to run before
        // collection starts.
        startDataFlowCollection()
    }

    /**
     * 初始化 UI，只负责 UI 交互逻辑
     */
    private fun initView() {
        binding.saveButton.setOnClickListener { returnResult() }

        // Six columns, matching the span count given to the spacing decoration on the icon grid.
        binding.iconStyleContent.rvPalette.layoutManager = GridLayoutManager(this, 6)
        paletteAdapter = ManualPaletteAdapter(object : OnPaletteClickListener {
            override fun onPaletteClick(color: String, position: Int) {
                // The color argument is ignored. The view model works out the selection from the
                // position, and the grid redraws only when palettesFlow emits the new list.
                viewModel.selectPalette(position)
            }
        })
        binding.iconStyleContent.rvPalette.adapter = paletteAdapter

        binding.iconStyleContent.rvIcon.layoutManager = GridLayoutManager(this, 6)
        // Spacing is the theme dimension P4 converted from dp to pixels. The span count of 6 must
        // match the icon grid's layout manager.
        binding.iconStyleContent.rvIcon.addItemDecoration(
            GridSpacingItemDecoration(6, ThingThemeUtil.dp2px(binding.iconStyleContent.rvIcon.context, ThingTheme.getDimen("P4")), true)
        )
        iconAdapter = ManualIconAdapter(object : OnIconClickListener {
            override fun onIconClick(imageUri: String, position: Int) {
                viewModel.selectIcon(position)
            }
        })
        binding.iconStyleContent.rvIcon.adapter = iconAdapter
    }

    override fun initSystemBarColor() {
        UIUtil.setStatusBarColor(this, ContextCompat.getColor(this, com.calverex.smart.theme.R.color.system_bar_background))
    }

    /**
     * 将结果写入 Intent，返回给调用方 Activity
     */
    private fun returnResult() {
        val resultIntent = Intent()
        val selectedIcon = viewModel.iconsFlow.value.find { it.selected == true }?.imageUri
        val selectedColor = viewModel.palettesFlow.value.find { it.selected == true }?.color
        // The result is a JSON object under the same two keys the caller sent. For example, color
        // FF6600 and icon uri gives {"extra_color":"FF6600","extra_icon":"uri"}. An entry with
        // nothing selected contributes null.
        resultIntent.putExtra(
            "result_manual_style_data",
            JSON.toJSONString(mapOf(EXTRA_COLOR to selectedColor, EXTRA_ICON to selectedIcon))
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 启动数据流收集
     */
    private fun startDataFlowCollection() {
        // ViewModel 逻辑执行结果（Event）返回结果
        lifecycleScope.launchWhenStarted {
            viewModel.showToastFlow.collect { showToast(it) }
        }
        // ViewModel 业务状态变化
        lifecycleScope.launchWhenStarted {
            viewModel.palettesFlow.collect { palettes ->
                onPalettesChanged(palettes)
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.iconsFlow.collect { icons ->
                onIconsChanged(icons)
            }
        }
    }

    private fun showToast(show: Boolean) {
        // Every emission shows the same string resource.
        UIUtil.showToast(this, getString(com.calverex.smart.base.R.string.toast_message))
    }

    private fun onPalettesChanged(palettes: List<PaletteData>) {
        paletteAdapter.submitList(palettes)
        // Only the first selected entry drives the preview. If none is selected, the previous tint
        // stays.
        palettes.find { it.selected == true }?.color?.let {
            applyColor(it)
        }
    }

    private fun onIconsChanged(icons: List<IconData>) {
        iconAdapter.submitList(icons)
        icons.find { it.selected == true }?.imageUri?.let {
            applyIcon(it)
        }
    }

    private fun loadInitialStyle() {
        viewModel.loadStyle(
            intent.getStringExtra(EXTRA_COLOR),
            intent.getStringExtra(EXTRA_ICON)
        )
    }

    private fun applyColor(currentColor: String) {
        binding.iconStyleContent.preview.ivBackground.let {
            try {
                // Colors are stored without a leading '#', so "FF6600" becomes "#FF6600". A
                // malformed value makes parseColor throw. The exception is logged and the
                // background keeps its previous filter.
                it.setColorFilter(Color.parseColor("#$currentColor"))
            } catch (e: Exception) {
                L.e("EditScene_ManualStyle", e.message, e)
            }
        }
    }

    private fun applyIcon(currentIcon: String) {
        binding.iconStyleContent.preview.ivIcon.let {
            it.setImageURI(currentIcon)
            // The icon is tinted white whatever its own colors, drawn over the tinted background.
            it.setColorFilter(Color.WHITE)
        }
    }

    companion object {

        private const val EXTRA_COLOR = "extra_color"
        private const val EXTRA_ICON = "extra_icon"

        /**
         * 以 Activity Result API 方式启动，从调用方获取选择的颜色和图标
         */
        fun start(context: Context, color: String?, icon: String?, launcher: ActivityResultLauncher<Intent>) {
            // The same extra keys are read back in loadInitialStyle.
            val intent = Intent().apply {
                putExtra(EXTRA_COLOR, color)
                putExtra(EXTRA_ICON, icon)
                setClass(context, IconStyleV2Activity::class.java)
            }
            // The context is cast to Activity, so a non-Activity context throws
            // ClassCastException.
            SceneActivityUtil.startActivityForResult(context as Activity, intent, launcher, 3, false)
        }
    }
}
