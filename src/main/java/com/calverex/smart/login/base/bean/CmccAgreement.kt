/*
 * Pairs an agreement's display text with its url; both can be reassigned.
 */
package com.calverex.smart.login.base.bean

data class CmccAgreement(var content: String, var url: String)
