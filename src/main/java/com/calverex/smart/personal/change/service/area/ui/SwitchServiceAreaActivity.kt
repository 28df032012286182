/*
 * Lets the user pick a different service region from a list and drives the switch through a
 * presenter that calls back into this screen. A tap on a region other than the current one opens a
 * confirm dialog, which asks the presenter to prepare the switch. The switch button asks the
 * presenter for a switch request. Confirming the device-count dialog calls confirmSwitch, which
 * hands the stored current and target region data to the presenter. Once showCurrentArea runs, the
 * switching flag blocks the back button.
 */
package com.calverex.smart.personal.change.service.area.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.sdk.user.model.IUser
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.personal.change.service.area.R
import com.calverex.smart.personal.change.service.area.bean.UserMultiRegionIndexBean
import com.calverex.smart.personal.change.service.area.databinding.ActivitySwitchServiceAreaBinding
import com.calverex.smart.personal.change.service.area.presenter.SwitchServiceAreaPresenter
import com.calverex.smart.personal.change.service.area.proxy.UserProxy
import com.calverex.smart.personal.change.service.area.view.ISwitchServiceAreaView
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.base.activity.BaseActivity
import java.util.concurrent.atomic.AtomicBoolean

class SwitchServiceAreaActivity : BaseActivity(), ISwitchServiceAreaView {

    private lateinit var binding: ActivitySwitchServiceAreaBinding

    private var presenter: SwitchServiceAreaPresenter? = null

    /**
     * Region code of the signed-in user's domain, compared against each list entry's region to
     * find the current one.
     */
    private var currentRegionCode: String? = null

    /**
     * Region code chosen by the last item tap; together with the two aliases it must be set before
     * confirmSwitch runs.
     */
    private var targetRegion: String? = null

    private var currentRegionAlias: String? = null

    private var targetRegionAlias: String? = null
    private val adapter = ServiceAreaListAdapter()
    /**
     * Set only by showCurrentArea and read by onBackPressed; nothing in this class sets it back to
     * false.
     */
    private var switching = AtomicBoolean(false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySwitchServiceAreaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        initView()
        initPresenter()
        initData()


    }

    override fun getPageName(): String {
        return "SwitchServiceAreaActivity"
    }
    /**
     * Asks the presenter to load the list, then reads the current region code through a chain of
     * safe calls, so a missing user or domain leaves it null.
     */
    private fun initData(){
        presenter?.loadRegionList()
        val instance: IUser? = UserProxy.getUserInstance()
        val mUser = instance?.getUser()
        val mDomainBean = mUser?.domain
        currentRegionCode = mDomainBean?.regionCode
        L.i(
            "SwitchServiceAreaActivity",
            "user:"+mUser
        )
    }

    private fun initPresenter() {
        L.i(
            "SwitchServiceAreaActivity",
            "initPresenter,context:"+this
        )
        presenter = SwitchServiceAreaPresenter(this, this)
    }

    private fun initView() {
        binding.rvServiceArea.layoutManager = LinearLayoutManager(this)
        binding.rvServiceArea.itemAnimator = null
        binding.rvServiceArea.adapter = adapter
        adapter.setOnItemClickListener {
            // A tap on the region already in use does nothing, so no dialog opens for it.
            if (it.region != currentRegionCode) {
                targetRegion = it.region
                targetRegionAlias = it.regionAlias
                showSwitchConfirmDialog(targetRegionAlias)
            }
        }
        binding.switchPanel.btnSwitch.setOnClickListener {
            startSwitch()
        }


    }

    override fun setRegionList(list: List<UserMultiRegionIndexBean>) {
        // Scans every entry. If several entries share the current code, the last one decides the
        // alias and the selected position: a match at index 1 and again at index 4 selects 4.
        list.forEachIndexed { index, userMultiRegionIndexBean ->
            if (userMultiRegionIndexBean.region == currentRegionCode) {
                currentRegionAlias = userMultiRegionIndexBean.regionAlias
                adapter.setSelectedPosition(index)
            }
        }
        // The list is handed to the adapter on the UI thread, because this callback may arrive on
        // another thread.
        runOnUiThread {
            adapter.setData(list)
        }
    }

    override fun showDeviceCountDialog(count: Int){
        // Only the confirm button continues the switch. Both handlers return true.
        DialogUtils.showDeviceCountDialog(count, this, object : BooleanConfirmAndCancelListener {
            override fun onConfirm(data: Any?): Boolean {
                confirmSwitch()
                return true
            }

            override fun onCancel(data: Any?): Boolean {
                return true
            }
        })
    }

    override fun showNoAreaDialog() {
        DialogUtils.showNoAreaDialog(this)
    }

    override fun showCurrentArea(areaName: String) {
        hideToolBarView()
        // Has no effect if the flag is already true; from here on, back presses are ignored.
        switching.compareAndSet(false, true)
        binding.switchPanel.ivStatus.setColorFilter(ContextCompat.getColor(this, com.calverex.smart.theme.R.color.switching_icon_tint))
        // An empty area name shows the default server text instead of a formatted name.
        val areaText = if (areaName.isEmpty()) {
            getString(R.string.area_switch_server_default)
        } else {
            getString(R.string.area_switch_server, areaName)
        }
        binding.switchPanel.tvStatus.text = areaText
        binding.switchPanel.btnSwitch.text = getString(R.string.area_switching)
        binding.switchPanel.tipView.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.GONE

    }

    override fun onSwitchServer(currentServer: String, targetServer: String) {

    }

    fun startSwitch(){
        // The button shows a loading state while the presenter handles the request.
        binding.switchPanel.btnSwitch.setLoading(true)

        presenter?.requestSwitch(this)
    }


    override fun confirmSwitch() {
        // Each !! throws if its field is still null. For example, currentRegionAlias stays null
        // when no list entry matched currentRegionCode.
        presenter?.switchServiceArea(this, currentRegionAlias!!, targetRegionAlias!!, targetRegion!!)
    }

    private fun showSwitchConfirmDialog(area: String?) {
        DialogUtils.showSwitchConfirmDialog(area, this, object : FamilyDialogUtils.ConfirmAndCancelListener {
            override fun onConfirmClick() {
                // Confirming only asks the presenter to prepare the switch; cancelling does
                // nothing.
                presenter?.prepareSwitch()
            }

            override fun onCancelClick() {}
        })
    }



    override fun initToolbar() {
        super.initToolbar()
        setTitle(getString(R.string.switch_service_area_title))
        setDisplayHomeAsUpEnabled()
        //隐藏toolbar下面的线
        toolBar.setBackgroundColor(resources.getColor(com.calverex.smart.theme.R.color.toolbar_background))
        hideTitleBarLine()
    }

    public override fun onBackPressed() {
        // While a switch is in progress, back presses are ignored.
        if(switching.get()){
            return
        }
        super.onBackPressed()
    }

    companion object
}
