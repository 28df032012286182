package com.calverex.security.arm.plugin.bean

/**
 * The data point schema of one product, as the security cloud gives it.
 */
class SchemaBean
