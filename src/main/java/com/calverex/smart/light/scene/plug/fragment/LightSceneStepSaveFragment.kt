/*
 * Asks for the scene's name and checks it. It then hands the save request to the activity-scoped
 * create view model, using the room held by this fragment's view model. The step's own view model
 * does the name check and returns an error message or null. Only a null result lets the save go
 * ahead; otherwise the message is shown as a toast.
 */
package com.calverex.smart.light.scene.plug.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.plug.utils.LightToastUtil
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneViewModelFactory
import dagger.hilt.android.AndroidEntryPoint

/**
 * Last step of a scene: its name, then the save.
 */
@AndroidEntryPoint
class LightSceneStepSaveFragment : Fragment() {

    private val self: Lazy<ViewModelStoreOwner> = lazy { this }
    /**
     * Resolves to the host activity, so the save reaches the same create view model that earlier
     * steps filled.
     */
    private val host: Lazy<ViewModelStoreOwner> = lazy { requireActivity() }

    val viewModel: LightSceneStepSaveViewModel by ViewModelLazy(
        LightSceneStepSaveViewModel::class,
        ViewModelStoreProducer(self), ViewModelFactoryProducer(this, self), CreationExtrasProducer(null, self)
    )
    val createViewModel: LightSceneCreateVM by ViewModelLazy(
        LightSceneCreateVM::class,
        ViewModelStoreProducer(host), ViewModelFactoryProducer(this, host), ViewModelExtrasProducer(null, host)
    )

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LightSceneViewModelFactory(this, arguments, requireActivity().application)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.light_scene_fragment_step_save, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_light_scene_step).text =
            getString(R.string.light_scene_step, args.getInt("step", 3), args.getInt("totalStep", 3))
        val name = view.findViewById<EditText>(R.id.et_light_scene_name)
        // The default name is set only on first creation. After a recreation, the field keeps what
        // the user typed, restored by the view itself.
        if (savedInstanceState == null) {
            name.setText(viewModel.defaultName)
        }
        view.findViewById<Button>(R.id.btn_light_scene_save).setOnClickListener {
            // The text is trimmed before the check, so a name made only of spaces reaches
            // nameError as an empty string.
            val text = name.text?.toString()?.trim()
            val error = viewModel.nameError(text)
            if (error != null) {
                LightToastUtil.showToast(requireContext(), error)
            } else {
                // Reached only when nameError returned null for this text.
                createViewModel.requestSave(viewModel.roomId, text!!)
            }
        }
    }
}
