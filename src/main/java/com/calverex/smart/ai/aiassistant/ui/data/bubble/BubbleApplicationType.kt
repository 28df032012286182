/*
 * Holds a single string constant, FUNCTION_NAME, set to APPLICATION.
 */
package com.calverex.smart.ai.aiassistant.ui.data.bubble

/**
 * application type
 **/
object BubbleApplicationType {
    const val FUNCTION_NAME =
        "APPLICATION"
}
