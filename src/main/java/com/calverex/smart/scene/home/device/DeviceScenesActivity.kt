/*
 * Lists by name the current home's scenes that refer to one device or group. start puts the device
 * id into the intent, and the group id only when one is given. onCreate prefers the device id and
 * otherwise uses the group id as a string. It fetches the home's scene list through the scene
 * plugin's basic service and keeps the scenes whose actions or conditions carry that entity id.
 * The empty text shows when nothing matches or the fetch fails.
 */
package com.calverex.smart.scene.home.device

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.model.NormalScene

/**
 * The scenes of the current home whose conditions or actions name one device or group.
 */
class DeviceScenesActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_GROUP_ID = "extra_group_id"

        fun start(context: Context, deviceId: String?, groupId: Long?) {
            val intent = Intent(context, DeviceScenesActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            // The group extra is written only for a non-null groupId, so hasExtra in onCreate
            // tells a missing group apart from a group id of 0.
            groupId?.let { intent.putExtra(EXTRA_GROUP_ID, it) }
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scene_device_scenes_activity)
        // A device id wins when both extras are present. For group 42 with no device, the entity
        // id is "42", compared as text with each entityId. With neither extra it stays null and no
        // scene matches.
        val entityId = intent.getStringExtra(EXTRA_DEVICE_ID)
            ?: intent.takeIf { it.hasExtra(EXTRA_GROUP_ID) }?.getLongExtra(EXTRA_GROUP_ID, 0L)?.toString()
        val list = findViewById<ListView>(R.id.scene_device_scenes_list)
        val empty = findViewById<TextView>(R.id.scene_device_scenes_empty)
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
            .getSceneList(RelationUtil.getCurrentHomeId(), object : IResultCallback<List<NormalScene>> {
                override fun onSuccess(result: List<NormalScene>?) {
                    // A scene without a name still gets a row, shown as blank text.
                    val names = result.orEmpty().filter { it.names(entityId) }.map { it.name ?: "" }
                    list.adapter = ArrayAdapter(this@DeviceScenesActivity, android.R.layout.simple_list_item_1, names)
                    empty.visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
                }

                // On failure no adapter is set, so the list stays empty and only the empty text
                // shows.
                override fun onError(errorCode: String?, errorMessage: String?) {
                    empty.visibility = View.VISIBLE
                }
            })
    }

    /**
     * A scene matches when any action or any condition has an equal entityId. Null action or
     * condition lists count as empty, and a null entity id matches nothing.
     */
    private fun NormalScene.names(entityId: String?): Boolean = entityId != null &&
        (actions.orEmpty().any { it.entityId == entityId } || conditions.orEmpty().any { it.entityId == entityId })
}
