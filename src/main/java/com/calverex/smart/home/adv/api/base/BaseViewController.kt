package com.calverex.smart.home.adv.api.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController

/**
 * Draws one type of home card: the container and layout it inflates, and how it binds the card's
 * content.
 */
abstract class BaseViewController(
    val cardType: Int,
    @LayoutRes private val layoutRes: Int,
    protected val controller: ICardActionController,
    protected val editMode: Boolean
) {

    lateinit var itemView: ViewGroup
        private set

    /**
     * The card's view, or null before it is created.
     */
    val view: View?
        get() = if (::itemView.isInitialized) itemView else null

    lateinit var currentData: HomeCardData
        private set

    /**
     * Builds the card's container with its layout inside; onViewCreated gets the layout's root.
     */
    fun createView(parent: ViewGroup, viewType: Int): ViewGroup {
        val container = provideContainerLayout(parent.context, cardType, viewType)
        val content = LayoutInflater.from(parent.context).inflate(layoutRes, container, false)
        container.addView(content)
        itemView = container
        onViewCreated(content)
        return container
    }

    /**
     * Shows the card's data: its content, or the invalid state.
     */
    fun bind(cardData: HomeCardData, payloads: List<Any>) {
        currentData = cardData
        val content = cardData.data as? HomeCardDataDiff
        if (payloads.isEmpty()) {
            bindData(itemView, content, cardData.isCardValid())
        } else {
            bindDataWithPayload(itemView, content, payloads, cardData.isCardValid())
        }
    }

    open fun provideContainerLayout(context: Context, cardType: Int, viewType: Int): ViewGroup =
        FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    open fun onViewCreated(view: View) {}

    abstract fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean)

    open fun bindDataWithPayload(view: View, data: HomeCardDataDiff?, payloads: List<Any>, cardValid: Boolean) {
        bindData(view, data, cardValid)
    }

    /**
     * Clears what the card shows before it is bound again.
     */
    open fun reset(view: View) {}

    open fun onItemViewVisible(visible: Boolean) {}

    /**
     * Handles a click on the card; false lets the home page handle it.
     */
    open fun onCardClicked(view: View, cardData: HomeCardData): Boolean = false

    open fun canDelete(): Boolean = true

    open fun canEnlarge(): Boolean = true

    open fun canReduce(): Boolean = true

    open fun provideThemeTag(): String = ""

    open fun provideThemeView(view: View): View = view
}
