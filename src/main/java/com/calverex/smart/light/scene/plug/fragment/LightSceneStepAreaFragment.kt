/*
 * Lists the scene's possible rooms as radio buttons and passes the chosen room on to the save
 * step. The fragment's own view model holds the room list and the current room id. That view model
 * is built through defaultViewModelProviderFactory, so it sees the fragment's navigation
 * arguments. Next copies those arguments, raises the step number and adds the room id before
 * navigating.
 */
package com.calverex.smart.light.scene.plug.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneViewModelFactory
import dagger.hilt.android.AndroidEntryPoint

/**
 * The step that picks the room a scene belongs to.
 */
@AndroidEntryPoint
class LightSceneStepAreaFragment : Fragment() {

    /**
     * A lazy that returns the fragment itself, so the view model below is scoped to and stored in
     * this fragment.
     */
    private val self: Lazy<ViewModelStoreOwner> = lazy { this }

    val viewModel: LightSceneStepAreaViewModel by ViewModelLazy(
        LightSceneStepAreaViewModel::class,
        ViewModelStoreProducer(self), ViewModelFactoryProducer(this, self), CreationExtrasProducer(null, self)
    )

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LightSceneViewModelFactory(this, arguments, requireActivity().application)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.light_scene_fragment_step_area, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_light_scene_step).text =
            getString(R.string.light_scene_step, args.getInt("step", 2), args.getInt("totalStep", 3))
        val rooms = view.findViewById<RadioGroup>(R.id.rg_light_scene_rooms)
        viewModel.areas.forEach { area ->
            val button = RadioButton(requireContext())
            // Each button needs a fresh id so the radio group can track which one is checked and
            // uncheck the rest.
            button.id = View.generateViewId()
            button.text = area.name
            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_scene_text))
            rooms.addView(button)
            // The button is checked after being added, so the group sees the check. The listener
            // is set only afterwards, so this first check does not call selectRoom.
            button.isChecked = area.roomId == viewModel.roomId.value
            button.setOnCheckedChangeListener { _, checked -> if (checked) viewModel.selectRoom(area.roomId) }
        }
        view.findViewById<Button>(R.id.btn_light_scene_next).setOnClickListener {
            // Copying keeps every argument from earlier steps. With step 2, the save step gets
            // step 3 and the chosen room id.
            val bundle = Bundle(args)
            bundle.putInt("step", args.getInt("step", 2) + 1)
            bundle.putLong("roomId", viewModel.roomId.value)
            findNavController().navigate(R.id.light_scene_area_to_save, bundle)
        }
    }
}
