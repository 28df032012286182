// Stand-in for the home kit's page logic service: joins the home page's refresher and room pages.
package com.calverex.smart.homepage.api

import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.IRefresher

abstract class AbsHomeLogicService : MicroService() {
    abstract fun attachRefresher(refresher: IRefresher)
    abstract fun attachRoomFragment(fragment: Fragment)
}
