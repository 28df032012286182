package com.calverex.smart.dp.parser.api

/**
 * A numeric data point: its value comes with a unit.
 */
interface INumDp<T : Number> : IDpParser<T> {

    val unit: String
}
