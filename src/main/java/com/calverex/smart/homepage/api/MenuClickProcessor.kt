package com.calverex.smart.homepage.api

/**
 * Handed to the custom toolbar service, which may pass menu clicks on to it.
 */
interface MenuClickProcessor
