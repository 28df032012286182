/*
 * Shows one room's scenes in a two-column grid where the user can drag to reorder, select scenes,
 * remove them or add them to the home, then confirm or cancel. The view model is built lazily from
 * the activity intent and holds the state. The fragment wires buttons to it, forwards drag moves,
 * and observes its LiveData to enable actions, show toasts and finish. The adapter is given the
 * view model's scene list, so the first access in onViewCreated creates the view model. On
 * leaving, recorded changes trigger a home refresh, and a finishing activity triggers a room
 * refresh.
 */
package com.calverex.smart.rooms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.databinding.FragmentSceneManagementBinding
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.notifyHomeRefresh
import com.calverex.smart.notifyRoomRefresh
import com.calverex.smart.widget.common.toast.ThingCommonToastManager
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum
import com.calverex.stencil.base.fragment.BaseFragment
import com.calverex.stencil.utils.ActivityUtils

class SceneManageFragment : BaseFragment() {

    private lateinit var binding: FragmentSceneManagementBinding

    /**
     * Created on first access, which is in onViewCreated. The activity must supply a serializable
     * scene list under "data", because the cast is to a non-null List. roomId falls back to -1
     * when absent.
     */
    private val viewModel by lazy {
        SceneManagementViewModel(
            this,
            requireActivity().intent.getLongExtra("roomId", -1L),
            requireActivity().intent.getSerializableExtra("data") as List<RoomInfoBean.SceneInRoom>
        )
    }

    private val roomName by lazy { requireActivity().intent.getStringExtra("roomName") }

    /**
     * An explicit "isAddDiyHome" extra wins even when it is false. The whole-house service is
     * asked only when the key is absent, and a missing service counts as false.
     */
    private val isShowAddDiyHome by lazy {
        if (requireActivity().intent.extras?.containsKey("isAddDiyHome") == true) {
            requireActivity().intent.getBooleanExtra("isAddDiyHome", false) 
        } else {
            serviceOf(AbsWholeHouseService::class)?.isSupportWholeHouseAddCardHome() == true
        }
    }

    override fun getPageName(): String {
        return "SceneManagement"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSceneManagementBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Checked after the view is gone, so the home is refreshed once per view lifetime and only
     * when the view model reports changes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (viewModel.hasChanges()) {
            notifyHomeRefresh()
        }
    }

    /**
     * isFinishing limits the room refresh to the activity actually closing, not to every pause
     * such as opening another screen.
     */
    override fun onPause() {
        super.onPause()
        if (requireActivity().isFinishing) {
            logHome("scene changed, notify room refresh")
            notifyRoomRefresh()
        }
    }

    /**
     * Runs on every resume, including the first display right after onViewCreated, so the view
     * model reloads whenever the page comes back.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two columns; the adapter appends its add tile after the scenes.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = SceneManagementAdapter(requireContext(), viewModel, viewModel.sceneList())
        binding.recyclerView.addItemDecoration(SceneManagementDecoration())
        binding.complete.setOnClickListener {
            onCompleteClick(it)
        }
        binding.cancel.setOnClickListener {
            onCancelClick(it)
        }
        if (isShowAddDiyHome) {
            binding.addHomeCard.visibility = View.VISIBLE
        } else {
            binding.addHomeCard.visibility = View.GONE
        }
        binding.addHomeCard.setOnClickListener {
            onAddHomeCardClick(it)
        }
        binding.remove.setOnClickListener {
            onRemoveClick(it)
        }
        binding.title.text = roomName

        // remove and addHomeCard are cast to ViewGroup, and only their direct children get the
        // enabled flag, not the containers themselves.
        viewModel.operationEnabled().observe(viewLifecycleOwner) {
            (binding.remove as ViewGroup).children.forEach { view -> view.isEnabled = it }
            (binding.addHomeCard as ViewGroup).children.forEach { view -> view.isEnabled = it }
        }

        // Only a true result shows a toast; false is ignored, as is any result arriving while the
        // fragment has no context.
        viewModel.addToHomeResult().observe(viewLifecycleOwner) {
            context?.let { ctx ->
                if (it) {
                    ThingCommonToastManager.with(ctx)
                        .setStyle(ThingCommonToastStyleEnum.SUCCESS)
                        .setText(getString(R.string.home_adv_device_card_to_home_action_succ)).show()
                }
            }
        }

        // Null or empty messages do nothing. Otherwise the success toast is shown on the activity
        // and the activity finishes.
        viewModel.finishMessage().observe(viewLifecycleOwner) {
            if (context != null && !it.isNullOrEmpty()) {
                ThingCommonToastManager.with(requireActivity())
                    .setStyle(ThingCommonToastStyleEnum.SUCCESS)
                    .setText(it).show()
                finishActivity()
            }
        }

        // Items can be dragged in all directions to reorder; swiping is disabled
        val callback = object : ItemTouchHelper.Callback() {
            // Drag is allowed in all four directions because grid items can move across rows as
            // well as columns.
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                return makeFlag(
                    ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                )
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // Adapter positions of the dragged and target holders go to the view model. Returning
            // true tells ItemTouchHelper the move was accepted.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                viewModel.move(
                    viewHolder.bindingAdapterPosition,
                    target.bindingAdapterPosition
                )
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

        }
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(binding.recyclerView)

        // Each scene whose ruleId matches is selected and scrolled to. If several match, the last
        // one decides the final scroll position. Every list item is cast to SceneSelection.
        requireActivity().intent.getStringExtra("defaultCheckRuleId")?.let { ruleId ->
            viewModel.sceneList().list.forEachIndexed { index, scene ->
                if ((scene as SceneSelection).ruleId() == ruleId) {
                    viewModel.select(ruleId)
                    binding.recyclerView.scrollToPosition(index)
                }
            }
        }

        initBackPressed()
    }

    private fun initBackPressed() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view. Back finishes with
        // the same code 4 as cancel.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ActivityUtils.finishActivity(requireActivity(), 4)
            }
        })
    }

    private fun onCompleteClick(v: View) {
        viewModel.complete()
    }

    private fun onCancelClick(v: View) {
        ActivityUtils.finishActivity(requireActivity(), 4)
    }

    private fun onAddHomeCardClick(view: View) {
        viewModel.addToHome()
    }

    private fun onRemoveClick(v: View) {
        viewModel.remove()
    }
}
