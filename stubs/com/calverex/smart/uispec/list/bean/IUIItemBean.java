// Stand-in for the maker's UI kit list (uispec list): an item of a delegate-driven list.
package com.calverex.smart.uispec.list.bean;

public interface IUIItemBean {
}
