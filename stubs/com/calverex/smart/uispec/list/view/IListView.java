// Stand-in for the maker's UI kit list (uispec list): a page or manager that shows a delegate-driven list.
package com.calverex.smart.uispec.list.view;

public interface IListView {
}
