/*
 * Looks up a field by name anywhere in an object's class hierarchy and reads its value
 * reflectively. getFieldValue relies on findField for the lookup and turns off access checks
 * before reading.
 */
package com.calverex.smart.theme.dynamic.resource.util

import java.lang.reflect.Field

object ReflectionUtil {
    /**
     * 在对象的类及其父类中查找给定名称的字段
     *
     * @param any 要查找的对象
     * @param fieldName 字段名称
     * @return 如果找到，则返回字段对象，否则返回null
     */
    fun findField(any: Any, fieldName: String): Field? {
        var clazz: Class<*> = any.javaClass
        // The search climbs through each superclass and stops before Object, so a name that no
        // subclass declares yields null.
        while (clazz != Any::class.java) {
            try {
                // getDeclaredField only sees members declared directly on this class, including
                // private ones, which is why each superclass has to be tried in turn.
                return clazz.getDeclaredField(fieldName)
            } catch (e: Exception) {
                clazz = clazz.superclass as Class<*>
            }
        }
        return null
    }

    /**
     * 获取对象的字段的值
     *
     * @param any 对象
     * @param fieldName 字段名称
     * @return 如果找到，则返回字段值，否则返回null
     */
    fun getFieldValue(any: Any, fieldName: String): Any? {
        val field = findField(any, fieldName)
        var result: Any? = null
        field?.setAccessible(true)
        try {
            // A missing field leaves field null, so result stays null; a failed read prints its
            // stack trace and also returns null.
            result = field?.get(any)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
