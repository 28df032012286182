/*
 * Smooth-scrolls the RecyclerView vertically by dy, retrying every 100 ms while layout is
 * suppressed. Creating one removes the layout manager's earlier pending restorer from the view's
 * queue and records itself as the pending one.
 */
package androidx.recyclerview.widget

import com.calverex.smart.home.adv.logLM

class Restorer(
    private val recyclerView: RecyclerView,
    lm: SimpleStaggeredLayoutManager,
    private val dy: Int,
) : Runnable {

    init {
        val r: Runnable? = lm.pendingRestorer
        if (null != r) {
            recyclerView.removeCallbacks(r)
        }
        lm.pendingRestorer = this
    }
    override fun run() {
        if (!recyclerView.isLayoutSuppressed()) {
            logLM("recyclerview smooth scroll by ${dy}")
            recyclerView.smoothScrollBy(0, dy)
        } else {
            logLM("recyclerview is frozen, wait until next check time")
            recyclerView.postDelayed(this, 100)
        }
    }
}
