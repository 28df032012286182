// Stands in for the maker's security SDK bean of one mode's arming and alarm delays.
package com.calverex.sdk.security.bean.setting;

public class DelayDateBean {
}
