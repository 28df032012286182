/*
 * The setting core offers only onDestroy, which its holder calls when it is done with it.
 */
package com.calverex.smart.personal.core.api;

public interface IPersonalSettingCore {
    void onDestroy();
}
