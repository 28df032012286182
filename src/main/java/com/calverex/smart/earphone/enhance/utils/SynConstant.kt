/*
 * Declares an empty class whose companion object holds no members.
 */
package com.calverex.smart.earphone.enhance.utils

class SynConstant {
    companion object
}
