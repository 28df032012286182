/*
 * Three on/off switches and one int level, all with primitive false and zero defaults.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransfer3AConfig {
    public boolean ansEnable;   // 降噪
    public int ansLevel;        // 降噪等级
    public boolean agcEnable;   // 增益控制
    public boolean aecEnable;   // 回声消除
}
