package com.calverex.security.vas.message.data.bean

import java.io.Serializable

/**
 * One message of the alarm service centre to the home.
 */
class ServiceMessageBean : Serializable
