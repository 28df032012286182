/*
 * Dialog listing either the current home's invalid tap-to-run scenes or its invalid automations,
 * as chosen by an argument. It has a close button and a confirm button that asks
 * InvalidSceneViewModel to delete them. While the view exists it collects the matching state flow.
 * It submits each non-empty list to the adapter and dismisses itself once the list is empty,
 * including after a delete followed by a reload.
 */
package com.calverex.smart.scene.home.invalid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.scene.home.databinding.SceneFragmentInvalidListBinding
import com.calverex.smart.scene.model.NormalScene
import kotlinx.coroutines.launch

/**
 * The invalid tap-to-run scenes or automations of the current home as a dialog, with deleting
 * them all.
 */
class SceneInvalidFragment : DialogFragment() {

    companion object {
        private const val ARG_IS_MANUAL = "extra_is_manual"

        fun newInstance(isManual: Boolean): SceneInvalidFragment = SceneInvalidFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_IS_MANUAL, isManual) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val isManual = requireArguments().getBoolean(ARG_IS_MANUAL)
        // Scoped to this fragment, so the list loads once per fragment instance and the model
        // outlives configuration changes.
        val viewModel = ViewModelProvider(this)[InvalidSceneViewModel::class.java]
        val binding = SceneFragmentInvalidListBinding.inflate(inflater, container, false)
        // Rows here do nothing when tapped.
        val adapter = object : InvalidSceneAdapter() {
            override fun onClick(scene: NormalScene) {}
        }
        binding.rvSceneInvalid.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSceneInvalid.adapter = adapter
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener { viewModel.deleteInvalidScenes(isManual, requireContext()) }
        viewLifecycleOwner.lifecycleScope.launch {
            (if (isManual) viewModel.manualScenes else viewModel.automationScenes).collect { scenes ->
                if (scenes != null) {
                    // dismissAllowingStateLoss, because this collector runs on the view's scope
                    // and can fire after the fragment's state was saved.
                    if (scenes.isEmpty()) dismissAllowingStateLoss() else adapter.submitList(scenes)
                }
            }
        }
        return binding.root
    }
}
