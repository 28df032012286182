/*
 * Shows a title and one button per connection type. A tap hands the dialog and the chosen type to
 * the listener, which decides what happens next, since the dialog does not dismiss itself on a
 * choice.
 */
package com.calverex.smart.activator.device.guide.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.device.guide.R

/** Asks whether a static IP device is connected by cable or by Wi-Fi. */
class StaticIPConnectionDialog private constructor(
    activity: Activity,
    private val listener: SelectClickListener?
) : Dialog(activity) {

    enum class ConnectionType {
        WIRED,
        WIRELESS
    }

    /**
     * Receives the dialog too, so the caller can dismiss it after handling the choice.
     */
    interface SelectClickListener {
        fun onSelect(dialog: Dialog, selectedType: ConnectionType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply { setText(R.string.activator_guide_static_ip_title) })
        root.addView(option(R.string.activator_guide_wired, ConnectionType.WIRED))
        root.addView(option(R.string.activator_guide_wireless, ConnectionType.WIRELESS))
        setContentView(root)
    }

    /**
     * Builds one option button tied to its type; with no listener a tap does nothing.
     */
    private fun option(textRes: Int, type: ConnectionType) = Button(context).apply {
        setText(textRes)
        setOnClickListener { listener?.onSelect(this@StaticIPConnectionDialog, type) }
    }

    /**
     * The only way to create the dialog, since its constructor is private; the listener is
     * optional.
     */
    class Builder(private val activity: Activity) {
        private var listener: SelectClickListener? = null

        fun setSelectClickListener(listener: SelectClickListener): Builder {
            this.listener = listener
            return this
        }

        fun create(): StaticIPConnectionDialog = StaticIPConnectionDialog(activity, listener)
    }
}
