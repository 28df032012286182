/*
 * Three kinds of delete: local soft, local hard, or cloud and local hard.
 */
package com.calverex.smart.earphone.enhance.api.bean.def

enum class DeleteTypeDef {
    LOCAL_SOFT_DELETE,
    LOCAL_HARD_DELETE,
    CLOUD_AND_LOCAL_HARD_DELETE
}
