/*
 * Shows a transparent full-screen list of invalid scenes and lets the user open one in the scene
 * editor or delete them all. The boolean intent extra "extra_is_manual" picks the mode: manual
 * scenes or automations, each with its own adapter, span-count key and click handling. Scene lists
 * flow from InvalidSceneViewModel into the adapter, and the activity finishes itself once the
 * observed list turns empty. Delete outcomes come back through the same view model as toasts, and
 * in automation mode as a dialog naming the scenes that were not deleted. The companion helper
 * does not start this activity; it shows SceneInvalidFragment as a dialog instead.
 */
package com.calverex.smart.scene.home.invalid

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.extensions.checkConditionsEditable
import com.calverex.smart.scene.business.extensions.hashString
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.business.util.PadSceneUtil
import com.calverex.smart.scene.business.util.PadWrapperUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.SceneActivityUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.home.DefaultPadStyleAdapter
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.databinding.SceneFragmentInvalidListBinding
import com.calverex.smart.scene.home.widget.padAdapter.SceneGridItemDecoration
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum
import com.calverex.stencil.base.activity.PadStyleAdapter
import com.calverex.stencil.utils.Api35E2EUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@Deprecated("Use SceneInvalidFragment instead")
@AndroidEntryPoint
class SceneInvalidDialogActivity : BaseTransparentActivity(){

    companion object {

        /**
         * Builds a new SceneInvalidFragment for the given mode and shows it, tagged with that
         * fragment's class name. It does nothing when the activity or its fragment manager is
         * null.
         */
        fun show(activity: FragmentActivity?, isManual: Boolean) {
            val fragment = SceneInvalidFragment.newInstance(isManual)
            // 使用dialog.isShowing来判断避免重复show的报错
            if (fragment.dialog?.isShowing != true && activity?.supportFragmentManager != null) {
                fragment.show(activity.supportFragmentManager, SceneInvalidFragment::class.java.name)
            }
        }
    }

    /**
     * Activity-scoped view model, so it survives configuration changes and its flows keep their
     * last values for re-collection.
     */
    private val viewModel: InvalidSceneViewModel by viewModels()

    /**
     * Assigned in onCreate before applyMargins and initList read it; touching it earlier throws.
     */
    private lateinit var binding: SceneFragmentInvalidListBinding


    override fun initSystemBarColor() {
        // The system bar colour is set only when the app is not drawing edge-to-edge.
        if (!Api35E2EUtil.isEdgeToEdge(application)) {
            UIUtil.setSystemBarColor(this)
        }
    }

