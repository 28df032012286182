/*
 * Drives the scene detail screen from NormalSceneDetailViewModel. onCreate inflates the binding,
 * wires the listeners, starts collecting the view model's flows and then asks for one load of the
 * scene. User actions go to the view model: picking a device for a condition or action, toggling
 * the switch, saving, deleting and choosing a style. Results come back as flows that redraw the
 * name, the condition and action rows, the pre-condition text and the switch. A successful save
 * reports an analytics event, returns the scene id and closes the page.
 */
package com.calverex.smart.scene.construct.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.business.service.SceneEventAction
import com.calverex.smart.scene.business.util.AnalysisUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.construct.R
import com.calverex.smart.scene.construct.databinding.SceneActivitySceneDetailBinding
import com.calverex.smart.scene.construct.extension.IconStyleV2Activity
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Creates a scene (no scene id) or edits a stored one: its name, conditions, actions, effective
 * period, enable switch and style; saves it to the cloud or deletes it. A new scene opened with a room
 * ("Add scene" of the room's scene list) is saved with that room.
 */
@AndroidEntryPoint
@ThingPageRoute("thing_add_scene")
class SceneDetailActivity : Hilt_SceneDetailActivity() {

    lateinit var binding: SceneActivitySceneDetailBinding
    /**
     * The view model is created lazily on first access and kept across configuration changes, so a
     * recreated activity sees the same scene state.
     */
    val viewModel: NormalSceneDetailViewModel by viewModels()
    /**
     * The scene id is read from the intent once. A null id means a new scene: it selects the
     * create title and hides the delete and style controls.
     */
    val sceneId: String? by lazy { intent.getStringExtra(EXTRA_SCENE_ID) }
    val operateSchema: String? by lazy { intent.getStringExtra(EXTRA_OPERATE_SCHEMA) }

    /**
     * The launcher is registered in a field initializer because result launchers must be
     * registered before the activity starts. Only an OK result that carries style data is used:
     * the JSON's extra_color and extra_icon strings go to updateSceneExtInfo in a coroutine tied
     * to this activity's lifecycle.
     */
    private val styleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.getStringExtra("result_manual_style_data")
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val style = JSON.parseObject(data)
            lifecycleScope.launch { updateSceneExtInfo(style.getString("extra_color"), style.getString("extra_icon")) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SceneActivitySceneDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        collectFlows()
        // The scene loads only when the view model has none yet, so recreation after a
        // configuration change keeps unsaved edits. Without a room extra, the room id passed is 0.
        if (viewModel.currentScene == null) viewModel.loadScene(sceneId, intent.getStringExtra(EXTRA_SCENE_NAME), intent.getLongExtra(EXTRA_ROOM_ID, 0L))
    }

    private fun initView() {
        binding.toolbar.setTitleText(if (sceneId == null) R.string.scene_detail_create_title else R.string.scene_detail_edit_title)
            .setBackClickListener { onBackPressed() }
        binding.etSceneName.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) commitName()
            // Returning false leaves the action unconsumed, so the edit text still runs its
            // default done handling.
            false
        }
        binding.btnAddCondition.setOnClickListener {
            chooseDevice { device ->
                viewModel.addCondition(SceneCondition().apply {
                    entityId = device.devId
                    entityName = device.name
                    entityType = 1
                    expr = listOf(listOf("\$dp1", "==", true))
                })
            }
        }
        binding.btnAddAction.setOnClickListener {
            chooseDevice { device ->
                viewModel.addAction(SceneAction().apply {
                    entityId = device.devId
                    entityName = device.name
                    actionExecutor = "dpIssue"
                    executorProperty = mapOf("1" to true)
                })
            }
        }
        binding.infoSwitchItem.title.setText(R.string.scene_detail_enabled)
        binding.infoSwitchItem.setOnInfoSwitchChangedListener { viewModel.onSwitchChanged(it) }
        binding.btnSave.setOnClickListener {
            // The name is committed first, so text typed but not confirmed with done is included
            // in the save.
            commitName()
            viewModel.save()
        }
        val stored = sceneId != null
        binding.btnDelete.visibility = if (stored) View.VISIBLE else View.GONE
        binding.tvSceneStyle.visibility = if (stored) View.VISIBLE else View.GONE
        binding.btnDelete.setOnClickListener {
            UIUtil.showConfirmDialog(this, getString(R.string.scene_detail_delete_confirm)) { viewModel.delete() }
        }
        binding.tvSceneStyle.setOnClickListener {
            // This uses the current state value, so before a scene loads the style page may get a
            // null colour and icon. Its result comes back through styleLauncher.
            val scene = viewModel.sceneState.value
            IconStyleV2Activity.start(this, scene?.displayColor, scene?.coverIcon, styleLauncher)
        }
    }

    private fun collectFlows() {
        // Each flow gets its own coroutine because collect suspends until its flow ends; collected
        // in one coroutine, the first flow would block the rest. All of them stop when the
        // activity is destroyed.
        lifecycleScope.launch { viewModel.sceneDetailFlow.collect(SceneDetailResultCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.nameEditableFlow.collect(SceneNameViewCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.nameEditingFlow.collect(SceneNameEditModeCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.buttonEnabledFlow.collect(ButtonEnabledCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.infoSwitchFlow.collect(InfoSwitchCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.deleteResultFlow.collect(DeleteResultCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.validationResultFlow.collect(ValidationResultCollector(this@SceneDetailActivity)) }
        lifecycleScope.launch { viewModel.switchEnabled.collect { binding.infoSwitchItem.switch.isEnabled = it } }
        lifecycleScope.launch { viewModel.normalSceneFlow.collect { it?.let(::showScene) } }
        lifecycleScope.launch {
            viewModel.preConditionsFlow.collect {
                binding.tvPreConditions.text = if (it.isNullOrEmpty()) getString(R.string.scene_detail_pre_conditions_all_day)
                else getString(R.string.scene_detail_pre_conditions, it.size)
            }
        }
        lifecycleScope.launch {
            viewModel.saveResultFlow.collect { result ->
                val scene = (result as? Result.Success)?.data
                if (scene == null) {
                    UIUtil.showToast(this@SceneDetailActivity, getString(R.string.scene_detail_save_failed), ThingCommonToastStyleEnum.ERROR)
                    return@collect
                }
                // The event type follows how the page was opened (add without a scene id, edit
                // with one), not whether the saved scene has an id.
                sceneEvent(scene, (if (sceneId == null) SceneEventAction.SCENE_EVENT_TYPE_ADD else SceneEventAction.SCENE_EVENT_TYPE_EDIT).action, true)
                UIUtil.showToast(this@SceneDetailActivity, getString(R.string.scene_detail_saved), ThingCommonToastStyleEnum.SUCCESS)
                // The saved scene's id is returned under the same key that opens the page.
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SCENE_ID, scene.id))
                finish()
            }
        }
    }

    private fun showScene(scene: NormalScene) {
        binding.tvSceneName.text = scene.name
        // The field is overwritten only while it is hidden, so an emission during editing does not
        // replace what the user is typing.
        if (binding.etSceneName.visibility != View.VISIBLE) binding.etSceneName.editText?.setText(scene.name)
        binding.infoSwitchItem.visibility = if (scene.conditions.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Labels keep list order, so a row's index equals the condition's index in the scene.
        // removeCondition and removeAction receive that index.
        showItems(binding.llConditions, scene.conditions.orEmpty().map { getString(R.string.scene_detail_condition_item, it.entityName) }) {
            viewModel.removeCondition(it)
        }
        showItems(binding.llActions, scene.actions.orEmpty().map { getString(R.string.scene_detail_action_item, it.entityName) }) {
            viewModel.removeAction(it)
        }
    }

    /** One row per item; a long press removes it. */
    private fun showItems(container: LinearLayout, labels: List<String>, onRemove: (Int) -> Unit) {
        // Rows are rebuilt from scratch on each emission, so old rows do not linger and the
        // captured indexes stay in step with the latest list.
        container.removeAllViews()
        labels.forEachIndexed { index, label ->
            container.addView(TextView(this).apply {
                text = label
                setPadding(0, 12, 0, 12)
                setOnLongClickListener { onRemove(index); true }
            })
        }
    }

    private fun commitName() {
        if (binding.etSceneName.visibility == View.VISIBLE) {
            viewModel.setName(binding.etSceneName.editText?.text?.toString().orEmpty())
            viewModel.setNameEditing(false)
        }
    }

    private fun chooseDevice(onChosen: (DeviceBean) -> Unit) {
        // A null device list is treated as empty, which shows a toast instead of the picker.
        val devices = ThingHomeSdk.getDataInstance().getHomeDeviceList(RelationUtil.getRelationId()).orEmpty()
        if (devices.isEmpty()) {
            UIUtil.showToast(this, getString(R.string.scene_detail_no_device))
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.scene_detail_choose_device)
            .setItems(devices.map { it.name }.toTypedArray()) { _, which -> onChosen(devices[which]) }
            .show()
    }

    fun sceneEvent(scene: NormalScene, action: String, success: Boolean) {
        AnalysisUtil.eventWithParams("scene_event", mapOf("sceneId" to scene.id, "action" to action, "success" to success))
    }

    companion object {
        const val EXTRA_SCENE_ID = "sceneId"
        const val EXTRA_OPERATE_SCHEMA = "operateSchema"
        const val EXTRA_SCENE_NAME = "sceneName"
        const val EXTRA_ROOM_ID = "roomId"

        /** [name] names a new scene (no [sceneId]) before the user edits it. */
        fun start(context: Context, sceneId: String?, name: String? = null) {
            // A null sceneId still goes into the intent; reading it back yields null, which opens
            // create mode.
            val intent = Intent(context, SceneDetailActivity::class.java).putExtra(EXTRA_SCENE_ID, sceneId)
                .putExtra(EXTRA_SCENE_NAME, name)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as the application.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
