/*
 * Shows a code snippet full screen, with its label as the title, a back button and a line-wrap
 * toggle. start() puts the code and label into intent extras, and the lazy properties read them
 * back on first use in onCreate. Missing extras become empty strings, and the layout binding is
 * inflated on first access.
 */
package com.calverex.smart.ai.markdown.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.databinding.AiMarkdownFencedActivityBinding
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.theme.ThingTheme
import com.calverex.stencil.base.activity.BaseActivity

class FencedCodeActivity : BaseActivity() {
    override fun getPageName(): String = "FencedCodeActivity"

    private val binding by lazy {
        AiMarkdownFencedActivityBinding.inflate(layoutInflater)
    }

    /**
     * Read lazily because the activity's intent is not yet set when properties are initialized at
     * construction; orEmpty means setCode and the title always get non-null text.
     */
    private val content by lazy {
        intent.getStringExtra(EXTRA_CODE).orEmpty()
    }
    private val codeLabel by lazy {
        intent.getStringExtra(EXTRA_CODE_LABEL).orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        applyStatusBarTheme()

        // 返回按钮
        binding.imageViewFirst.setOnClickListener { finish() }

        // 标题栏 codeLabel
        binding.titleView.text = codeLabel

        // 正文native预览（完全复用CodePreviewNativeView）
        binding.codePreview.apply {
            setBottomFadeMaskEnabled(false)
            setCode(content)
        }

        // 换行开关按钮
        binding.imageViewSecond.setOnClickListener {
            // The icon is chosen from the state after toggling; until the first tap the button
            // shows whatever image the layout gives it.
            binding.codePreview.toggleWrap()
            // 根据换行状态更新按钮图标
            if (binding.codePreview.isWrapEnabled()) {
                binding.imageViewSecond.setImageResource(R.drawable.ai_markdown_code_wrap_enabled) // 换行开启图标
            } else {
                binding.imageViewSecond.setImageResource(R.drawable.ai_markdown_code_wrap_disabled) // 换行关闭图标
            }
        }
    }

    /**
     * 设置状态栏主题
     */
    private fun applyStatusBarTheme() {
        // The status bar takes this theme color, and whether the color is light decides the flag
        // passed to setStatusBarDarkMode.
        val statusBarColor = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d)
        val lightStatusBar = ThingTheme.isLightColor(statusBarColor)
        ThingBarUtils.setStatusBarDarkMode(this, lightStatusBar)
        ThingBarUtils.setStatusBarColor(this, statusBarColor)
    }

    companion object {
        private const val EXTRA_CODE = "extra_code"
        private const val EXTRA_CODE_LABEL = "extra_code_label"
        @JvmStatic
        fun start(context: Context, codeLabel: String, code: String) {
            val intent = Intent(context, FencedCodeActivity::class.java)
            intent.putExtra(EXTRA_CODE, code)
            intent.putExtra(EXTRA_CODE_LABEL, codeLabel)
            context.startActivity(intent)
        }
    }
}
