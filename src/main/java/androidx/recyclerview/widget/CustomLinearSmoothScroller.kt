/*
 * Halves the scroll duration LinearSmoothScroller computes for each distance and logs each
 * distance it is asked about, so smooth scrolls finish twice as fast.
 */
package androidx.recyclerview.widget

import android.content.Context
import com.calverex.smart.home.adv.logDHome

class CustomLinearSmoothScroller(context: Context) : LinearSmoothScroller(context)  {

    override fun calculateTimeForScrolling(dx: Int): Int {
        logDHome("calculateTimeForScrolling:${dx}")
        return super.calculateTimeForScrolling(dx)/2
    }


}
