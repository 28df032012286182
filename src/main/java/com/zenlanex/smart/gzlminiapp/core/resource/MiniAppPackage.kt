/*
 * Wraps one string: the directory path of a package.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

class MiniAppPackage(val packageDir: String)
