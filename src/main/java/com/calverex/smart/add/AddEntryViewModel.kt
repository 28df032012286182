/*
 * Drives a tabbed picker whose entries the user selects and then saves. Tab changes and
 * filter-dialog results both end in applyFilter, which asks AddEntryModel for the current tab's
 * entries. The answer arrives in showResults or showError. These write either the marked list or a
 * single empty or error item into AddEntryDataHelper under the current tab, and they update the
 * LiveData counters. selectedItems holds the selection: it starts from defaultSelection, is used
 * to mark each result and is handed to the model by confirmSelection. Every member declared with
 * lazy is built on first access.
 */
package com.calverex.smart.add

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.SimpleCallbackImpl
import com.calverex.smart.home.adv.api.bean.BaseUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.bean.add.EmptyAddEntryBean
import com.calverex.smart.home.adv.api.bean.add.ErrorAddEntryBean
import com.calverex.smart.home.adv.api.interf.SearchConditionWithDismissCallback
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.condition.DeviceFilterFragment
import com.calverex.smart.home.adv.deepCopy
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.homepage.getResString
import com.calverex.smart.personalcenter.api.PersonalService
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.utils.CommonUtil
import java.util.LinkedList

internal class AddEntryViewModel(
    val activity: AddEntryActivity,
    val defaultSelection: List<AddEntryBean>
) {

    val dataHelper: AddEntryDataHelper by lazy(::createDataHelper)
    val selectedItems: LinkedList<AddEntryBean> by lazy(::createSelectedList)
    val tabState: MutableLiveData<Pair<Int, Boolean>> by lazy(::createTabState)
    val model: AddEntryModel by lazy(::createModel)
    val personalService: PersonalService? by lazy(::createPersonalService)
    val searchCallback: SearchConditionWithDismissCallback by lazy(::createSearchCallback)
    val filterVisibility: MutableLiveData<Int> by lazy(::createFilterVisibility)
    val resultCount: MutableLiveData<Int> by lazy(::createResultCount)
    val conditionCount: MutableLiveData<Int> by lazy(::createConditionCount)
    private val progressState: MutableLiveData<Int> by lazy(::createProgressState)
    val emptyFilterHint: String by lazy(::createEmptyFilterHint)
    val emptyResultHint: String by lazy(::createEmptyResultHint)

    /**
     * Every dataHelper read and write in this class is keyed by this tab, and showResults drops
     * answers that were requested for any other tab.
     */
    var currentTab: Int = 0

    /**
     * Returns false without refreshing when the tab is unchanged, so reselecting the same tab
     * sends no new request.
     */
    fun selectTab(newTab: Int): Boolean {
        logHome("tab changed: old => $currentTab, new tab => $newTab")
        if (currentTab == newTab) return false

        currentTab = newTab
        refreshFilterState()
        return true
    }

    /**
     * Sets the result count to 0, then requests entries again using the condition stored for the
     * current tab; conditionCount falls back to 0 when no condition is stored.
     */
    fun refreshFilterState() {
        // The filter entry is hidden on tab 1
        filterVisibility.value = if (currentTab == 1) View.GONE else View.VISIBLE
        resultCount.value = 0

        val cd = dataHelper.getCondition(currentTab)
        conditionCount.value = cd?.conditionCount ?: 0
        applyFilter(cd)
    }

    fun applyFilter(cd: DeviceSearchConditionsBean?) =
        model.requestEntries(
            currentTab,
            cd,
            ::showResults,
            ::showError
        )

    /**
     * The progress indicator is shown before the save and hidden in both callbacks. On success,
     * the saved list goes back to the caller under the "data" extra with RESULT_OK before
     * launchAddPage is called.
     */
    fun confirmSelection() {
        ProgressUtils.showProgress(activity)
        model.saveSelection(
            defaultSelection,
            selectedItems,
            object : SimpleCallbackImpl<ArrayList<AddEntryBean>>() {
                override fun onSuccess(result: ArrayList<AddEntryBean>) {
                    activity.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("data", result)
                    })
                    ProgressUtils.hideProgress()
                    activity.launchAddPage()
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                    super.onFailure(errCode, errMsg)
                    ProgressUtils.hideProgress()
                }
            }
        )
    }

    fun openFilter() = showFilterDialog()

    fun loadEntries(type: Int): AsyncSimpleList<BaseUIBean<Any>> = dataHelper.getEntries(type)

    fun updateCards(cards: List<HomeCardData>) = model.setCards(cards)

    /**
     * The model gets the entry, the selection and the list currently shown for this tab; the list
     * it returns replaces that tab's entries.
     */
    fun selectEntry(data: AddEntryBean) {
        model.selectEntry(
            data,
            selectedItems,
            dataHelper.getEntries(currentTab).list,
            object : SimpleCallbackImpl<List<BaseUIBean<Any>>>() {
                override fun onSuccess(data: List<BaseUIBean<Any>>) {
                    dataHelper.setEntries(currentTab, data)
                }
            }
        )
    }

    fun showError(errCode: String?, errMsg: String?) {
        dataHelper.setEntries(currentTab, arrayListOf(ErrorAddEntryBean(errCode, errMsg)))
        resultCount.value = 0
    }

    /**
     * newTab is the tab the request was made for, which RequestCallback passes along, so a late
     * answer for a tab the user has left is ignored.
     */
    fun showResults(newTab: Int, data: ArrayList<AddEntryBean>) {
        // 如果在请求期间，用户已切换tab，则不刷新
        if (newTab != currentTab) return

        // 刷新 UI
        if (data.isEmpty()) {
            logHome("AddEntryViewModel: empty data")
            val cd = dataHelper.getCondition(currentTab)
            // When conditions are active, the empty item is flagged isFilter so that its view
            // holder shows the reset button; otherwise only a hint is shown.
            if (cd != null && cd.isNotEmpty()) {
                dataHelper.setEntries(currentTab, arrayListOf(EmptyAddEntryBean().apply {
                    isFilter = true
                    hint = emptyResultHint
                }))
            } else {
                dataHelper.setEntries(currentTab, arrayListOf(EmptyAddEntryBean().apply {
                    hint = emptyFilterHint
                }))
            }
            resultCount.value = 0
            return
        }

        // The limit falls back to 200 when no PersonalService is available. For example, with a
        // limit of 200 and 200 keys selected, only matching entries stay enabled; with 199
        // selected, all entries are enabled.
        val stickSize = personalService?.getMaxSelectCount() ?: 200
        logHome("AddEntryViewModel: data size => ${data.size}")
        // Entries are matched to the selection by key, not by object identity.
        val keys = selectedItems.map { it.key }
        // 避免修改原始数据
        val list: List<BaseUIBean<Any>> = data.deepCopy()
        list.forEach {
            if (it is AddEntryBean) {
                val match = keys.contains(it.key)
                it.isSelected = match
                // Once the limit is reached, only already selected entries stay enabled
                if (keys.size >= stickSize) {
                    it.isEnable = match
                } else {
                    it.isEnable = true
                }
            }
        }
        // The count is set before the list is stored, and it equals the size of the unfiltered
        // result.
        resultCount.value = data.size
        dataHelper.setEntries(currentTab, list)
    }

    /**
     * The dialog opens with the current tab's stored condition; the two flags are true and false
     * on tab 3 and reversed on every other tab. The result comes back through searchCallback.
     */
    fun showFilterDialog() {
        DeviceFilterFragment.show(
            activity,
            activity.supportFragmentManager,
            model.getHomeId(),
            dataHelper.getCondition(currentTab),
            currentTab == 3,
            currentTab != 3,
            searchCallback
        )
    }

    private fun createModel() = AddEntryModel(activity)

    private fun createResultCount() = MutableLiveData(0)

    private fun createTabState() = MutableLiveData(Pair(2, false))

    private fun createEmptyFilterHint() = getResString(R.string.home_adv_card_filter_empty)

    private fun createEmptyResultHint() = getResString(R.string.home_adv_card_filter_result_empty)

    private fun createConditionCount() = MutableLiveData(0)

    private fun createProgressState() = MutableLiveData(0)

    /**
     * The filter entry stays hidden until refreshFilterState first runs.
     */
    private fun createFilterVisibility() = MutableLiveData(View.GONE)

    private fun createDataHelper() = AddEntryDataHelper()

    /**
     * Only defaultSelection entries that are already marked isSelected seed the selection.
     */
    private fun createSelectedList() = LinkedList(defaultSelection.filter { it.isSelected })

    private fun createPersonalService() = serviceOf(PersonalService::class)

    private fun createSearchCallback() = object : SearchConditionWithDismissCallback {
        // Stores the chosen condition for the current tab, then requests again with the value read
        // back from the helper.
        override fun onCompleteSelected(cd: DeviceSearchConditionsBean?) {
            conditionCount.value = cd?.conditionCount ?: 0
            dataHelper.setCondition(currentTab, cd)
            applyFilter(dataHelper.getCondition(currentTab))
        }

        // On dismiss, the system bar color is reset to ThingTheme.b1, with the light flag taken
        // from that color's brightness.
        override fun onDismiss() {
            CommonUtil.setSystemBarColor(
                activity,
                ThingTheme.b1,
                true,
                ThingTheme.isLightColor(ThingTheme.b1)
            )
        }
    }
}
