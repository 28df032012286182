package com.calverex.smart.home.adv.api.base

import com.calverex.smart.home.adv.api.datasource.ICardDataSource
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.api.ui.ICardStyle

/**
 * A card that a module adds to the home page: its type and style, the view controller that draws
 * it, where its content comes from and how its style is chosen.
 */
abstract class BaseUiCard(val cardType: Int, val cardStyle: Int) {

    val dataSource: ICardDataSource by lazy { createDataSource() }

    val cardStyleSource: ICardStyle by lazy { createCardStyleSource() }

    abstract fun createCardStyleSource(): ICardStyle

    abstract fun createController(controller: ICardActionController, editMode: Boolean): BaseViewController

    abstract fun createDataSource(): ICardDataSource
}
