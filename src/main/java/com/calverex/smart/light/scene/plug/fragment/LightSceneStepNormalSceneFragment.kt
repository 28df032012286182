/*
 * First scene step: it lists the room's lights and groups in LightSceneDeviceAdapter and, on next,
 * hands the chosen ones to the activity-wide create view model. It uses two view models. One is
 * scoped to this fragment; it loads the room and turns the chosen rows into actions. The other,
 * LightSceneCreateVM, is scoped to the host activity, so later steps read the same actions.
 * Loading runs through refreshScene, and the list is redrawn by a collector fed by both the items
 * flow and the device flow.
 */
package com.calverex.smart.light.scene.plug.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.plug.adapter.LightSceneDeviceAdapter
import com.calverex.smart.light.scene.plug.databinding.LightSceneFragmentStepNormalBinding
import com.calverex.smart.light.scene.plug.utils.LightToastUtil
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneViewModelFactory
import com.calverex.smart.light.scene.plug.widget.LightStepErrorView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Step one of a scene: which lights and groups of the room it sets, and whether on or off.
 */
@AndroidEntryPoint
class LightSceneStepNormalSceneFragment : Fragment() {

    /**
     * Set in onCreateView, so errorView and every other use of it must come after that call.
     */
    lateinit var binding: LightSceneFragmentStepNormalBinding
    lateinit var mDeviceAdapter: LightSceneDeviceAdapter

    private val self: Lazy<ViewModelStoreOwner> = lazy { this }
    /**
     * Resolves to the host activity, so the fragments of later steps get the same
     * LightSceneCreateVM instance.
     */
    private val host: Lazy<ViewModelStoreOwner> = lazy { requireActivity() }

    val viewModel: LightSceneStepNormalSceneViewModel by ViewModelLazy(
        LightSceneStepNormalSceneViewModel::class,
        ViewModelStoreProducer(self), ViewModelFactoryProducer(this, self), CreationExtrasProducer(null, self)
    )
    val createViewModel: LightSceneCreateVM by ViewModelLazy(
        LightSceneCreateVM::class,
        ViewModelStoreProducer(host), ViewModelFactoryProducer(this, host), ViewModelExtrasProducer(null, host)
    )

    val errorView: LightStepErrorView
        get() = binding.lightSceneErrorView

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LightSceneViewModelFactory(this, arguments, requireActivity().application)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LightSceneFragmentStepNormalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        binding.tvLightSceneStep.text = getString(R.string.light_scene_step, args.getInt("step", 1), args.getInt("totalStep", 3))
        // Each checkbox change passes the whole chosen list to the view model.
        mDeviceAdapter = LightSceneDeviceAdapter { viewModel.updateDevices(it, false) }
        binding.rvLightSceneDevices.layoutManager = LinearLayoutManager(requireContext())
        binding.rvLightSceneDevices.adapter = mDeviceAdapter
        binding.btnLightSceneNext.setOnClickListener { next(args) }
        // Loading starts before the collector below is launched. Both run in the view's lifecycle
        // scope and stop when the view is destroyed.
        refreshScene()
        viewLifecycleOwner.lifecycleScope.launch {
            // combine first emits only after both flows have emitted once, then again whenever
            // either changes. Only the items are passed on, so a new device list re-sends the
            // current items.
            viewModel.itemsFlow.combine(viewModel.deviceList) { items, _ -> items }
                .collect(DeviceListCollector(this@LightSceneStepNormalSceneFragment))
        }
    }

    /** Reads the room's lights and groups (and the edited scene) again. */
    fun refreshScene() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.load().collect(ResultCollector(this@LightSceneStepNormalSceneFragment))
        }
    }

    private fun next(args: Bundle) {
        val actions = viewModel.actions()
        // With no chosen light, the user gets a toast and stays on this step, and nothing is
        // stored in the shared view model.
        if (actions.isEmpty()) {
            LightToastUtil.showToast(requireContext(), R.string.light_scene_no_lights)
            return
        }
        createViewModel.setActions(actions)
        val bundle = Bundle(args)
        // The step defaults to 1 here, so a missing argument sends step 2 to the room step, along
        // with this view model's room id.
        bundle.putInt("step", args.getInt("step", 1) + 1)
        bundle.putLong("roomId", viewModel.roomId)
        findNavController().navigate(R.id.light_scene_normal_to_area, bundle)
    }
}
