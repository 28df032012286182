/*
 * Chooses between a natural and a custom rhythm and shows the rhythm's nodes as text lines of
 * time, brightness and colour temperature. The fragment's own view model holds the mode, the city
 * and the nodes. On next, the rhythm it builds is stored in the activity-scoped LightSceneCreateVM
 * before the light step opens, so later steps that share that view model can read it. The default
 * total here is four steps, against three in the other steps.
 */
package com.calverex.smart.light.scene.plug.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneViewModelFactory
import dagger.hilt.android.AndroidEntryPoint

/**
 * First step of a rhythm scene: the day rhythm its lights follow; the lights are chosen next.
 */
@AndroidEntryPoint
class LightSceneStepRhythmSceneFragment : Fragment() {

    private val self: Lazy<ViewModelStoreOwner> = lazy { this }
    /**
     * Resolves to the host activity, the same owner the other steps use to look up the create view
     * model.
     */
    private val host: Lazy<ViewModelStoreOwner> = lazy { requireActivity() }

    val viewModel: LightSceneStepRhythmSceneViewModel by ViewModelLazy(
        LightSceneStepRhythmSceneViewModel::class,
        ViewModelStoreProducer(self), ViewModelFactoryProducer(this, self), CreationExtrasProducer(null, self)
    )
    val createViewModel: LightSceneCreateVM by ViewModelLazy(
        LightSceneCreateVM::class,
        ViewModelStoreProducer(host), ViewModelFactoryProducer(this, host), ViewModelExtrasProducer(null, host)
    )

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LightSceneViewModelFactory(this, arguments, requireActivity().application)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.light_scene_fragment_step_rhythm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_light_scene_step).text =
            getString(R.string.light_scene_step, args.getInt("step", 1), args.getInt("totalStep", 4))
        // The city line changes only when the view model has a city name; otherwise the layout's
        // own text stays.
        viewModel.cityName?.let {
            view.findViewById<TextView>(R.id.tv_light_scene_rhythm_city).text = getString(R.string.light_scene_rhythm_city, it)
        }
        val natural = view.findViewById<RadioButton>(R.id.rb_light_scene_rhythm_natural)
        val custom = view.findViewById<RadioButton>(R.id.rb_light_scene_rhythm_custom)
        natural.isChecked = viewModel.mode.value == LightSceneStepRhythmSceneViewModel.MODE_NATURAL
        // Exactly one button starts checked: custom is checked whenever the mode is anything but
        // natural.
        custom.isChecked = !natural.isChecked
        showNodes(view)
        // Each listener fires on both check and uncheck, so showNodes redraws on both. selectMode
        // runs only for the button that became checked.
        natural.setOnCheckedChangeListener { _, checked ->
            if (checked) viewModel.selectMode(LightSceneStepRhythmSceneViewModel.MODE_NATURAL)
            showNodes(view)
        }
        custom.setOnCheckedChangeListener { _, checked ->
            if (checked) viewModel.selectMode(LightSceneStepRhythmSceneViewModel.MODE_CUSTOM)
            showNodes(view)
        }
        view.findViewById<Button>(R.id.btn_light_scene_next).setOnClickListener {
            // Stored in the activity-scoped view model rather than the bundle, so it outlives this
            // fragment. The bundle carries only the raised step, for example 1 becoming 2.
            createViewModel.rhythm = viewModel.rhythm()
            val bundle = Bundle(args)
            bundle.putInt("step", args.getInt("step", 1) + 1)
            findNavController().navigate(R.id.light_scene_rhythm_to_normal, bundle)
        }
    }

    private fun showNodes(view: View) {
        // Each node map becomes one line. getString formats a missing key's null value as the text
        // null.
        view.findViewById<TextView>(R.id.tv_light_scene_rhythm_nodes).text = viewModel.nodes().joinToString("\n") {
            getString(R.string.light_scene_rhythm_node, it["time"], it["bright"], it["temperature"])
        }
    }
}
