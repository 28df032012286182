/*
 * Shows a single card row asking for location access, and an action that opens
 * GeoPermissionDialog. The dialog opens by itself when the adapter is attached while
 * GeoPermissionCard.getCardLaunchCount() is 0. Otherwise it opens when the action is tapped.
 * Confirm and cancel both increment that count. Confirm either reports the grant to the hosting
 * activity through GeoPermissionMessageCallback or opens the app's system details settings page.
 * Cancel reports the grant only if location permission is already held. refreshGrantState re-reads
 * the permission and rebinds the row, which can switch the action into its disabled done state.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.dialog.GeoPermissionDialog
import com.calverex.smart.ai.aiassistant.util.GeoLocationHelper
import com.calverex.smart.homepage.findActivity
import com.calverex.smart.theme.R as ThemeR

/**
 * granted keeps its construction value until refreshGrantState overwrites it, so the row can show
 * an old state until that method is called.
 */
class GeoPermissionCardAdapter(private var granted: Boolean) : RecyclerView.Adapter<GeoPermissionCardAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val descView: TextView = itemView.findViewById(R.id.tvGeoPermissionDesc)
        val actionView: TextView = itemView.findViewById(R.id.tvGeoPermissionAction)
        fun bind(granted: Boolean, showLocationDialog: (ctx: Context) -> Unit) {
            descView.text = itemView.context.getString(R.string.geo_authorize_desc)
            actionView.text = itemView.context.getString(R.string.geo_authorize_action)

            // Both checks must pass for the done state. For example, if granted is true but
            // hasShowLocationSettingDialog() returns false, the row still shows the green,
            // clickable action.
            if (granted && GeoPermissionCard.hasShowLocationSettingDialog()) {
                actionView.setTextColor(ContextCompat.getColor(itemView.context, ThemeR.color.s_color_text_secondary))
                actionView.text = itemView.context.getString(R.string.geo_authorize_done)
                actionView.isEnabled = false
                // Clears any listener this recycled holder kept from an earlier bind in the
                // clickable state.
                actionView.setOnClickListener(null)
            } else {
                actionView.setTextColor(ContextCompat.getColor(itemView.context, ThemeR.color.s_color_brand_green))
                actionView.text = itemView.context.getString(R.string.geo_authorize_action)
                actionView.isEnabled = true
                actionView.setOnClickListener {
                    showLocationDialog(itemView.context)
                }
            }
        }
    }

    /**
     * There is always exactly one row, and refreshGrantState relies on it being position 0.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.s_aiassistant_item_geo_permission, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(granted, this::showGeoPermissionDialog)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // After a confirm or cancel has raised the count above 0, later attachments no longer open
        // the dialog by themselves.
        if (GeoPermissionCard.getCardLaunchCount() == 0) {
            showGeoPermissionDialog(recyclerView.context)
        }
    }

    fun showGeoPermissionDialog(context: Context) {
        // Shows nothing if the context does not resolve to an AppCompatActivity, because the
        // dialog needs its supportFragmentManager.
        val activity = context.findActivity() as? AppCompatActivity ?: return
        // This is null when the activity does not implement the interface, and then every
        // notification below is skipped.
        val messageCallback = activity as? GeoPermissionMessageCallback
        val dialog = GeoPermissionDialog.getInstance()
        dialog.setOnDismissAction {
            // Notifies only when the count is exactly 1 at dismissal. A count of 0, or of 2 and
            // above, sends nothing.
            if (GeoPermissionCard.getCardLaunchCount() == 1) {
                messageCallback?.onLocationStateChanged()
            }
        }
        dialog.setOnConfirmAction {
            GeoPermissionCard.cardLaunchCountIncrement()
            if (GeoLocationHelper.hasLocationPermission(context) && GeoPermissionCard.hasShowLocationSettingDialog()) {
                messageCallback?.onPermissionGranted()
            } else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", context.packageName, null)
                // Needed because context may not be an Activity. The Uri with the package scheme
                // selects this app's details screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        dialog.setOnCancelAction {
            GeoPermissionCard.cardLaunchCountIncrement()
            if (GeoLocationHelper.hasLocationPermission(context)) {
                messageCallback?.onPermissionGranted()
            }
        }
        dialog.show(activity.supportFragmentManager, "GeoPermissionDialog")
        GeoPermissionCard.showLocationSettingDialog()
    }

    /**
     * Call this after the user returns from settings. notifyItemChanged(0) rebinds the single row
     * with the fresh value.
     */
    fun refreshGrantState(context: Context) {
        granted = GeoLocationHelper.hasLocationPermission(context)
        notifyItemChanged(0)
    }
}
