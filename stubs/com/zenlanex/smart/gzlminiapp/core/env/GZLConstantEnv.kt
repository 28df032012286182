// Stand-in for the mini app engine: the engine's environment, started with the app's context.
package com.zenlanex.smart.gzlminiapp.core.env

import android.content.Context

class GZLConstantEnv private constructor() {
    var context: Context? = null
        private set

    private var devType: Int = 1

    fun setDevType(devType: Int) {
        this.devType = devType
    }

    fun getDevType(): Int = devType

    fun init(context: Context) {
        if (this.context == null) {
            this.context = context.applicationContext
        }
    }

    companion object {
        private val INSTANCE = GZLConstantEnv()

        @JvmStatic
        fun getInstance(): GZLConstantEnv = INSTANCE
    }
}
