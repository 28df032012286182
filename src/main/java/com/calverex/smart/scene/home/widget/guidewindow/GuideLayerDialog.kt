/*
 * Builds the first-run guide dialog when it is constructed: a padded vertical column with one row
 * per item, each row a 40dp icon loaded by Glide and a line of 15sp text. The constructor is
 * private, so callers go through Builder. Builder gathers the items and an optional dismiss
 * callback, then attaches the callback to the dialog it builds. A tap on the column or outside it
 * closes the dialog.
 */
package com.calverex.smart.scene.home.widget.guidewindow

import android.app.Activity
import android.app.Dialog
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * The scene home's first-run guide: one row per guide item (an icon and a line of text), closed by
 * a tap anywhere.
 */
class GuideLayerDialog private constructor(activity: Activity, items: Array<GuideItem>) : Dialog(activity) {

    /**
     * Its text lives in the field named context, and a null text shows as empty. A null or empty
     * icon address leaves the icon blank but keeps its 40dp space, so the text of every row starts
     * at the same place.
     */
    class GuideItem(val context: String?, val iconUrl: String?)

    init {
        val density = activity.resources.displayMetrics.density
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Sizes are given in dp and multiplied by density to get pixels: 24dp at density 2.0
            // is 48 px of padding on each side.
            val padding = (24 * density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        }
        items.forEach { item ->
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            val icon = ImageView(activity)
            row.addView(icon, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
            if (!item.iconUrl.isNullOrEmpty()) {
                Glide.with(activity).load(item.iconUrl).into(icon)
            }
            val text = TextView(activity).apply {
                text = item.context.orEmpty()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding((12 * density).toInt(), 0, 0, 0)
            }
            row.addView(text)
            content.addView(row)
        }
        setContentView(content)
        setCanceledOnTouchOutside(true)
    }

    class Builder(private val activity: Activity) {
        private var items: Array<GuideItem> = emptyArray()
        private var onDismiss: (() -> Unit)? = null

        fun setItems(items: Array<GuideItem>) = apply { this.items = items }

        fun setOnDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        /**
         * Without setItems the dialog has an empty column. The stored callback is wrapped as a
         * dismiss listener, so it runs however the dialog closes.
         */
        fun build(): GuideLayerDialog = GuideLayerDialog(activity, items).also { dialog ->
            onDismiss?.let { listener -> dialog.setOnDismissListener { listener() } }
        }
    }
}
