/*
 * Declares an empty listener type with no members to implement.
 */
package com.calverex.smart.personal.center.plug.api.listener

interface ITabChangeListener
