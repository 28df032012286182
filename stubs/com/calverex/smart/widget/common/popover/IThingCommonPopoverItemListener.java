// Stand-in for the maker's UI kit popover item listener (widget library).
package com.calverex.smart.widget.common.popover;

public interface IThingCommonPopoverItemListener {
    void onItemClick(int index, String option);
}
