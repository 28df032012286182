/*
 * Wraps a nullable list of FlexPlanItem entries, which stays null when no plan is given.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FlexDetailModel(val plan: List<FlexPlanItem>? = null) : Serializable {
}
