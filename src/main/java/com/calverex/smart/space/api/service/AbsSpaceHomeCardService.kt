package com.calverex.smart.space.api.service

import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService

/**
 * The space module's home cards, shown on the room page they are attached to.
 */
abstract class AbsSpaceHomeCardService : MicroService() {

    abstract fun attachFragment(fragment: Fragment)
}
