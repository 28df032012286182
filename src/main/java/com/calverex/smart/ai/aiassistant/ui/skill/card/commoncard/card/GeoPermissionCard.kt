/*
 * Builds the location-permission card's adapter from the permission state at that moment. It also
 * keeps two preferences across launches: a launch counter and a flag that is set once.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.util.GeoLocationHelper
import com.calverex.smart.android.base.utils.PreferencesUtil

/**
 * The card asking for the location permission; how often it was answered and whether the
 * permission dialog was shown are kept across launches.
 */
object GeoPermissionCard {
    private const val KEY_LAUNCH_COUNT = "ai_geo_permission_card_launch_count"
    private const val KEY_SETTING_DIALOG_SHOWN = "ai_geo_permission_setting_dialog_shown"

    @JvmStatic
    fun createAdapter(context: Context?, data: JSONObject?): RecyclerView.Adapter<*>? {
        // Without a context there is no card; data is not read at all.
        context ?: return null
        // The permission is checked only when the adapter is built, so a later grant shows only on
        // a new adapter.
        return GeoPermissionCardAdapter(GeoLocationHelper.hasLocationPermission(context))
    }

    /**
     * Returns 0 when the count was never stored.
     */
    fun getCardLaunchCount(): Int = PreferencesUtil.getInt(KEY_LAUNCH_COUNT, 0)

    fun cardLaunchCountIncrement() {
        // Starts from 0 when unset, so the first call stores 1 and the next stores 2.
        PreferencesUtil.set(KEY_LAUNCH_COUNT, getCardLaunchCount() + 1)
    }

    fun hasShowLocationSettingDialog(): Boolean = PreferencesUtil.getBoolean(KEY_SETTING_DIALOG_SHOWN, false)

    fun showLocationSettingDialog() {
        // Only records that the dialog was shown; showing it is left to the caller.
        PreferencesUtil.set(KEY_SETTING_DIALOG_SHOWN, true)
    }
}
