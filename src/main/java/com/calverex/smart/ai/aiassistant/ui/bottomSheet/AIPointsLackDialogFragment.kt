/*
 * Shows a bottom sheet with a close control and a styled buy button that hands a URL back to the
 * caller. Callers create it with newInstance, which stores the URL in the arguments Bundle, then
 * chain the two setters to attach callbacks before showing it. onStart forces the Material sheet
 * container fully open, and initViews wires the clicks. The buy button's background and gradient
 * text are chosen from ThingTheme.isLightColor(b1). The gradient is applied after layout, because
 * it needs the button's measured width.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.content.DialogInterface
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.theme.ThingTheme

class AIPointsLackDialogFragment : BottomSheetDialogFragment() {

    private var pointsCenterListener: ((String) -> Unit)? = null
    private var dismissListener:(() -> Unit)? = null

    /**
     * Returns the same instance so it can be chained directly after newInstance.
     */
    fun setPointsCenterListener(listener: (String)-> Unit): AIPointsLackDialogFragment {
        this.pointsCenterListener = listener
        return this
    }

    /**
     * apply returns the fragment, giving the same chaining as setPointsCenterListener.
     */
    fun setDismissListener(listener: () -> Unit) = apply {
        this.dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.a)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.p0, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Looked up in onStart because the dialog and its Material sheet container exist by then;
        // a null dialog or missing container skips the whole block.
        dialog?.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        )?.run {
            // Clear the background to remove the default sheet's white background and shape.
            background = null
            // Expanded plus skipCollapsed makes the sheet open at full height, and a downward drag
            // hides it instead of stopping at a peek height.
            BottomSheetBehavior.from(this).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after both the close and buy paths, since each calls dismiss(), as well as for any
        // other dismissal the dialog reports.
        dismissListener?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        val imgClose = view.findViewById<ImageView>(R.id.w3)
        val btnBuy = view.findViewById<TextView>(R.id.B1)
        // 关闭按钮
        imgClose.setOnClickListener {
            dismiss()
        }

        // The single boolean from isLightColor(b1) selects both the background drawable and the
        // gradient variant, so the two always match.
        ThingTheme.apply {
            val isLightColor = isLightColor(b1)
            btnBuy.updateBuyButton(isLightColor)
        }
        btnBuy.setOnClickListener {
            // let 会自动处理空值，避免后续残留变量
            arguments?.getString(ARG_POINTS_CENTER_URL)?.let { pointsCenterUrl ->
                pointsCenterListener?.invoke(pointsCenterUrl)
                dismiss()
            }
        }

    }

    private fun TextView.updateBuyButton(isLightColor: Boolean) {
        if (isLightColor)
            setBackgroundResource(R.drawable.I)
        else setBackgroundResource(R.drawable.H)
        // post defers the gradient until after layout; run earlier, width would be 0 and
        // applyTextGradient would return without a shader.
        post {
            applyTextGradient(this, isLightColor)
        }
    }


    private fun applyTextGradient(buy: TextView, isLigthColor: Boolean) {
        val width = buy.width.toFloat()
        if (width <= 0f) return
        val start: Float
        val end: Float
        val text = buy.text?.toString() ?: ""
        // Spans the gradient over the text only, assuming the text is horizontally centred: width
        // 300 and text 120 give start 90 and end 210. CLAMP holds the end colours outside that
        // range.
        val textWidth = buy.paint.measureText(text)
        if (textWidth > 0f) {
            start = (width - textWidth) / 2f
            end = start + textWidth
        } else {
            start = 0f
            end = width
        }
        // The light variant uses three colours at explicit stops 0, 0.5 and 1; the dark variant
        // passes null positions, so its two colours are spread evenly.
        val shader =
            if (isLigthColor)
                LinearGradient(
                    start,
                    0f,
                    end,
                    0f,
                    intArrayOf(
                        0xFFFFFFFF.toInt(),
                        0xFFFFE7F6.toInt(),
                        0xFFF3E3D8.toInt()
                    ),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
            else
                LinearGradient(
                    start,
                    0f,
                    end,
                    0f,
                    intArrayOf(
                        0xFF502A8B.toInt(),
                        0xFF8A3F71.toInt()
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
        // A shader on the paint replaces the plain text colour when drawing, and invalidate forces
        // a redraw with it.
        buy.paint.shader = shader
        buy.invalidate()
    }

    companion object {
        private const val ARG_POINTS_CENTER_URL = "arg_points_center_url"

        /**
         * The URL travels in the arguments Bundle rather than a field, so it is still readable
         * when the button is tapped.
         */
        fun newInstance(pointsCenterUrl: String): AIPointsLackDialogFragment {
            return AIPointsLackDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_POINTS_CENTER_URL, pointsCenterUrl)
                }
            }
        }
    }
}
