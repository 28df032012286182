/*
 * Four guide states, each pairing CMCC or not with experience or not.
 */
package com.calverex.smart.login_guide.util

enum class GuideStatus {
    CMCC_AND_EXPERIENCE,
    CMCC_AND_NOT_EXPERIENCE,
    NOT_CMCC_AND_EXPERIENCE,
    NOT_CMCC_AND_NOT_EXPERIENCE
}
