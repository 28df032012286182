/*
 * Home-page card that shows the family schedule title held by FamilyScheduleMemoryRepo. At
 * construction it observes the repo's schedule LiveData with the given lifecycle owner. Each
 * change posts a HomeOnlyCardRefreshEvent on the SDK event bus. The card's data source reads the
 * repo's current value, and the view controller writes that value's title into the card layout.
 * release removes the observer without waiting for the lifecycle to end.
 */
package com.calverex.smart.scene.home.homecard

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.base.BaseCardStyle
import com.calverex.smart.home.adv.api.base.BaseUiCard
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.datasource.ICardDataSource
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.api.ui.ICardStyle
import com.calverex.smart.scene.home.R
import com.calverex.smart.sdk.ThingBaseSdk

/**
 * The family schedule card of the home page; it asks the page to redraw when the schedule changes.
 */
class FamilyScheduleCard(
    activity: Activity,
    private val lifecycleOwner: LifecycleOwner
) : BaseUiCard(CARD_TYPE, CARD_STYLE) {

    // An object, not a lambda: a lambda that captures nothing is one shared instance, and LiveData
    // refuses one observer on two home pages.
    private val scheduleObserver = object : Observer<FamilySchedule?> {
        override fun onChanged(value: FamilySchedule?) {
            // The event carries nothing of the schedule; the card's content comes from
            // queryContentData, which reads the repo's value at that moment.
            ThingBaseSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
        }
    }

    init {
        // LiveData delivers only while the owner is at least started, and it delivers the latest
        // value on becoming active. If the repo already holds a value, the refresh event therefore
        // fires when the owner first starts.
        FamilyScheduleMemoryRepo.schedule.observe(lifecycleOwner, scheduleObserver)
    }

    fun release() {
        FamilyScheduleMemoryRepo.schedule.removeObserver(scheduleObserver)
    }

    override fun createCardStyleSource(): ICardStyle = object : BaseCardStyle(CARD_TYPE, CARD_STYLE) {}

    override fun createController(controller: ICardActionController, editMode: Boolean): BaseViewController =
        object : BaseViewController(CARD_TYPE, R.layout.scene_home_family_schedule_card, controller, editMode) {
            override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
                // Data that is null, or of any type other than FamilySchedule, clears the title.
                view.findViewById<TextView>(R.id.scene_home_family_schedule_title).text = (data as? FamilySchedule)?.title
            }
        }

    override fun createDataSource(): ICardDataSource = object : BaseCardDataSource() {
        // Returns null while the repo has no schedule, which includes the case where no current
        // home was found.
        override fun queryContentData(data: HomeCardData): HomeCardDataDiff? = FamilyScheduleMemoryRepo.schedule.value
    }

    companion object {
        const val CARD_TYPE = 31
        const val CARD_STYLE = 2
    }
}
