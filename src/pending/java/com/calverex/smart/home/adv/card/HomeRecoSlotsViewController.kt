/*
 * Hosts a titled card whose body is a nested RecyclerView of child cards, and reports an exposure
 * for each child that stays at least half visible for three seconds. bindData sets the title and
 * submits the slot list to innerList, whose trailing callback re-applies quick-add button
 * visibility to the rows on screen. When the outer card becomes visible, each qualifying on-screen
 * row gets a delayed task in exposureTasks, keyed by adapter position. That task re-checks the
 * holder's position, the item key and the row's visibility before reporting. All pending tasks are
 * removed when the card's view detaches.
 */
package com.calverex.smart.home.adv.card

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.adv.DiyHomeConfig
import com.calverex.smart.home.adv.HomeAdvAdapter
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.ExposureTracker
import com.calverex.smart.home.adv.api.base.BaseViewControllerEx
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.key
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.logDHome
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.mix.utils.HomeCardDataEquals
import java.lang.ref.WeakReference

class HomeRecoSlotsViewController(
  controller: ICardActionController,
  editMode: Boolean,
  private val subCardsMode: Boolean
) : BaseViewControllerEx(104, R.layout.home_adv_card_reco_slots, controller, editMode, false) {

  companion object {
    const val TAG = "HomeRecoSlotsViewController"
  }

  private var innerRv: RecyclerView? = null
  private var tvTitle: TextView? = null

  private val innerList =
    AsyncSimpleList(object : DiffUtil.ItemCallback<HomeCardData>() {
      // Rows count as unchanged only when card state, style-change result and the
      // HomeCardDataEquals.a check all agree; a null old style result is treated as equal.
      override fun areContentsTheSame(oldItem: HomeCardData, newItem: HomeCardData): Boolean {
        // 详细对比，避免不必要的刷新
        return oldItem.cardState == newItem.cardState &&
            (oldItem.changeStyleResult?.hasSameContent(newItem.changeStyleResult) ?: true)
            && HomeCardDataEquals.a(oldItem, newItem)
      }

      // Identity follows key(), so a card whose content changed but whose key stayed the same is
      // updated in place instead of being removed and re-added.
      override fun areItemsTheSame(oldItem: HomeCardData, newItem: HomeCardData): Boolean {
        return oldItem.key() == newItem.key()
      }

    }) {
      refreshInnerQuickAddVisibility()
    }


  /**
   * Pending exposure runnables keyed by adapter position, so all of them can be cancelled together
   * and a position's earlier task can be found and replaced.
   */
  private val exposureTasks = mutableMapOf<Int, Runnable>()
  private val mainHandler: Handler = Handler(Looper.getMainLooper())
  private val exposureTracker by lazy { ExposureTracker() }

  private fun cancelAllExposureTasks() {
    logHome("HomeRecoSlotsViewController cancelAllExposureTasks")
    exposureTasks.values.forEach { mainHandler.removeCallbacks(it) }
    exposureTasks.clear()
  }

  /**
   * Only height is compared. For example, a 200px row with 120px on screen gives 0.6 and passes
   * the default 0.5 threshold, while a row that is fully off screen returns false at once.
   */
  private fun isItemExposed(itemView: View, visibilityThreshold: Float = 0.5f): Boolean {
    val rect = Rect()
    val onScreen = itemView.getGlobalVisibleRect(rect)
    if (!onScreen) return false

    val visibleHeight = rect.height()
    val totalHeight = itemView.height

    return visibleHeight.toFloat() / totalHeight >= visibilityThreshold
  }

  // 标记曝光中
  private fun markExposing(holderRef: WeakReference<RecyclerView.ViewHolder>, viewIndex: Int, adapterPos: Int) {
    logHome("HomeRecoSlotsViewController markExposing: $adapterPos")
    // The key is captured now so the delayed check can tell whether a different card has moved
    // into this position.
    val key = innerList.list[adapterPos].key
    val runnable = Runnable {
      val holder = holderRef.get()
      // The weak reference lets a released holder drop the report, and the position check skips a
      // holder that has been rebound to another item.
      if (holder != null && holder.bindingAdapterPosition == adapterPos) {
        val innerKey = innerList.list[adapterPos].key
        if (innerKey == key) {
          val itemView = holder.itemView
          if (isItemExposed(itemView, 0.5f)) {
            reportExposure(viewIndex, adapterPos)
          }
        }
      }
      // Removed whether or not it reported, so a later visibility pass can schedule this position
      // again.
      exposureTasks.remove(adapterPos)
    }
    exposureTasks[adapterPos] = runnable
    mainHandler.postDelayed(runnable, 3000L)
  }

  private fun refreshInnerQuickAddVisibility() {
    val rv = innerRv ?: return
    // When the current home follows the default config, every row hides quick add; otherwise only
    // type-105 cards hide it.
    val isPrivateRoom = DiyHomeConfig.isCurrentHomeFollowDefaultDiyConfig()
    val list = innerList.list
    for (i in 0 until rv.childCount) {
      val itemView = rv.getChildAt(i) ?: continue
      val viewHolderAdapterPos: Int = rv.getChildAdapterPosition(itemView)
      // Rows that are unbound or whose position is past the end of the current list are skipped.
      if (viewHolderAdapterPos == RecyclerView.NO_POSITION) continue
      if (viewHolderAdapterPos >= list.size) continue
      val isFollowDefaultDiyConfig =
        list[viewHolderAdapterPos].cardType == 105 || isPrivateRoom
      itemView
        .findViewById<View?>(R.id.stabled_item_quick_add)
        ?.let {
          it.visibility = if (isFollowDefaultDiyConfig) View.GONE else View.VISIBLE
        }
    }
  }

  private fun reportExposure(viewIndex: Int, pos: Int) {
    try {
      val cardData = innerList.list[pos]
      logHome("HomeRecoSlotsViewController innerList position: $viewIndex, vh bindingAdapterPosition: $pos, cardId: ${cardData.key}")
      // Only type-105 cards are treated as products. They report group 2 with currency and price
      // read from PitProductBean; every other card reports group 1 with null currency and price.
      val displayCardCategory = when (cardData.cardType) {
        105 -> cardData
        else -> null
      }
      val productTypeGroup = if (displayCardCategory != null) 2 else 1
      val currency = (displayCardCategory?.data as? PitProductBean)?.currency
      val price = (displayCardCategory?.data as? PitProductBean)?.currentPrice
      exposureTracker.exposeOnDisplay(productTypeGroup, cardData.cardContentId, currency, price)
    } catch (e: Exception) {
      L.e(TAG, "exposeOnDisplay failed, msg: ${e.message}", e)
    }
  }

  private fun startCheckInnerItemExposure() {
    val rv = innerRv ?: return
    val layoutManager = rv.layoutManager ?: return

    // Walks only the laid-out children; the viewIndex passed on is the child index, not the
    // adapter position.
    val count = layoutManager.childCount
    for (i in 0 until count) {
      val child = layoutManager.getChildAt(i) ?: continue
      val holder = rv.getChildViewHolder(child)
      val adapterPos = holder.bindingAdapterPosition
      if (adapterPos == RecyclerView.NO_POSITION) continue
      val isExposed = isItemExposed(child, 0.5f)
      if (!isExposed) continue
      // An earlier pending task for the same position is cancelled, which restarts its
      // three-second window.
      exposureTasks[adapterPos]?.let { mainHandler.removeCallbacks(it) }
      markExposing(WeakReference(holder), i, adapterPos)
    }
  }


  override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
    if (data !is HomeRecoSlotsBean) return
    logHome("HomeRecoSlotsViewController: bindData title=${data.title}, slots=${data.slotsList.size}")
    // An empty title falls back to the home_find_more_title string.
    tvTitle?.let { title ->
      title.text = data.title.ifEmpty { view.context.getString(R.string.home_find_more_title) }
    }
    innerList.submitList(data.slotsList)
  }

  override fun bindDataWithPayload(
    view: View,
    data: HomeCardDataDiff?,
    payloads: List<Any?>,
    cardValid: Boolean
  ) {
    // Payloads are ignored; a partial update rebinds the whole card and leaves it to the inner
    // diff to limit which rows change.
    bindData(view, data, cardValid)
  }

  override fun onItemViewVisible(visible: Boolean) {
    logDHome("HomeRecoSlotsViewController onItemViewVisible: $visible")
    // The visible flag is not checked; the per-row visibility test alone decides which rows get
    // scheduled.
    startCheckInnerItemExposure()
  }

  override fun onViewCreated(view: View) {
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View?) {}

      override fun onViewDetachedFromWindow(v: View?) {
        // The listener removes itself and cancels every pending exposure check, so no delayed task
        // runs against a detached card.
        v?.removeOnAttachStateChangeListener(this)
        cancelAllExposureTasks()
      }

    })
    tvTitle = view.findViewById(R.id.tv_reco_slots_title)
    val innerRvEx = view.findViewById<RecyclerView>(R.id.inner_rv_reco_slots)
    innerRv = innerRvEx
    innerRvEx?.also { rv ->
      rv.layoutManager = LinearLayoutManager(view.context)
      // Keeps the inner list out of nested scrolling, so it does not scroll on its own inside the
      // outer list.
      rv.isNestedScrollingEnabled = false
      // The inner adapter gets innerList and the card controller, and stable ids are enabled
      // before the adapter is attached.
      rv.adapter = HomeAdvAdapter(view.context, innerList, controller, false, true).apply {
        setHasStableIds(true)
      }
    }
  }

  override fun provideContainerLayout(
    context: Context,
    cardType: Int,
    viewType: Int
  ): ViewGroup {
    return super.provideContainerLayout(context, cardType, viewType).also {
      it.setTag(R.id.nested_sub_cards, "1")
    }
  }

  override fun reset(view: View) {
    tvTitle?.text = null
    // Submitting an empty list clears the inner rows when the card is reset.
    innerList.submitList(emptyList())
  }

  override fun subCardsMode(): Boolean {
    return subCardsMode
  }

  /**
   * The card offers no delete, shrink or enlarge actions.
   */
  override fun canDelete(): Boolean = false
  override fun canReduce(): Boolean  = false
  override fun canEnlarge(): Boolean = false
}