    override fun isDefaultScreenOrientation(): Boolean {
        var isDefaultScreenOrientation = true
        // Only on API 26 exactly is the requested orientation cleared to unspecified and false
        // returned; every other version keeps the default and returns true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            isDefaultScreenOrientation = false
        }
        return isDefaultScreenOrientation
    }

    override fun onBackPressed() {
        // Back navigation records the same close-type code, 4, as the close button, so both exits
        // are logged alike.
        super.onBackPressed()
        SceneActivityUtil.recordBehaviorByCloseType(this, 4)
    }

    override fun getCustomPadStyleAdapter(): PadStyleAdapter? {
        // A pad style adapter is supplied only in pad mode; null leaves the base activity's
        // default handling.
        return if (PadWrapperUtil.isPadMode()) {
            DefaultPadStyleAdapter()
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A zero dim amount leaves the content behind this transparent window undarkened.
        window.setDimAmount(0.0f)
        L.i("SceneInvalidDialogActivity", "onCreate, hash: $hashString, savedInstanceState is null? ${savedInstanceState == null}")
        // The view must be inflated and set as content before the margins, click listeners and
        // list setup below, since all of them use binding.
        binding = SceneFragmentInvalidListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyMargins(binding.rvSceneInvalid)

        binding.btnConfirm.setOnClickListener(::onConfirmDeleteClick)
        binding.btnClose.setOnClickListener(::onCloseClick)

        initList()
    }

    override fun onStart() {
        super.onStart()
        // Outside those two screen types the window is stretched to fill the screen each time the
        // activity starts; on them the window keeps its own size.
        if (!PadWrapperUtil.isPanguScreen(this) && !PadWrapperUtil.isSceneZhuowuScreen()) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    private fun initList() {
        // A missing extra defaults to false, which means automation mode.
        val isManual = intent.getBooleanExtra("extra_is_manual", false)
        if (isManual) {
            val listAdapter = InvalidManualAdapter(object : OnInvalidManualClickListener{
                override fun onManualSceneClick(normalScene: NormalScene) {
                    // The editor opens only after the relation check passes its callback; if no
                    // scene construct service is available, the click does nothing.
                    RelationUtil.checkRelation(this@SceneInvalidDialogActivity) {
                        MicroServiceUtil.getSceneConstructService()?.openSceneEdit(this@SceneInvalidDialogActivity, normalScene.id)
                    }
                }
            })

            binding.rvSceneInvalid.apply {
                // Removing the item animator means list updates from submitList apply without
                // change animations.
                itemAnimator = null
                adapter = listAdapter
                // The span count uses the one-click key here and the auto-card key in automation
                // mode, so the two lists can have different column counts.
                layoutManager = GridLayoutManager(this@SceneInvalidDialogActivity, PadSceneUtil.getSpanCount(PadWrapperUtil.isSceneZhuowuScreen(),this@SceneInvalidDialogActivity,false, "homepage_scene_one_click_span_count"))
                addItemDecoration(
                    SceneGridItemDecoration(
                        this@SceneInvalidDialogActivity,
                        gap = if (PadWrapperUtil.isSceneZhuowuScreen()) UIUtil.dp2px(this@SceneInvalidDialogActivity, 20f) else UIUtil.dp2px(this@SceneInvalidDialogActivity,10f)
                    )
                )
            }

            lifecycleScope.launchWhenCreated {
                // A null value means the list is not loaded yet and is skipped. An empty list
                // closes the activity, for example after every invalid scene has been deleted.
                viewModel.manualScenes.collect { scenes ->
                    if (scenes != null) {
                        if (scenes.isEmpty()) {
                            finish()
                        } else {
                            listAdapter.submitList(scenes)
                        }
                    }
                }
            }
        } else {
            val listAdapter = InvalidAutomationAdapter(object : OnInvalidAutomationClickListener {
                override fun onAutomationSceneClick(sceneId: String) {
                    // The scene is looked up in the view model's current list; if that list is
                    // null or no longer holds the id, the click is ignored.
                    val scene = viewModel.automationScenes.value?.find { it.id == sceneId } ?: return
                    RelationUtil.checkRelation(this@SceneInvalidDialogActivity) {
                        // Scenes whose conditions fail checkConditionsEditable are not opened in
                        // the editor.
                        if (scene.conditions.checkConditionsEditable(this@SceneInvalidDialogActivity)) {
                            MicroServiceUtil.getSceneConstructService()?.openSceneEdit(this@SceneInvalidDialogActivity, sceneId)
                        }
                    }
                }
            })

            binding.rvSceneInvalid.apply {
                itemAnimator = null
                adapter = listAdapter
                layoutManager = GridLayoutManager(this@SceneInvalidDialogActivity, PadSceneUtil.getSpanCount(PadWrapperUtil.isSceneZhuowuScreen(),this@SceneInvalidDialogActivity,false, "homepage_scene_auto_card_span_count"))
                addItemDecoration(
                    SceneGridItemDecoration(
                        this@SceneInvalidDialogActivity,
                        gap = if (PadWrapperUtil.isSceneZhuowuScreen()) UIUtil.dp2px(this@SceneInvalidDialogActivity, 20f) else UIUtil.dp2px(this@SceneInvalidDialogActivity,10f)
                    )
                )
            }

            lifecycleScope.launchWhenCreated {
                viewModel.automationScenes.collect { scenes ->
                    if (scenes != null) {
                        if (scenes.isEmpty()) {
                            finish()
                        } else {
                            listAdapter.submitList(scenes)
                        }
                    }
                }
            }
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Collected only while STARTED and restarted on each return to that state.
                    // Each scene becomes a numbered line, such as "1. A\n2. B\n" for A and B. The
                    // trailing newline is then cut so the dialog body is "1. A\n2. B", and the
                    // title is formatted with the count, 2.
                    viewModel.notDeletedScenes.collect { unselectedNotificationScenes ->
                        val strBuilder = StringBuilder()
                        unselectedNotificationScenes.forEachIndexed { index, sceneConfig ->
                            strBuilder.append(index + 1).append(". ").append(sceneConfig.name).append("\n")
                        }
                        var notDelString = strBuilder.toString()
                        if (notDelString.endsWith("\n")) {
                            notDelString = notDelString.substring(0, notDelString.length - 1)
                        }
                        L.i("SceneInvalidDialogActivity", "Not delete geofence scene: $notDelString")
                        UIUtil.showSimpleDialog(
                            this@SceneInvalidDialogActivity,
                            content = notDelString,
                            title = getString(R.string.u, unselectedNotificationScenes.size),
                            com.calverex.smart.scene.business.R.string.l,
                            gravity = Gravity.START
                        )
                    }
                }
            }
        }

        // Collected in both modes. An error shows the exception's message as a toast, success
        // shows a success toast, and loading shows nothing.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.deleteResult.collect {
                    when(it) {
                        is Result.Error -> {
                            ThingToast.showToast(this@SceneInvalidDialogActivity, it.exception.message)
                        }

                        is Result.Success -> {
                            UIUtil.showToast(this@SceneInvalidDialogActivity, getString(com.calverex.smart.scene.business.R.string.s2), ThingCommonToastStyleEnum.SUCCESS)
                        }
                        Result.Loading -> {
                            // NO Op
                        }
                    }
                }
            }
        }
    }

    /**
     * A null view is a no-op. Only RelativeLayout params get start and end margins, converted from
     * the theme's "P4" dimension. The params are then assigned back so the view picks up the
     * change.
     */
    private fun applyMargins(view: View?) {
        if (view != null) {
            val layoutParams = view.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.marginStart = ThingThemeUtil.dp2px(view.context, ThingTheme.getDimen("P4"))
                layoutParams.marginEnd = ThingThemeUtil.dp2px(view.context, ThingTheme.getDimen("P4"))
            }
            view.layoutParams = layoutParams
        }
    }

    fun onConfirmDeleteClick(view: View) {
        // Deletion starts with the relation check; the confirmation dialog appears only if that
        // check passes.
        RelationUtil.checkRelation(this) {
            showDeleteConfirm()
        }
    }

    private fun showDeleteConfirm() {
        // Nothing is deleted unless the dialog's positive button is pressed.
        UIUtil.showConfirmDialog(this, getString(com.calverex.smart.scene.business.R.string.V2), getString(com.calverex.smart.scene.business.R.string.W2),
            positiveClick = {
                deleteScenes()
            }
        )
    }

    fun deleteScenes() {
        // The mode is read again from the same extra, so the deletion targets the same kind of
        // scenes the list shows.
        viewModel.deleteInvalidScenes(intent.getBooleanExtra("extra_is_manual", false), this)
    }
    fun onCloseClick(view: View) {
        // The close behaviour is recorded before finishing, using the same code as back
        // navigation.
        SceneActivityUtil.recordBehaviorByCloseType(this, 4)
        finish()
    }
}
