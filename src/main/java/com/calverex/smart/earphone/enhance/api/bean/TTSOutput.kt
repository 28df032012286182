package com.calverex.smart.earphone.enhance.api.bean

/**
 * Each entry pairs the numeric code that convert matches on with a format string equal to its own
 * name.
 */
enum class TTSOutput(val code:Int,val format:String) {

    /**
     * Auto match the default strategy
     * */
    DEFAULT(0,"DEFAULT"),

    /**
     * translation content auto play to the mic in phone
     * */

    SYSTEM_MIC(1,"SYSTEM_MIC"),

    /**
     * translation content auto play to the bluetooth in phone
     * */

    SYSTEM_BLUETOOTH(2,"SYSTEM_BLUETOOTH"),


    /**
     * translation content auto play to device
     * */
    DEVICE(3,"DEVICE");


    companion object {
        // Unknown codes fall back to DEFAULT
        fun convert(code: Int): TTSOutput {
            return TTSOutput.entries.firstOrNull { it.code == code } ?: DEFAULT
        }
    }


}
