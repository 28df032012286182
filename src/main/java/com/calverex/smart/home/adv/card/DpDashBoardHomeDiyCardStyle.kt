/*
 * Answers HomeDiyCardStyle with fixed values: 3 from canEnlargeStyle and 2 from canReduceStyle.
 */
package com.calverex.smart.home.adv.card

import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import java.io.Serializable

class DpDashBoardHomeDiyCardStyle : HomeDiyCardStyle, Serializable {

    override fun canEnlargeStyle(): Int = 3

    override fun canReduceStyle(): Int = 2
}
